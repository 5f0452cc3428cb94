/*
 * A settings hub in which each row opens another screen for a result, and the toolbar offers back
 * and log out. It binds to SmartBandService from onStart to onStop and keeps the bound service in
 * mService, which the logout, exit and device connection result paths use to refresh and
 * disconnect the band. The default user is reloaded into userModel on each resume, and the click
 * handlers read its email, register type and bond state from it. Tapping the profile image starts
 * a chain through onActivityResult: the picked image goes to a crop activity, the cropped bitmap
 * is written as a PNG in the app's files directory, and that path is saved on the user and
 * displayed. The stored locale is applied in attachBaseContext, which runs before onCreate loads
 * any strings.
 */
package com.solravel.promossmartband.SETTINGS;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.DB.User;
import com.solravel.promossmartband.LOGIN.LaunchScreen;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;
import com.solravel.promossmartband.Utils.Global;
import com.solravel.promossmartband.alert.AlertShowingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SettingHome extends AppCompatActivity{
    private static final String TAG = SettingHome.class.getSimpleName();
    public RelativeLayout ac_setting;// Account setting
    public RelativeLayout rlLanguage;
    public RelativeLayout open_notice;// Notification access setting
    public RelativeLayout change_psw;// Change password setting
    public RelativeLayout connection;// Device bond setting
    public RelativeLayout settings;// Device setting
    public RelativeLayout exitapp;// Exit app
    public RelativeLayout switchuser;//Switch user
    public RelativeLayout about;//About app
    CircleImageView profileimage;// Profile image

    Toolbar tool;
    UserModel userModel;
    Button button;
    Button accountsetting;
    Button opennotice;
    Button deviceconnect;
    Button setting;
    Button aboutapp;
    Button resurfacing;


    List<User> userList;
    Context context;

    /**
     * Image URI shared between the capture or pick step and the crop step; ClickImageFromCamera or
     * the gallery result sets it, and both crop builders read it.
     */
    Uri uri ;
    Intent CropIntent ;
    Intent GalIntent ;
    Intent CamIntent ;
    File file ;
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    public final static int RequestPermissionCode = 2;
    public byte[] imageInByte ;

    //Request intent
    private static final int REQUEST_GETIMAGE_FROM_GALLERY = 21;
    /**
     * Codes for the image chain, matched in onActivityResult; they must stay distinct from the
     * screen codes 11 to 17 because all share one switch.
     */
    private static final int REQUEST_GETIMAGE_FROM_CAMERA = 22;
    private static final int REQUEST_IMAGE_CROP = 23;

    //Request ActivityResult
    private static final int REQUEST_DEVICE_CONNECTION = 11;
    /**
     * Of these screen codes, only REQUEST_DEVICE_CONNECTION has a case in onActivityResult, so
     * results from the other screens fall through the switch without effect.
     */
    private static final int REQUEST_ACCOUNT_SETTING = 12;
    private static final int REQUEST_DEVICE_SETTING = 13;
    private static final int REQUEST_OPEN_NOTICE = 14;
    private static final int REQUEST_ABOUT_APP = 15;
    private static final int REQUEST_CHANGE_PASSWORD = 16;
    private static final int REQUEST_SWITCH_USER = 17;

    /**
     * Created with the activity on the main thread, so runnables posted here run on the UI thread.
     */
    public Handler mHandler = new Handler();
    /**
     * Null until onServiceConnected delivers the bound service, and reset to null by
     * onServiceDisconnected.
     */
    public SmartBandService mService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.settings_home);

        tool = findViewById(R.id.toolbar_activity);
        context = this;

        TextView title = findViewById(R.id.tool_setting);
        title.setText(getString(R.string.toolbar_settings));

        setSupportActionBar(tool);

        // Toolbar setting

        /*Back button*/
        Button btnBack = findViewById(R.id.btn_stg_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(mBack);

        /*Log out*/
        button = findViewById(R.id.tool_logout);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(onClickListenerLogout);

        ac_setting = findViewById(R.id.rl_account);
        ac_setting.setOnClickListener(accountListener);

        open_notice = findViewById(R.id.rl_open_notice);
        open_notice.setOnClickListener(noticeListener);

        change_psw = findViewById(R.id.rl_chpsw);
        change_psw.setOnClickListener(pswListener);

        connection = findViewById(R.id.rl_device);
        connection.setOnClickListener(deviceListener);

        settings = findViewById(R.id.rl_device_seting);
        settings.setOnClickListener(settingListener);

        exitapp = findViewById(R.id.rl_exitapp);
        exitapp.setOnClickListener(exitListener);

        profileimage = findViewById(R.id.image_user);

        // A tap goes straight to the gallery picker, not to the camera or album dialog.
        profileimage.setOnClickListener(mprofileListener);

        switchuser = findViewById(R.id.rl_switch);
        switchuser.setOnClickListener(switchListener);

        about = findViewById(R.id.rl_about_app);
        about.setOnClickListener(aboutListener);

    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.d(TAG, "attachBaseContext");
        Locale lang = SystemModel.GetLocale(base);
        Context context = ConfigurationWrapper.wrapLocale(base, lang);
        super.attachBaseContext(context);
    }

    /**
     * Marks the user inactive and persists that, then disconnects the band through the service,
     * opens LaunchScreen and finishes this activity.
     */
    View.OnClickListener onClickListenerLogout = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            userModel.Actived = false;
            userModel.save();

            recreate();
            // Refresh comes before Disconnect(true), the same order the device connection result
            // uses.
            mService.Refresh();
            mService.Disconnect(true);

            Intent launch = new Intent(SettingHome.this, LaunchScreen.class);
            startActivity(launch);

            finish();

        }
    };
    /**
     * Close app
     */
    public void mCloseApp()
    {
        // The yes/no dialog is posted through mHandler, so it is shown from the main thread's
        // queue.
        mHandler.post(new Runnable(){
            @Override
            public void run()
            {
                // Only the yes listener does teardown; null is passed for the other action.
                Global.ShowYesNoAlert(SettingHome.this, getResources().getString(R.string.exitapp),
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "========SettingHome==mCloseApp===mService.Destroy()=:");
                        // The service is destroyed first, then finishAffinity closes this task's
                        // activities and the process is killed, with System.exit as the last step.
                        mService.Destroy();

                        finishAffinity();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }, null);
            }
        });
    }

    View.OnClickListener aboutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SettingHome.this, AboutappActivity.class);
            startActivityForResult(intent, REQUEST_ABOUT_APP);
        }
    };

    View.OnClickListener accountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The account screen receives the user's email under the key "email"; the device
            // connection screen uses the same key.
            bundle.putString("email", userModel.Email);
            Intent intent = new Intent(SettingHome.this, AccountSettings.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_ACCOUNT_SETTING);
        }
    };

    View.OnClickListener noticeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SettingHome.this, NotificationAccess.class);
            startActivityForResult(intent, REQUEST_OPEN_NOTICE);
        }
    };

    View.OnClickListener pswListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Any register type other than REGISTER_TYPE_NORMAL gets a message dialog instead, so
            // only normally registered users reach ChangePassword.
            if (userModel.RegisterType != UserModel.REGISTER_TYPE_NORMAL) {
                Log.e("testing","cal");
                String text = getString(R.string.change_psw_social_msg);
                AlertShowingDialog changepsw = new AlertShowingDialog(SettingHome.this, text);
            } else {
                startActivityForResult(new Intent(SettingHome.this, ChangePassword.class), REQUEST_CHANGE_PASSWORD);
            }

        }
    };

    View.OnClickListener deviceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This gate and the one in settingListener are complementary: pairing opens only
            // without a bond, and device settings open only with one.
            if(!userModel.Device.isBind){

                Bundle bundle = new Bundle();
                bundle.putString("email", userModel.Email);
                Intent intent = new Intent(SettingHome.this, DeviceConnection.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_DEVICE_CONNECTION);
            }else{
                Global.ShowAlert(context, getString(R.string.device_bond_title), getString(R.string.device_bond_msg), null);
            }

        }
    };

    View.OnClickListener settingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(userModel.Device.isBind){
                startActivityForResult(new Intent(SettingHome.this, DeviceSetting.class), REQUEST_DEVICE_SETTING);
            }else{
                Global.ShowAlert(context, getString(R.string.device_notbond_title), getString(R.string.device_notbond_msg), null);
            }


        }
    };

    View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCloseApp();
        }
    };

    View.OnClickListener mBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener mprofileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GetImageFromGallery();
        }
    };

    /**
     * Shows a dialog that offers camera or album; each choice starts its flow and dismisses the
     * dialog, and both buttons just cancel it.
     */
    View.OnClickListener mprofileDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog dialog = new Dialog(SettingHome.this);
            dialog.setContentView(R.layout.profile_alert);
            dialog.show();

            TextView cameraTxt = dialog.findViewById(R.id.camera);
            TextView albumTxt = dialog.findViewById(R.id.album);

            cameraTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickImageFromCamera();
                    dialog.dismiss();
                }
            });

            albumTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GetImageFromGallery();
                    dialog.dismiss();
                }
            });

            Button dialogButton = dialog.findViewById(R.id.btn_no);
            Button dialogButton2 = dialog.findViewById(R.id.btn_yes);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialogButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
    };

    View.OnClickListener switchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(SettingHome.this, SwitchUserActivity.class), REQUEST_SWITCH_USER);
        }
    };

    public void ClickImageFromCamera() {
        // The photo goes to a new file on external storage named with the current time in
        // milliseconds plus ".jpg", so each capture gets its own file.
        Intent CamIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis()+".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.solravel.promossmartband.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        // The camera writes the full image to uri; its result intent is then not read, and the
        // crop step takes the image from uri.
        CamIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(CamIntent, REQUEST_GETIMAGE_FROM_CAMERA);
    }

    public void GetImageFromGallery(){

        GalIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The pick intent is wrapped in a chooser titled with sel_photo_msg, so the user selects
        // which gallery app to use.
        startActivityForResult(Intent.createChooser(GalIntent, getString(R.string.sel_photo_msg)), REQUEST_GETIMAGE_FROM_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            //call ClickImageFromCamera
            case REQUEST_GETIMAGE_FROM_CAMERA:
                // A cancelled capture leaves no crop step, and the profile picture stays as it
                // was.
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ImageCropWithFileProvider();
                    } else {
                        ImageCropFunction();
                    }
                }
                break;
            //call GetImageFromGallery
            case REQUEST_GETIMAGE_FROM_GALLERY:
                // This branch tests the returned intent rather than resultCode; with no intent,
                // nothing happens.
                if (intent != null) {
                    // Same rule as the camera path: on API 24+ the picked item is resolved to a
                    // file path and re-wrapped in a FileProvider URI with the same authority, so
                    // the crop activity is handed a content URI from this app. An item with no file
                    // path goes to the crop as the gallery gave it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String path = getRealPathFromURI(intent.getData());
                        uri = path == null ? intent.getData() : FileProvider.getUriForFile(this, "com.solravel.promossmartband.fileprovider", new File(path));
                        ImageCropWithFileProvider();
                    } else {
                        uri = intent.getData();
                        ImageCropFunction();
                    }
                }
                break;

            // After a successful pairing, the service is refreshed and disconnected, and this
            // screen closes.
            case REQUEST_DEVICE_CONNECTION:
                if(resultCode == RESULT_OK) {
                    mService.Refresh();
                    mService.Disconnect(true);
                    finish();
                }
                break;

            //call ImageCropFunction
            case REQUEST_IMAGE_CROP:
                // Each branch reads the crop the way its builder asked for it: from API 24 the
                // bitmap is loaded from the result's data URI, and below that from the "data"
                // extra that return-data requests.
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                // If reading the bitmap throws IOException, the trace is printed
                                // and the stored picture is left unchanged.
                                SaveProfileImage(MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData()));

                                DisplayProfileImage();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Bundle extras = intent.getExtras();
                            if(extras != null) {
                                SaveProfileImage((Bitmap) extras.getParcelable("data"));

                                DisplayProfileImage();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Does nothing when the user has no picture path, an empty one, or a path whose file is
     * missing; otherwise the whole file is decoded at full size into the image view.
     */
    private void DisplayProfileImage() {
        if((userModel.Picture != null) && !userModel.Picture.equals("")) {
            File file = new File(userModel.Picture);
            if (file.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                profileimage.setImageBitmap(myBitmap);
            }
        }
    }

    /**
     * Writes the bitmap as PNG to filenm, records that path on the user, saves it and recreates
     * the activity so that onResume reloads the user and shows the new picture.
     */
    private void SaveImage(Bitmap bitmap, String filenm)
    {
        Log.d(TAG, String.format("SaveImage - %s", filenm));

        FileOutputStream out = null;
        try {
            // If the file can't be opened, the exception is printed and the user's picture path
            // stays unchanged, because the assignment below is never reached.
            out = new FileOutputStream(filenm);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored

            userModel.Picture = filenm;
            userModel.save();

            // recreate() is only scheduled, so DisplayProfileImage, which onActivityResult calls
            // right after this, still runs on the current instance.
            recreate();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void SaveProfileImage(Bitmap bitmap)
    {
        // The path is the same on every save, for example <filesDir>/profile.png, so each new
        // picture overwrites the previous one.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // Stored as profile.png in the app's private files directory
        String filenm = String.format("%s/profile.png", cw.getFilesDir());

        SaveImage(bitmap, filenm);
    }

    /**
     * Crop request for devices below API 24: a 3:4 aspect with a 180 by 180 output, and
     * return-data makes the cropped bitmap come back in the "data" extra. If no app handles the
     * crop action, the exception is caught and no result arrives.
     */
    public void ImageCropFunction() {
        try {
            CropIntent = new Intent("com.android.camera.action.CROP");
            CropIntent.setDataAndType(uri, "image/*");
            CropIntent.putExtra("crop", "true");
            CropIntent.putExtra("outputX", 180);
            CropIntent.putExtra("outputY", 180);
            CropIntent.putExtra("aspectX", 3);
            CropIntent.putExtra("aspectY", 4);
            CropIntent.putExtra("scaleUpIfNeeded", true);
            CropIntent.putExtra("return-data", true);
            startActivityForResult(CropIntent, REQUEST_IMAGE_CROP);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * Crop request for API 24 and up: the source image is shared for reading, and the cropped PNG
     * is asked to go to crop.png in the cache through a FileProvider URI, with return-data also
     * set. A missing crop app is caught, so nothing follows.
     */
    public void ImageCropWithFileProvider(){
        // The explicit grant to the "com.android.camera" package adds to the intent flag below.
        // The photo is only read: the crop writes to crop.png in the cache, not over the photo.
        Uri output = FileProvider.getUriForFile(this, "com.solravel.promossmartband.fileprovider", new File(getCacheDir(), "crop.png"));
        // Uses the context field assigned in onCreate, which is this activity.
        context.grantUriPermission("com.android.camera", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        // Output is requested as PNG, 180 by 180 at a 3:4 aspect, and face detection is switched
        // off.
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);

        intent.putExtra("output" ,output) ;
        // The intent's flags reach only its data, so each app that may crop is given the output.
        for (ResolveInfo crop : getPackageManager().queryIntentActivities(intent, 0))
            grantUriPermission(crop.activityInfo.packageName, output, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Not every device has an app for the crop action; then the photo stays as it was.
        try {
            startActivityForResult(intent, REQUEST_IMAGE_CROP);
        } catch (ActivityNotFoundException e) {

        }

    }

    /**
     * The first time, shouldShowRequestPermissionRationale is false, so the system prompt appears.
     * After a denial it returns true, and only the explanatory toast is shown with no new prompt.
     */
    public void EnableRuntimePermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(SettingHome.this,
                Manifest.permission.CAMERA))
        {
            Toast.makeText(SettingHome.this,"CAMERA permission allows us to Access CAMERA app", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(SettingHome.this,new String[]{
                    Manifest.permission.CAMERA}, RequestPermissionCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // A denial, or an empty result array from a dismissed prompt, shows
                // camera_permission_cancel_msg; a grant does nothing further.
                if (!(grantResults.length> 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(SettingHome.this, getString(R.string.camera_permission_cancel_msg), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
        // Reloaded on every resume, so changes saved by the screens started from here, and the
        // recreate() in SaveImage, show up here. It stays null when there is no default user, and
        // only the picture and name display check for that.
        userModel = UserModel.GetDefaultUser();
        if(userModel != null) {
            DisplayProfileImage();
            ((TextView) findViewById(R.id.text_user_name)).setText(userModel.Name);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Binding here and unbinding in onStop ties the connection to the visible part of the
        // lifecycle; each onStart binds again.
        service_init();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // mServiceConnection is assigned when the activity is constructed, so this unbinds the
        // connection that onStart bound.
        if(mServiceConnection != null)
            service_deinit();
    }

    private void service_init() {
        Intent bindIntent = new Intent(this, SmartBandService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; mService is set later, in
        // onServiceConnected, so it stays null for a short time after onStart.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        Log.d(TAG, "service_init");
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            // The cast works only if the service's onBind returns its LocalBinder, which also
            // means the service runs in this process.
            mService = ((SmartBandService.LocalBinder) rawBinder).getService();
            Log.d(TAG, "onServiceConnected mService= " + mService);
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    private void service_deinit() {
        Log.d(TAG, "service_deinit");

        unbindService(mServiceConnection);
    }

    /**
     * With no cursor, the URI's own path is returned. Otherwise the DATA column of the first row
     * is read, null when there is no row or no such column, and the cursor is always closed.
     */
    public String getRealPathFromURI(Uri contentUri) {
        // A null projection asks for all columns, so the DATA column is present only if the
        // provider exposes it.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                boolean row = cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return row && idx >= 0 ? cursor.getString(idx) : null;
            } finally {
                cursor.close();
            }
        }
    }
}
