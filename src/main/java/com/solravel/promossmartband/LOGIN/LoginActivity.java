/*
 * Runs the login screen, with three ways in: an email and password checked by a server call,
 * Facebook login, and Google sign-in. Each successful path ends the same way. It finds the local
 * UserModel by email or creates one, sets its register type, passes it to SaveUserModel, then sets
 * RESULT_OK and finishes. A second GoogleApiClient, built for the Plus API, connects in onStart
 * and disconnects in onStop. Its callbacks only log profile data and drive the resolution flags.
 * Every sign-in button checks for a network before any request is made.
 */
package com.solravel.promossmartband.LOGIN;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceSettingAlarmModel;
import com.solravel.promossmartband.MODEL.DeviceSettingAutoSleepModel;
import com.solravel.promossmartband.MODEL.DeviceSettingBreakReminderModel;
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
import com.solravel.promossmartband.MODEL.OpenNoticeModel;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as connection callback and failure listener for the Plus client. The sign-in
 * client built in onCreate also passes this activity as its failure listener through
 * enableAutoManage, so onConnectionFailed receives failures from both clients.
 */
public class LoginActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * These are public static fields that login() fills from the input boxes on every tap, so
     * other classes can read the last entered email and password.
     */
    public static String eMail, ePassword;
    RelativeLayout Signup;

    EditText email, psw;
    TextView password, signup, Help;
    Button sign, fb;
    Button google;
    ProgressDialog progress;

    private static final long SCANNING_TIMEOUT = 3000L;
    /**
     * This request code goes to startResolutionForResult. onActivityResult only branches on
     * RC_SIGN_IN, so a result with this code reaches only the super call and the Facebook callback
     * manager.
     */
    private static final int SIGN_IN_CODE = 0;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private Handler mHandler = new Handler();
    AccessToken accessToken;
    ImageView imageView;

    Button signInButton;

    Context context;
    /**
     * This is the request code for the Google sign-in intent. onActivityResult matches on it to
     * parse a GoogleSignInResult from the returned intent.
     */
    private static final int RC_SIGN_IN = 1234;
    GoogleApiAvailability google_api_availability;
    private int request_code;
    /**
     * gPlusSignIn sets is_signInBtn_clicked and onConnected clears it. is_intent_inprogress is
     * true while a resolution intent is running, and onConnectionFailed ignores new failures while
     * it is set.
     */
    private boolean is_signInBtn_clicked, is_intent_inprogress;
    /**
     * This holds the last failure that has a resolution. resolveSignInError reads it without a
     * null check, so onConnectionFailed must have stored a result first.
     */
    private ConnectionResult connection_result;
    /**
     * mGoogleApiClient only builds the sign-in intent. google_api_client is the separate Plus
     * client whose connection this activity manages by hand.
     */
    GoogleApiClient mGoogleApiClient;
    GoogleApiClient google_api_client;
    ProgressDialog progress_dialog;
    /**
     * The Graph callback fills these fields. Only name and mail are used afterwards.
     */
    String name,gendar,mail,age;
    /**
     * The Facebook button registers this callback with LoginManager. Results reach it only because
     * onActivityResult forwards every result to callbackManager. onCancel and onError do nothing,
     * so a cancelled or failed login leaves the screen as it is.
     */
    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(final LoginResult loginResult) {

            // The token is kept in a field, and the same token authorises the Graph request below.
            accessToken = loginResult.getAccessToken();
            // Get user's information
            Profile.getCurrentProfile();

            // The "me" request runs asynchronously. Its callback fires later with the parsed JSON
            // object, or with null when the call failed.
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            Log.v("LoginActivity", response.toString());

                            // Get facebook data from login
                            // retrieving gender, name, email and age range from facebook;
                            // without a profile, a name or an email the login fails
                            if (object == null) {
                                Toast.makeText(getApplicationContext(), getString(R.string.login_fail_msg), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                // optString returns an empty string when gender or age_range is
                                // absent. getString throws for a missing name or email, which
                                // sends control to the catch block and aborts the login with a
                                // toast.
                                gendar = object.optString("gender");
                                name = object.getString("name");
                                mail = object.getString("email");
                                age = object.optString("age_range");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), getString(R.string.login_fail_msg), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Log.e("loginn",name+" "+mail+" "+gendar+" "+age);
                            // The first local row with this email is reused and retagged as a
                            // Facebook account, keeping its existing State. With no match, a new
                            // account is created and marked valid.
                            List<UserModel> userForFB = UserModel.find(UserModel.class, "Email = ?", mail);
                            UserModel userModel;
                            if (userForFB.size() > 0) {
                                userModel = userForFB.get(0);
                                userModel.RegisterType = UserModel.REGISTER_TYPE_FB;
                            }
                            else {
                                userModel = UserModel.Create(UserModel.REGISTER_TYPE_FB, mail, "");
                                userModel.State = UserModel.ACCOUNT_STATE_VALID;
                            }
                            // The Facebook display name overwrites the stored name in both cases.
                            userModel.Name = name;

                            SaveUserModel(userModel);
                            Toast.makeText(getApplicationContext(), name + " " + mail, Toast.LENGTH_SHORT).show();
                            // The result is set before finish so the calling activity receives
                            // RESULT_OK.
                            setResult(RESULT_OK, null);
                            finish();
                        }
                    });

            Bundle parameters = new Bundle();
            // Graph returns only the fields listed here. Name and email must be among them, or the
            // getString calls above throw.
            parameters.putString("fields", "id,name,email,gender,locale,age_range");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException e) {

        }
    };

    /**
     * The order matters here. The Facebook SDK is initialised before the CallbackManager and the
     * trackers are created. The sign-in client, signInButton and the progress dialog must all
     * exist before init() runs, because init attaches a listener to signInButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        findCorrectKeyHash();
        progress = new ProgressDialog(this);
        progress.setMessage("Authenticating...");
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // The token tracker only logs the new token. The profile tracker below has an empty
        // handler.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {

                Log.e("sdf","asdfas"+currentAccessToken);
            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(
                    Profile oldProfile,
                    Profile currentProfile) {

            }
        };

        accessTokenTracker.startTracking();
        profileTracker.startTracking();

        // The Plus client is only built here. It connects in onStart.
        buidNewGoogleApiClient();

        setContentView(R.layout.activity_login);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage connects and disconnects this client along with the activity lifecycle,
        // so no onStart or onStop code is needed for it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // signInButton is looked up here, not in init, but it must be assigned before init() wires
        // its click listener.
        signInButton = findViewById(R.id.btn_google);
        imageView = findViewById(R.id.img_progress);
        // progress_dialog belongs to the Plus flow: gPlusSignIn shows it and setPersonalInfo
        // dismisses it. The separate progress dialog covers the email login request.
        progress_dialog = new ProgressDialog(LoginActivity.this);
        progress_dialog.setMessage("Signing in....");

        init();
    }


    /**
     * This wires the four screen actions. Help opens ForgotPassword, sign up opens SignupActivity,
     * and sign in calls login(). The Facebook and Google buttons first check isOnline and show the
     * network alert when it fails.
     */
    public void init() {
        email = findViewById(R.id.ed_email);
        psw = findViewById(R.id.ed_password);
        sign = findViewById(R.id.signin);
        Help = findViewById(R.id.help);
        fb = findViewById(R.id.btn_fb);
        Help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentForgot = new Intent(LoginActivity.this,ForgotPassword.class);
                startActivity(intentForgot);

            }
        });
        signup = findViewById(R.id.sign_up);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(LoginActivity.this, "Sign Up", Toast.LENGTH_SHORT).show();
                Intent intentSignup = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(intentSignup);
            }
        });

        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
       fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check the network connection
                if(isOnline(LoginActivity.this)) {

                    // The email permission is requested because the Graph callback treats a
                    // missing email as a failed login.
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "user_friends","email"));
                    // The callback is registered after the login call starts. It still gets the
                    // outcome, because the result only arrives later through onActivityResult and
                    // callbackManager.
                    LoginManager.getInstance().registerCallback(callbackManager, callback);
                }else
                    showNetworkAlert(LoginActivity.this); }
        });
        // Button listeners
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOnline(LoginActivity.this)) {
                    Log.e("Sophia","=========LoginActivity====signInButton===run====00====signIn();:");
                    Toast.makeText(LoginActivity.this, getString(R.string.login_start_msg), Toast.LENGTH_SHORT).show();
                    signIn();
                }else{
                    Log.e("Sophia","=========LoginActivity====signInButton===run====01====showNetworkAlert(LoginActivity.this);:");
                    showNetworkAlert(LoginActivity.this);
                }
            }
        });
    }

    /**
     * This launches the Google sign-in screen. The chosen account comes back in onActivityResult
     * under RC_SIGN_IN and goes to handleSignInResult.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }




    /**
     * This persists the user after any of the three login paths. If no default user exists yet,
     * this user is marked Actived. If the user's Device is not bound, it replaces Device with a
     * fresh DeviceModel. It creates a target, three alarms, an auto sleep setting, a break
     * reminder and an OpenNoticeModel, each saved through saveInTx, and saves the user row last.
     */
    private void SaveUserModel(UserModel userModel) {
        Log.e("Sophia","=======LoginActivity=====SaveUserModel====:");
        if (UserModel.GetDefaultUser() == null) {
            userModel.Actived = true;
        }

        // userModel.Device must be non-null here. A bound device keeps its existing settings, and
        // only the user row is written.
        if (!userModel.Device.isBind) {
            Log.e("Sophia","=======LoginActivity=====!userModel.Device.isBind====:");
            userModel.Device = new DeviceModel();
            List<DeviceSettingTargetModel> listTarget = new ArrayList<DeviceSettingTargetModel>();
            userModel.Device.Target = new DeviceSettingTargetModel();
            listTarget.add(userModel.Device.Target);
            // Each setting is saved before the DeviceModel that holds it, so the device is written
            // after its children.
            DeviceSettingTargetModel.saveInTx(listTarget);

            List<DeviceSettingAlarmModel> listAlarm = new ArrayList<DeviceSettingAlarmModel>();
            userModel.Device.Alarm1 = new DeviceSettingAlarmModel();
            listAlarm.add(userModel.Device.Alarm1);
            DeviceSettingAlarmModel.saveInTx(listAlarm);
            // The list is cleared after each save so every saveInTx call writes exactly one alarm.
            // Without the clear, Alarm1 would be saved again with Alarm2.
            listAlarm.clear();
            userModel.Device.Alarm2 = new DeviceSettingAlarmModel();
            listAlarm.add(userModel.Device.Alarm2);
            DeviceSettingAlarmModel.saveInTx(listAlarm);
            listAlarm.clear();
            userModel.Device.Alarm3 = new DeviceSettingAlarmModel();
            listAlarm.add(userModel.Device.Alarm3);
            DeviceSettingAlarmModel.saveInTx(listAlarm);
            listAlarm.clear();

            List<DeviceSettingAutoSleepModel> listAutoSleep = new ArrayList<DeviceSettingAutoSleepModel>();
            userModel.Device.AutoSleep = new DeviceSettingAutoSleepModel();
            listAutoSleep.add(userModel.Device.AutoSleep);
            DeviceSettingAutoSleepModel.saveInTx(listAutoSleep);
            listAutoSleep.clear();

            List<DeviceSettingBreakReminderModel> listReminder = new ArrayList<DeviceSettingBreakReminderModel>();
            userModel.Device.BreakReminder = new DeviceSettingBreakReminderModel();
            listReminder.add(userModel.Device.BreakReminder);
            DeviceSettingBreakReminderModel.saveInTx(listReminder);
            listReminder.clear();

            List<DeviceModel> listDevice = new ArrayList<DeviceModel>();
            listDevice.add(userModel.Device);
            // The device is saved only after all its settings objects have been created and
            // stored.
            DeviceModel.saveInTx(listDevice);


            List<OpenNoticeModel> listNotice = new ArrayList<OpenNoticeModel>();
            userModel.OpenNotice = new OpenNoticeModel();
            listNotice.add(userModel.OpenNotice);
            OpenNoticeModel.saveInTx(listNotice);
        }

        List<UserModel> listUserModel = new ArrayList<UserModel>();
        listUserModel.add(userModel);
        // The user is saved last, after any new device and notice objects it refers to.
        UserModel.saveInTx(listUserModel);
    }
    /**
     * The base context is wrapped with the locale stored in SystemModel, so resources loaded by
     * this screen follow the app's chosen language, not only the system one.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(newBase, SystemModel.GetLocale(newBase)));
    }
    /**
     * The checks run in order: empty email, then empty password, then connectivity. The first
     * failure shows an AlertShowingDialog and sends no request. For example, an email of "a@b"
     * with an empty password shows only the enter_pwd_msg dialog.
     */
    public void login() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // The keyboard is hidden so it does not cover the dialogs or toasts that follow.
        imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
        eMail = email.getText().toString();
        ePassword = psw.getText().toString();

        if(eMail.length()==0){
            new AlertShowingDialog(LoginActivity.this,getString(R.string.enter_email_msg));
        }
        else if(ePassword.length()==0){
            Log.e("called",""+ePassword);
            new AlertShowingDialog(LoginActivity.this,getString(R.string.enter_pwd_msg));
        }
        else  if (isConn()) {
            // The progress dialog is dismissed first thing in both the response and error
            // listeners, so it never outlives the request.
            progress.show();
            LoginAPI.Login(LoginActivity.this, eMail, ePassword, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    progress.dismiss();
                    try {
                        // "state" is read as a string, and three values are handled: "1", "2" and
                        // "0". Any other value only gets logged. A missing key throws
                        // JSONException, which the catch below prints without telling the user.
                        String sStatus = response.getString("state");

                        Log.e("Sophia","=========LoginActivity====sStatus====:"+sStatus);
                        // State "1" only shows the server's message as a toast and stays on the
                        // screen.
                        if(sStatus.equals("1")){
                            Log.e("Sophia","=========LoginActivity====sStatus==1==:"+sStatus);
                            String sMassage = response.getString("message");
                            Log.e("status1",""+sStatus);
                            Toast.makeText(getApplicationContext(), sMassage, Toast.LENGTH_SHORT).show();
                        }
                        else if(sStatus.equals("2")){
                            Log.e("Sophia","=========LoginActivity====sStatus==2==:"+sStatus);
                            Log.e("status2",""+sStatus);
                            String sMassage = response.getString("message");
                            Toast.makeText(getApplicationContext(), sStatus, Toast.LENGTH_SHORT).show();
                            final Dialog d = new Dialog(LoginActivity.this);
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.setCancelable(true);
                            d.setContentView(R.layout.verify_custom_layout);
                            d.show();
                            TextView textView = d.findViewById(R.id.textView);
                            textView.setText(sMassage);

                            Button btn_verify = d.findViewById(R.id.btn_verify);
                            btn_verify.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    d.cancel();
                                    Log.e("Sophia","=========LoginActivity====sStatus==2==SignupActivity==:");
                                    Intent intentSignup = new Intent(LoginActivity.this,SignupActivity.class);
                                    startActivity(intentSignup);
                                }
                            });
                            Button btn_cancel = d.findViewById(R.id.btn_cancel);
                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    d.cancel();
                                }
                            });
                        }
                        Log.e("login status",""+sStatus);
                        // This is a separate if rather than an else, which gives the same result
                        // because the state can equal only one string. State "0" is the only
                        // branch that saves a user and finishes.
                        if(sStatus.equals("0")){
                            Log.e("Sophia","=========LoginActivity====sStatus==0====:");
                            Log.e("status0",""+sStatus);
                            Toast.makeText(getApplicationContext(), sStatus, Toast.LENGTH_SHORT).show();

                            // The user data comes from the first element of the "user" array. If
                            // any of the keys read below is missing, getString throws, and the
                            // catch is reached before anything is saved.
                            JSONArray jsonArray = response.getJSONArray("user");
                            JSONObject object = jsonArray.getJSONObject(0);

                            String Username = object.getString("username");
                            String Name = object.getString("name");
                            String Surname = object.getString("surname");
                            String Email = object.getString("email");
                            String Nationality = object.getString("nationality");
                            String AreaCode = object.getString("region_code");
                            String Phone = object.getString("phoneno");

                            UserModel userModel;
                            // Only the returned email is used to find or create the local user.
                            // The other fields read above are not stored. An existing row is
                            // retagged as a normal account, and a new one is marked valid with an
                            // empty name.
                            List<UserModel> userForLogin = UserModel.find(UserModel.class, "Email = ?", Email);
                            if (userForLogin.size() > 0) {
                                userModel = userForLogin.get(0);
                                Log.e("Sophia","=========LoginActivity=sStatus=0==user==:"+userModel);
                                userModel.RegisterType = UserModel.REGISTER_TYPE_NORMAL;
                            }
                            else {
                                userModel = UserModel.Create(UserModel.REGISTER_TYPE_NORMAL, Email, "");
                                Log.e("Sophia","=========LoginActivity=sStatus=0==user=REGISTER_TYPE_NORMAL,email=:"+userModel);
                                userModel.State = UserModel.ACCOUNT_STATE_VALID;
                                userModel.Name = "";
                            }

                            SaveUserModel(userModel);
                            setResult(RESULT_OK, null);
                            finish();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // On a network or server error, the listener dismisses the progress dialog and
                // logs the message. No alert is shown.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    Log.e("volley error",""+error.getMessage());

                }
            });

        }
        else{
        // This branch runs when isConn() finds no active network.
        new AlertShowingDialog(LoginActivity.this,getString(R.string.network_msg));
        }


    }
/**
 * bConn becomes true as soon as an active NetworkInfo exists. The isConnected check inside only
 * decides whether an extra log line is written.
 */
public boolean isConn(){
    boolean bConn = false;
    ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
   if(connectivity.getActiveNetworkInfo() != null){
       // if no network is available networkInfo will be null, otherwise check if we are connected
       Log.e("Sophia","========LoginActivity====isConn==00=connectivity.getActiveNetworkInfo() != null:");
       if (connectivity.getActiveNetworkInfo().isConnected()){
           Log.e("Sophia","========LoginActivity====isConn==01=connectivity.getActiveNetworkInfo().isConnected():");
       }
       bConn = true;
   }

    return bConn;
}
    /**
     * This logs the Base64 of a SHA digest of each signing certificate of the named package, the
     * key hash form the Facebook SDK uses. Both exceptions are swallowed, so a package name that
     * doesn't match the installed app logs nothing.
     */
    private void findCorrectKeyHash(){
        try{
            PackageInfo info = getPackageManager().getPackageInfo("com.solravel.promossmartband", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        }catch(PackageManager.NameNotFoundException e){
        } catch(NoSuchAlgorithmException ex){}
    }

    // for google plus

    private void buidNewGoogleApiClient() {
        // The Plus client is not auto-managed, so onStart connects it and onStop disconnects it.
        // This activity gets both its connection and failure callbacks.
        google_api_client = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here leads to onConnected, or to onConnectionFailed when the connection
        // fails.
        google_api_client.connect();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The client disconnects only if it is connected, so a stop during connecting leaves the
        // attempt running.
        if (google_api_client.isConnected()) {
            google_api_client.disconnect();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (google_api_client.isConnected()) {
            google_api_client.connect();
        }
    }


    /**
     * Without a resolution, it shows the Play services error dialog for the error code and stops.
     * With one, it stores the result, unless a resolution is already running, and resolves right
     * away only when gPlusSignIn has set the clicked flag.
     */
    public void onConnectionFailed(ConnectionResult result) {
        if (!result.hasResolution()) {
            if (google_api_availability == null) {
                google_api_availability = GoogleApiAvailability.getInstance();
            }
            google_api_availability.getErrorDialog(this,
                    result.getErrorCode(), request_code).show();
            return;
        }

        if (!is_intent_inprogress) {
            connection_result = result;

            if (is_signInBtn_clicked) {
                resolveSignInError();
            }
        }
    }

    // network connection check method
    public static boolean isOnline(Context c) {
        // This returns true for an active network that is connected or still connecting, and false
        // when there is no active network at all.
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static void showNetworkAlert(Context c) {
        // This builds a titled alert whose single neutral button only dismisses it. It is static,
        // so any Context can show it.
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getString(R.string.network_alert_title));
        builder.setMessage(c.getString(R.string.network_alert_msg));
        builder.setNeutralButton(c.getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Every result is first forwarded to callbackManager so a pending Facebook login can finish.
     * Only results with RC_SIGN_IN are then parsed as Google sign-in results.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        callbackManager.onActivityResult(requestCode, responseCode, intent);
        Log.e("Sophia","=========LoginActivity=====onActivityResult===requestCode:"+requestCode);
        Log.e("Sophia", "requestcode" + requestCode + ",resultCode= " + responseCode);
        if(requestCode == RC_SIGN_IN){
            Log.e("Sophia","=========LoginActivity=====onActivityResult===RC_SIGN_IN");
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            handleSignInResult(result);
        }
    }

    /**
     * This follows the same pattern as the other login paths. On success, the account email finds
     * or creates the local user, tagged as GPLUS, and the Google display name replaces the stored
     * name before saving and finishing. On failure, it only shows a toast.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("Sophia", "====handleSignInResult===="+result.isSuccess());
        if (result.isSuccess()) {
            Log.d("Sophia", "====handleSignIn Success===="+result.isSuccess());
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
           String email = acct.getEmail();
            Log.d("Sophia", "====handleSignIn acct===="+email);
            List<UserModel> UserForGP = UserModel.find(UserModel.class, "Email = ?", email);
            UserModel userModel;
            if(UserForGP.size()>0){
                userModel = UserForGP.get(0);
                userModel.RegisterType = UserModel.REGISTER_TYPE_GPLUS;
            }
            else{
                userModel = UserModel.Create(UserModel.REGISTER_TYPE_GPLUS, email, "");
                userModel.State = UserModel.ACCOUNT_STATE_VALID;
            }
            userModel.Name = acct.getDisplayName();

            SaveUserModel(userModel);
            Toast.makeText(getApplicationContext(), acct.getDisplayName() + " " + acct.getEmail(), Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK, null);
            finish();
        } else {
            // Sign-in failed, tell the user.
            Toast.makeText(getApplicationContext(), getString(R.string.login_fail_msg), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * This is called when the Plus client connects. It clears the clicked flag so later failures
     * aren't resolved automatically, then loads the current person.
     */
    public void onConnected(Bundle connectionHint) {
        Log.d("CONNECTED", "connected");
        is_signInBtn_clicked = false;

        getProfileInfo();

    }


    /**
     * After a suspension, the Plus client simply asks to connect again.
     */
    public void onConnectionSuspended(int cause) {
        google_api_client.connect();
    }


    /**
     * This does nothing while the client is still connecting. Otherwise it sets the clicked flag,
     * shows progress_dialog and resolves the stored failure, so connection_result must already be
     * set.
     */
    private void gPlusSignIn() {
        if (!google_api_client.isConnecting()) {
            Log.d("Sophia", "user connected");
            is_signInBtn_clicked = true;
            progress_dialog.show();
            resolveSignInError();
        }
    }


    /**
     * This starts the stored result's resolution and marks it in progress. If sending the intent
     * throws, it clears the flag and reconnects to get a fresh result.
     */
    private void resolveSignInError() {
        if (connection_result.hasResolution()) {
            try {
                is_intent_inprogress = true;
                connection_result.startResolutionForResult(this, SIGN_IN_CODE);
                Log.d("resolve_error", "sign in error resolved");

            } catch (IntentSender.SendIntentException e) {
                is_intent_inprogress = false;

                Log.d("resolve_error111", "sign in error resolved");
                google_api_client.connect();
            }
        }
    }


    // Fetching the current Google+ person's profile
    private void getProfileInfo() {
        // A non-null person is passed to setPersonalInfo. Otherwise a long toast says no data was
        // found, and any exception is only printed.
        try {

            if (Plus.PeopleApi.getCurrentPerson(google_api_client) != null) {
                // log the user profile information
                setPersonalInfo(Plus.PeopleApi.getCurrentPerson(google_api_client));
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.no_personal_msg), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This logs the person's display name, account name and tagline. It then dismisses the
     * progress dialog that gPlusSignIn showed.
     */
    private void setPersonalInfo(Person currentPerson) {
        Log.e("Person_information", currentPerson.getDisplayName() + "..."
                + Plus.AccountApi.getAccountName(google_api_client) + "..."
                + currentPerson.getTagline());

        progress_dialog.dismiss();
    }
}
