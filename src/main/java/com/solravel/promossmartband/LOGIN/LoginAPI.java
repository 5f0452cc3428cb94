/*
 * Builds GET URLs for the account server's login, registration, PIN resend and validation,
 * forgot-password and change-password endpoints. Each public method sends its URL through UrlCall,
 * which logs it and queues a Volley JsonObjectRequest. The caller's listener receives the parsed
 * JSON object, or the error listener receives the failure. Values supplied by callers pass through
 * encode before going into the query string, and no method returns a result directly.
 */
package com.solravel.promossmartband.LOGIN;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginAPI {

    private static final String TAG = LoginAPI.class.getSimpleName();

    /**
     * These endpoint bases are copied from Config when this class initializes, so later changes to
     * Config's fields do not reach them.
     */
    private static final String URL_LOGIN = Config.URL_ADDRESS_LOGIN;

    private static final String URL_REGISTER = Config.URL_ADDRESS_REGISTER;

    private static final String URL_RESEND_PIN = Config.URL_ADDRESS_AUTHENTICATION_RESEND;

    private static final String URL_PIN_VALIDATION = Config.URL_ADDRESS_REGISTER_AUTHENTICATION;

    private static final String URL_FORGOT_PASSWORD = Config.URL_ADDRESS_FORGOTPASSWORD;

    private static final String URL_CHANGE_PASSWORD = Config.URL_ADDRESS_CHANGEPASSWORD;

    // Encodes a value for use as a query parameter; null stays null
    private static String encode(String value) {
        // A null input returns null, which String.format then writes into the query as the text
        // "null".
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // Drops the query string so credentials are not written to the log
    private static String withoutQuery(String url) {
        // Cuts at the first '?': "/path/?email=a" becomes "/path/", and a URL without '?' comes
        // back whole.
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    private static void UrlCall(Context context, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener ) {

        Log.e(TAG, withoutQuery(url));

        // Method.GET with a null body sends only the URL. A response that does not parse as a JSON
        // object goes to the error listener. A new request queue is created for every call.
        JsonObjectRequest JsonReq = new JsonObjectRequest(
                Request.Method.GET, url, null, listener, errorListener);

        // Adding request to request queue
        Volley.newRequestQueue(context).add(JsonReq);

    }

    public static void Login(Context context, String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener ) {

        String url = String.format("%s?username=%s&password=%s",URL_LOGIN,encode(username),encode(password));

        Log.e(TAG,"=========LoginAPI=====Login===run==activity.ConnectState:" +withoutQuery(url));

        UrlCall(context,url,listener,errorListener);

    }

    public static void ForgotPassword(Context context, String username, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener ) {

        String url = String.format("%s?email=%s",URL_FORGOT_PASSWORD,encode(username));

        UrlCall(context,url,listener,errorListener);

    }

    public static void Register(Context context, String username, String password, Response.Listener<JSONObject> listener,  Response.ErrorListener errorListener ) {

        // The username fills both username and email, name and surname are the literal text
        // "null", and nationality, region and phone number are fixed values.
        String url = String.format("%s?username=%s&email=%s&name=%s&surname=%s&nationality=TW&region=886&phoneno=0000000000&password=%s",
                URL_REGISTER, encode(username),encode(username),"null","null",encode(password));

        UrlCall(context,url,listener,errorListener);

    }

    public static void ReSendPinCode(Context context, String username, Response.Listener<JSONObject> listener,  Response.ErrorListener errorListener ){


        // The same username is sent as both username and email.
        String url = String.format("%s?username=%s&email=%s",
                URL_RESEND_PIN, encode(username),encode(username));

        Log.e(TAG,"=========LoginAPI=====ReSendPinCode=====:" +url);

        UrlCall(context,url,listener,errorListener);
    }

    public static void PinCodeValidation(Context context, String username, String pincode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String url = String.format("%s?username=%s&email=%s&verification=%s",
                URL_PIN_VALIDATION, encode(username),encode(username),encode(pincode));

        Log.e(TAG,"=========LoginAPI=====PinCodeValidation=====:" +withoutQuery(url));

        UrlCall(context,url,listener,errorListener);

    }

    public static void ChangePassword(Context context, String email, String old_pass, String new_pass, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // The email fills both username and email, next to the old and new passwords.
        String url = String.format("%s?username=%s&oldpassword=%s&email=%s&newpassword=%s",
                URL_CHANGE_PASSWORD,encode(email),encode(old_pass),encode(email),encode(new_pass));

        Log.e(TAG,"=========LoginAPI=====ChangePassword=====:" +withoutQuery(url));

        UrlCall(context,url,listener,errorListener);

    }

}
