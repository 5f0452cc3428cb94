/*
 * Runs sign-up, PIN verification and PIN resend against LoginAPI from one form. Each button first
 * calls checkEmail, which stores the typed email in st_email. The button then checks its own
 * field, shows the shared progress dialog and sends the request. The three listeners below each
 * dismiss that dialog, and only verified can close the screen, when the reply's state reads "0".
 */
package com.solravel.promossmartband.LOGIN;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
    Toolbar toolbar;
    EditText ed_email, ed_password, ed_pin;
    /**
     * Rewritten by every checkEmail call and read by the request right after it, so it holds the
     * last typed email even when the check failed.
     */
    String st_email;
    /**
     * Shared by all three requests: shown before each one and dismissed by every listener, error
     * included.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        toolbar = findViewById(R.id.toolbar_login);
        TextView textView = toolbar.findViewById(R.id.tool_login);
        textView.setText("Sign Up");
        setSupportActionBar(toolbar);

        progress = new ProgressDialog(this);
        progress.setMessage("Authenticating...");

        ed_email = findViewById(R.id.edit_email);
        ed_password = findViewById(R.id.edit_password);
        ed_pin = findViewById(R.id.edit_pin);
        // These calls configure the toolbar installed as the action bar above, so they must follow
        // setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);

        findViewById(R.id.button_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkEmail has already shown its alert on failure, so the click just stops.
                if (!checkEmail()) return;
                // EditText.length() is the length of its text, so only an empty password is
                // refused here; anything else is sent as typed.
                if (ed_password.length() == 0) {
                    new AlertShowingDialog(SignupActivity.this, getString(R.string.enter_pwd_msg));
                } else {
                    progress.show();
                    // The reply goes to answer, which only shows the message, so the screen stays
                    // open for the PIN.
                    LoginAPI.Register(SignupActivity.this, st_email, ed_password.getText().toString(), answer, error);
                }
            }
        });
        findViewById(R.id.button_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkEmail()) return;
                if (ed_pin.length() == 0) {
                    new AlertShowingDialog(SignupActivity.this, "Enter the PIN from the email");
                } else {
                    progress.show();
                    // verified also shows the message, and may close the screen.
                    LoginAPI.PinCodeValidation(SignupActivity.this, st_email, ed_pin.getText().toString(), verified, error);
                }
            }
        });
        findViewById(R.id.button_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkEmail()) {
                    progress.show();
                    // Resend needs only the email; its reply, like sign-up's, goes to answer.
                    LoginAPI.ReSendPinCode(SignupActivity.this, st_email, answer, error);
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale SystemModel reports, so this screen's resources
        // load in that language.
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(newBase,SystemModel.GetLocale(newBase)));
    }

    // Reads the email; shows an alert and returns false when it is empty, not valid, or there is no connection
    private boolean checkEmail() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed_email.getWindowToken(), 0);
        st_email = ed_email.getText().toString();

        if (st_email.length() == 0) {
            new AlertShowingDialog(this,getString(R.string.enter_email_msg));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(st_email).matches()) {
            new AlertShowingDialog(this,"Enter Valid Email");
        } else if (!isConn()) {
            new AlertShowingDialog(this,"check the internet connection");
        } else {
            return true;
        }
        return false;
    }

    // Shows the server's message (sign-up and resend PIN)
    Response.Listener<JSONObject> answer = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            progress.dismiss();
            try {
                // A reply without a "message" key throws here; the trace is printed, no toast
                // appears, and the dialog is already closed.
                Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // Shows the server's message; an accepted PIN goes back to the login screen
    Response.Listener<JSONObject> verified = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            answer.onResponse(response);
            // optString gives "" when "state" is absent, so such a reply keeps the screen open.
            if (response.optString("state").equals("0")) {
                finish();
            }
        }
    };

    Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progress.dismiss();
            // Only logs, so the user sees just the dialog close; concatenating with "" turns a
            // null message into the text "null".
            Log.e("volley error", "" + error.getMessage());
        }
    };

    //check for an active network connection
    public boolean isConn() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which counts as no connection.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    //for toolbar back arrow button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
