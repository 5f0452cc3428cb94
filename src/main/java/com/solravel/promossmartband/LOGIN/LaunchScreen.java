/*
 * Start screen that decides where the app goes next. onCreate logs the resource and configuration
 * locales, sets and saves language 1 on the default SystemModel, and applies the configuration
 * locale to the base resources. It then checks Bluetooth: a missing adapter shows a toast, a
 * disabled adapter triggers the system enable request, and an enabled one routes after one second.
 * LaunchNextActivity reads the default UserModel and opens device connection, home, account
 * settings or login. Each screen except home is started for a result, so onActivityResult re-runs
 * the routing or closes this screen when the child is canceled.
 */
package com.solravel.promossmartband.LOGIN;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ConfigurationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solravel.promossmartband.BLE.HomeActivity;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.SETTINGS.AccountSettings;
import com.solravel.promossmartband.SETTINGS.DeviceConnection;

import java.util.Locale;

public class LaunchScreen extends AppCompatActivity {
    Handler handler;
    private static final String TAG = LaunchScreen.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to pick
     * the next step.
     */
    public final static int ACTION_REQUEST_ENABLE_BT = 1;
    public final static int ACTION_REQUEST_ACCOUNT = 2;
    public final static int ACTION_REQUEST_LOGIN = 3;
    public final static int ACTION_REQUEST_REGISTER_DEVICE = 4;
    BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launchscreen);
        //declaring the handler class
        handler = new Handler();
        // Null on hardware without Bluetooth; the check below handles that before the adapter is
        // used.
        bluetoothAdapter =   BluetoothAdapter.getDefaultAdapter();

        // Both locales are only logged here; only locale_os is applied afterwards.
        Locale locale_res = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        Log.e("==dev=res=",locale_res.getLanguage()+"_" +locale_res.getCountry());
        Locale locale_os = getApplicationContext().getResources().getConfiguration().locale;
        Log.e("==dev=os=",locale_os.getLanguage()+"_" +locale_os.getCountry());
        // Runs on every launch before any routing: the default SystemModel gets language 1 and is
        // saved.
        new SystemModel();
        SystemModel model = SystemModel.GetDefault();
        model.SetLanguage(1);
        model.save();

        // Sets the JVM default locale and rewrites the base context's resource configuration with
        // the configuration locale read above.
        setLocale(locale_os);

        // With no adapter, only a toast appears and no routing happens. A disabled adapter hands
        // control to onActivityResult through the enable request. An enabled adapter routes after
        // 1000 ms.
        if(bluetoothAdapter==null)
        {
            Toast.makeText(getApplicationContext(),"Bluetooth is Not Supported",Toast.LENGTH_LONG).show();
        }else
            if(!bluetoothAdapter.isEnabled()){
                Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(i,ACTION_REQUEST_ENABLE_BT);
            }else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LaunchNextActivity();
                    }
                }, 1000);
            }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d(TAG,"attachBaseContext");
        super.attachBaseContext(newBase);
    }

    /**
     * Routes by the stored default user. An OK account whose device is not bound goes to
     * DeviceConnection with the email; a bound device goes to HomeActivity. A valid account goes
     * to AccountSettings with the email, and any other state goes to LoginActivity. Each of these
     * except home is started for a result, so its return calls this method again through
     * onActivityResult; the loop stops at home or when a child is canceled.
     */
    private void LaunchNextActivity(){
        UserModel user = UserModel.GetDefaultUser();

        if(user != null) {
            Log.d(TAG,String.format("LaunchNextActivity - ConnectState %d", user.State));
            if(user.State == UserModel.ACCOUNT_STATE_OK) {
                if(user.Device.isBind == false) {
                    Log.e(TAG,"=======LaunchNextActivity=====!user.Device.isBind====:");
                    Bundle bundle = new Bundle();
                    bundle.putString("email", user.Email);
                    Intent intent = new Intent(this.getApplicationContext(), DeviceConnection.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, ACTION_REQUEST_REGISTER_DEVICE);
                }
                else {
                    Log.e(TAG,"=======LaunchNextActivity=====HomeActivity====:");
                    // finish runs before HomeActivity starts, so this screen is not left beneath
                    // it.
                    finish();
                    Intent intent_home = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent_home);
                 }
            }else if(user.State == UserModel.ACCOUNT_STATE_VALID) {
                Log.e(TAG,"=======LaunchNextActivity=====UserModel.ACCOUNT_STATE_VALID====:");
                Bundle bundle = new Bundle();
                bundle.putString("email", user.Email);
                Intent intent = new Intent(this.getApplicationContext(), AccountSettings.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, ACTION_REQUEST_ACCOUNT);
            }else{
                Log.e(TAG,"=======LaunchNextActivity===== LoginActivit==00==:");

                Intent intent_login = new Intent(getApplicationContext(), LoginActivity.class);
                startActivityForResult(intent_login,ACTION_REQUEST_LOGIN);
            }
        }else{
            // With no stored user, the choice is handed to the dialog: log in or quit.
            runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                    MessageDialog(LaunchScreen.this,getString(R.string.location_backgroundpermission_msg));
                                 }
                          });
        }
    }

    /**
     * Two-button popup built on message_layout, like AlertShowingDialog's. The verify button opens
     * LoginActivity for a result without dismissing the dialog, and cancel dismisses it and
     * finishes this screen.
     */
    public void MessageDialog(Context context, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        FrameLayout rootView = new FrameLayout(context);
        builder.setView(rootView);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.PauseDialogAnimation;

        View layout = dialog.getLayoutInflater().inflate(R.layout.message_layout, rootView);
        TextView text = layout.findViewById(R.id.textView);
        text.setText(message);
        Button okButton = layout.findViewById(R.id.btn_verify);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class),ACTION_REQUEST_LOGIN);
            }
        });

        Button cancelButton = layout.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode ,int resultCode ,Intent data){

        Log.e(TAG,"=======LaunchNextActivity=====onActivityResult==00==:");

        switch(requestCode) {
            case ACTION_REQUEST_ENABLE_BT:
                Log.e(TAG,"=======LaunchNextActivity=====onActivityResult==ACTION_REQUEST_ENABLE_BT==:");
                if(resultCode==RESULT_OK)
                {
                    Toast.makeText(getApplicationContext(),"Bluetooth is enabled",Toast.LENGTH_LONG).show();
                    //handling async call
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacks(null);
                            Log.e("in", "2");
                            LaunchNextActivity();
                        }
                    },2000);
                }else  if(resultCode==RESULT_CANCELED)
                    finish();
            break;
            case ACTION_REQUEST_ACCOUNT:
                Log.e(TAG,"=======LaunchNextActivity=====onActivityResult==ACTION_REQUEST_ACCOUNT==:");
               if(resultCode == RESULT_CANCELED){
                    finish();
                }else {
                    LaunchNextActivity();
                }
            break;
            case ACTION_REQUEST_LOGIN:
                Log.e(TAG,"=======LaunchNextActivity=====onActivityResult==ACTION_REQUEST_LOGIN==:");
                if(resultCode == RESULT_CANCELED){
                    finish();
                }else {
                    LaunchNextActivity();
                }
            break;
            case ACTION_REQUEST_REGISTER_DEVICE:
                Log.e(TAG,"=======LaunchNextActivity=====onActivityResult==ACTION_REQUEST_REGISTER_DEVICE==:");
                if(resultCode == RESULT_CANCELED){
                    finish();
                }else {
                    LaunchNextActivity();
                }
            break;

        }
    }

    /**
     * Maps a region or locale code to a number: "TW", "zh_TW" and "RTW" give 1 and "CN" gives 2.
     * "EN" or any other string, such as "JP", gives 0, because language starts at 0. A null loc
     * throws NullPointerException from the string switch.
     */
    public int setLanguage(String loc){
        int language=0;
        switch (loc){
            case "TW":
            case "zh_TW":
            case "RTW":
                language = 1;
                break;
            case "CN":
                language=2;
                break;
            case "EN":language = 0;
                break;
        }
        return language;
    }

    public void setLocale(Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = getBaseContext().getResources().getConfiguration();
        overwriteConfigurationLocale(configuration,locale);

    }
    /**
     * Mutates the passed Configuration and pushes it into the base resources, keeping the current
     * display metrics.
     */
    private void overwriteConfigurationLocale(Configuration configuration, Locale locale){
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration,getBaseContext().getResources().getDisplayMetrics());
    }
}
