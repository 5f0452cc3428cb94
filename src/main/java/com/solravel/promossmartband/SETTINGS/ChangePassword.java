/*
 * Lets the default user change the account password: on submit, three fields are checked, and if
 * they pass and a network is up, the old and new values go with the user's email to
 * LoginAPI.ChangePassword. The reply's "state" decides what happens next: "1" shows the server
 * message and keeps the screen open, "0" shows it and closes the screen, and a Volley error shows
 * a fixed failure text. One ProgressDialog, built in onCreate, is shown before each request and
 * dismissed in whichever listener runs. attachBaseContext applies the stored locale before any
 * layout is inflated.
 */
package com.solravel.promossmartband.SETTINGS;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solravel.promossmartband.LOGIN.LoginAPI;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;
import com.solravel.promossmartband.alert.AlertShowingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for changing the account password: reads the old, new and re-entered values and sends
 * them with the active user's email.
 */
public class ChangePassword extends AppCompatActivity {

    /**
     * Bound by ids(), so they are null until onCreate has called it.
     */
    EditText oldpsw, newpsw, reenterpsw;
    Button submit;
    /**
     * Hold the text read at the latest submit; st_email is set just before the request and read
     * again inside the response listener.
     */
    String stold, stnew, strenter, st_email;
    ProgressDialog progressDialog;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_psw);

        toolbar=findViewById(R.id.toolbar_center);
        TextView text=toolbar.findViewById(R.id.tool_center);
        text.setText(getString(R.string.toolbar_change_password));





        // Created once and reused by every submit, so repeated attempts do not stack dialogs.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.connecting));



        // Must come before the getSupportActionBar() calls below, which would otherwise return
        // null and throw.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);


        // Runs after setContentView because findViewById needs the inflated layout.
        ids();



    }

    public void ids()
    {
       oldpsw=findViewById(R.id.ed_old_psw);
        newpsw=findViewById(R.id.ed_new_psw);
        reenterpsw=findViewById(R.id.ed_reenrer_psw);

        submit=findViewById(R.id.btn_submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangepswClick();
            }
        });
    }


    /**
     * Checks the fields in order (old, new, re-entered), and only the first empty one raises an
     * alert, as does a re-entered value that differs from the new one. The request is sent only
     * when all three are non-empty, the two new ones match and a network is connected.
     */
    private void mChangepswClick() {

        // Any view in the window could supply the token; oldpsw is used only because it is always
        // present.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(oldpsw.getWindowToken(), 0);


        stold = oldpsw.getText().toString();
        stnew= newpsw.getText().toString();
        strenter=reenterpsw.getText().toString();





        // Only length is checked, so a value of spaces such as "  " passes as filled in.
        if(stold.length()==0)
        {
            new AlertShowingDialog(this,getString(R.string.enter_old_psw));
        }
        else if(stnew.length()==0)
        {
            new AlertShowingDialog(this,getString(R.string.enter_new_psw));
        }
        else if(strenter.length()==0)
        {
            new AlertShowingDialog(this,getString(R.string.reenter_psw));
        }
        else if(!strenter.equals(stnew))
        {
            new AlertShowingDialog(this,getString(R.string.psw_mismatch_msg));
        }
        else  if(isConn())
        {
            // Shown before the asynchronous call and dismissed in either listener.
            progressDialog.show();

            st_email = UserModel.GetDefaultUser().Email;
            Log.e("email",""+st_email);
            LoginAPI.ChangePassword(ChangePassword.this,
                    st_email,
                    stold,
                    stnew,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            progressDialog.dismiss();
                            try {
                                // A reply without "state" or "message" throws here and lands in
                                // the catch below, so the user sees no toast and the screen stays
                                // open.
                                String changestaus = response.getString("state");
                                String message=response.getString("message");

                                // getString turns a numeric 1 into "1", so either form matches. A
                                // state other than "1" or "0" gives no toast and no close.
                                if(changestaus.equals("1"))
                                {
                                    Log.e("changestaus",""+changestaus);

                                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();


                                }
                                else if(changestaus.equals("0"))
                                {
                                    Log.e("changestaus",""+changestaus);

                                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();

                                    Log.e("up_email",""+st_email);


                                    // The screen closes only on state "0"; on "1" the fields keep
                                    // their text for another try.
                                    finish();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Log.e("volley error",""+error.getMessage());
                            Toast.makeText(getApplicationContext(),getString(R.string.change_psw_fail_msg),Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        else
        {
            new AlertShowingDialog(this,getString(R.string.network_msg));
        }


    }


    /**
     * Returns true only if an active network exists and reports itself connected; with no network,
     * getActiveNetworkInfo() is null and the result is false.
     */
    public boolean isConn()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected())
            return true;
        else
            return false;

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wrapping here, before onCreate, makes getString() and the layout use the locale from
        // SystemModel.
        super.attachBaseContext( ConfigurationWrapper.wrapLocale(newBase, SystemModel.GetLocale(newBase)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // The toolbar's back arrow closes the screen without sending anything.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
