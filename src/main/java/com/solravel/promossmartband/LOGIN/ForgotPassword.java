/*
 * Screen where a user asks for a password reset by email. onCreate sets up the toolbar, the back
 * arrow and a progress dialog, and the button runs forgotPassword. forgotPassword hides the
 * keyboard, checks the email locally and checks the network, then calls LoginAPI.ForgotPassword.
 * The progress dialog is shown before that request and dismissed in both the success and the error
 * callbacks, and the server's message appears as a toast.
 */
package com.solravel.promossmartband.LOGIN;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

public class ForgotPassword extends AppCompatActivity {
    Toolbar toolbar;
    EditText ed_email;
    /**
     * Holds the text read in the most recent forgotPassword call; it is read only inside that
     * call.
     */
    String st_email;
    /**
     * Created once in onCreate and shared by forgotPassword and both request callbacks, so show
     * and dismiss act on the same dialog.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpsw);
        toolbar = findViewById(R.id.toolbar_login);
        TextView textView = toolbar.findViewById(R.id.tool_login);
        textView.setText("Forgot Password");
        setSupportActionBar(toolbar);

        progress = new ProgressDialog(this);
        progress.setMessage("Authenticating...");

        ed_email = findViewById(R.id.edit_email);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);

        Button bt_forgotpwd = findViewById(R.id.button_getpsw);
        bt_forgotpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources for this screen are built from the locale that SystemModel.GetLocale returns
        // for the base context, not from the plain device configuration.
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(newBase,SystemModel.GetLocale(newBase)));
    }

    public void forgotPassword() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed_email.getWindowToken(), 0);
        st_email = ed_email.getText().toString();

        // Checks run in order: empty input, then the email pattern, then connectivity. Only input
        // passing all three reaches the server; for example "abc" fails the pattern check and
        // shows an alert without any request.
        if (st_email.length() == 0) {
            new AlertShowingDialog(this,"Enter Email");
        } else if (!isValidEmail(st_email)) {
            new AlertShowingDialog(this,"Enter Valid Email");
        } else if (isConn()) {
            progress.show();
            // If email have some value , execute forgot_password call_service method...
            LoginAPI.ForgotPassword(this, st_email, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progress.dismiss();
                    try {
                        // Both keys must be present or getString throws JSONException, which is
                        // only printed; the progress dialog was already dismissed, so the screen
                        // stays usable. A state other than "1" or "0" shows nothing.
                        String status = response.getString("state");
                        String msg = response.getString("message");
                        Log.e("login status", "" + status);
                        if (status.equals("1")) {
                            Log.e("forgorstatus", "" + status);
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                        } else if (status.equals("0")) {
                            Log.e("forgorstatus", "" + status);
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    Log.e("volley error", "" + error.getMessage());
                    // Network failures and responses that do not parse as a JSON object land here;
                    // the user sees a generic toast while the Volley message goes only to the log.
                    Toast.makeText(getApplicationContext(), "The request failed. Please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // If not as per above condition it will show an alert message to check the internet Connection
            new AlertShowingDialog(this,"check the internet connection");
        }
    }
    //check for an active network connection
    public boolean isConn() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports connected; with no active network
        // the first test gives false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
    //check for to validate email
    public boolean isValidEmail(String target) {
        // Uses the platform email pattern, so a string with no @, such as "abc", fails.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    //for toolbar back arrow button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen and opens a new LoginActivity instead of
                // returning through the back stack.
                finish();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
