/*
 * Finds a nearby band over Bluetooth LE and binds it to a stored user account. onCreate loads the
 * user named by the "email" extra, subscribes to EventBus and asks for location permission.
 * scanRecords then checks the adapter, Bluetooth state and GPS. A tap on the search area starts a
 * scan with a spinning indicator. The first result whose name matches opens DevicePairingFragment
 * with that address and name. The pairing flow reports back through onDataPass, which fills and
 * saves the user's DeviceModel, posts EVENT_CONNECTED and finishes with RESULT_OK, or through
 * onDataRetry, which scans again. All scans share mbluetoothadapter and mHandler: each scan queues
 * a 5 s stop, and addScanningTimeout queues a 10 s stop that also hides the connect and retry
 * views.
 */
package com.solravel.promossmartband.SETTINGS;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solravel.promossmartband.BLE.UartService;
import com.solravel.promossmartband.Event.BLE_Event;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.TABS.GPSTracker;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceConnection extends AppCompatActivity implements PairingCallbackInterface {
    TextView txtSearch;
    RelativeLayout rlStartSearch, rlConnect;
    ImageView imageView;
    RelativeLayout rlRetry;
    Button btnRetry;
    ListView alreadypaired;
    Toolbar toolbar;
    UartService mService;
    private UserModel userModel;
    /**
     * Static, so the value outlives this activity instance; of these three, only mDeviceAddress is
     * assigned here, in onDataPass.
     */
    public static String mDeviceName;
    public static String mDeviceAddress;
    public static String mAddress;
    private Handler mHandler = new Handler();

    /**
     * Maps a nibble value 0–15 to its hex digit for bytesToHex.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    BluetoothAdapter mbluetoothadapter;
    /**
     * Length of one LE scan before the stop queued in scanLeDevice runs.
     */
    private static final long SCAN_PERIOD = 5 * 1000;
    /**
     * Delay before addScanningTimeout stops scanning and hides the connect and retry views; it is
     * longer than SCAN_PERIOD, so it fires after the scan has already stopped.
     */
    private static final long SCANNING_TIMEOUT = 10 * 1000;
    Handler handler;

    ArrayList<HashMap<String, String>> scanlist;

    public static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");

    private static final int ENABLE_BT_REQUEST_ID = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int PERMISSION_LOCATION_REQUEST_CODE = 3;

    public PairingCallbackInterface callback;
    public EventBus events;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_connection);

        Bundle extras = getIntent().getExtras();

        // The launching intent must carry this extra; without extras, getExtras() is null and this
        // line throws.
        String email = extras.getString("email");


        // get(0) throws IndexOutOfBoundsException if no stored user has this email, so the caller
        // must pass an existing account's email.
        userModel = UserModel.find(UserModel.class, "Email = ?", email).get(0);


        events = EventBus.getDefault();
        // Registering requires at least one @Subscribe method in this class;
        // onMessageEventBackground fills that role. onDestroy unregisters it.
        events.register(this);

        toolbar = findViewById(R.id.toolbar_start);
        TextView text=findViewById(R.id.tool_start);
        text.setText(getString(R.string.toolbar_connect_device));
        text.setGravity(Gravity.START);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);



        rlStartSearch = findViewById(R.id.rl_start_search);
        txtSearch = findViewById(R.id.txt_search);
        rlConnect = findViewById(R.id.rl_connection);
        rlRetry = findViewById(R.id.rl_retry);
        btnRetry = findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(mRetry);
        imageView = findViewById(R.id.img_progress);

        // Location permission is needed for BLE scanning
        if (!checkPermission(this)) {
            // Both location permissions are requested, but checkPermission tests only the coarse
            // one. The answer is not handled here, so scanning does not wait for it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION_REQUEST_CODE);
            }


        scanlist = new ArrayList<HashMap<String, String>>();

        // The only path that starts a first scan. The search text, the spinner, the 5 s scan stop
        // and the 10 s timeout all begin together.
        rlStartSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtSearch.setText(getString(R.string.search));
                StartAnimation();
                scanLeDevice(true);
                addScanningTimeout();
            }
        });

        // Only checks prerequisites; no scan starts until the user taps or onActivityResult
        // reports Bluetooth turned on.
        scanRecords();

    }

    // Animation start
    private void StartAnimation(){
        // Pivots at the view's centre (0.5, 0.5 relative to itself), so the image spins in place
        // one full turn per 1000 ms, with no easing, repeating indefinitely.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);

        // Start animating the image
        imageView.setVisibility(View.VISIBLE);
        imageView.setAnimation(anim);
        imageView.startAnimation(anim);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int m_id = item.getItemId();


        if (m_id == android.R.id.home) {
            finish();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Each call replaces the content of rl_home with a new pairing fragment and adds a
     * "pairFragment" back-stack entry. The address and name travel as arguments under
     * "deviceAddress" and "deviceName".
     */
    public void callFragment(String address, String name) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DevicePairingFragment pairingFragment = new DevicePairingFragment();
        fragmentTransaction.replace(R.id.rl_home, pairingFragment);
        fragmentTransaction.addToBackStack("pairFragment");
        Bundle bundle = new Bundle();
        bundle.putString("deviceAddress", address);
        bundle.putString("deviceName", name);
        pairingFragment.setArguments(bundle);

        fragmentTransaction.commit();

    }

    @Override
    protected void onDestroy() {
        // Pairs with register() in onCreate so EventBus drops its reference to this activity.
        events.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Scanning stops when the screen leaves the foreground; stop runnables already queued on
        // mHandler stay queued.
        if (mbluetoothadapter != null) {
            if (mbluetoothadapter.isEnabled()) {
                scanLeDevice(false);
            }
        }
    }

    public void scanRecords() {

            Log.e("", "=======DeviceConnection=====scanRecords====:");

            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mbluetoothadapter = bluetoothManager.getAdapter();

            // A device with no Bluetooth adapter keeps mbluetoothadapter null, and scanLeDevice
            // then returns at once.
            if (mbluetoothadapter == null) {
                Log.e("", "=======DeviceConnection=====mbluetoothadapter == null====:");
                Toast.makeText(getApplicationContext(), getString(R.string.ble_msg), Toast.LENGTH_LONG).show();

                return;
            }

            if (!mbluetoothadapter.isEnabled()) {
                Log.e("", "=======DeviceConnection=====!mbluetoothadapter.isEnabled()====:");
                // The user's answer comes back in onActivityResult under REQUEST_ENABLE_BT, which
                // starts the scan if Bluetooth was turned on.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);


            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // GPS is checked only on Android 6.0 and later, where BLE scan results depend on
                // location being available. isGPSEnabled is read right after the tracker is built.
                GPSTracker gpsTracker=new GPSTracker(DeviceConnection.this);
                Log.i("GPS_STATUS",""+GPSTracker.isGPSEnabled);

                if (!GPSTracker.isGPSEnabled)
                {
                    gpsTracker.showSettingsAlert(getString(R.string.location_permission_msg));

                }

            }
    }

    /**
     * BACKGROUND mode delivers off the main thread, so this handler must not touch views. It only
     * logs the EVENT_CONNECTED that onDataPass posts.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEventBackground(BLE_Event event) {

        if (event.Type == BLE_Event.EVENT_CONNECTED) {
            Log.e("", "=========GPSTimerService===BLE_Event====BLE_Event.EVENT_STOP_GPS_TIMER=");

        }
    }

    public void scanLeDevice(final boolean enable) {
        // With no adapter (scanRecords said so) there is nothing to scan with.
        if (mbluetoothadapter == null) return;
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mbluetoothadapter.stopLeScan(mDevicefound);
                }
            }, SCAN_PERIOD);
            mbluetoothadapter.startLeScan(mDevicefound);
        }
        else {
            // Exceptions from stopping are printed and ignored, so calling this when no scan is
            // running, for example from onPause or a timeout, does not crash.
            try {
                mbluetoothadapter.stopLeScan(mDevicefound);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    BluetoothAdapter.LeScanCallback mDevicefound = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             final byte[] scanRecord) {
            Log.e("scan call", "" + device);
            Log.e("scan record", "" + scanRecord);
            Log.e("getname", "" + device.getName());

            // Scan results arrive off the main thread; the switch to the UI thread is needed
            // because the match below commits a fragment transaction.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Devices that advertise no name are skipped, which also protects the
                    // contains() calls below.
                    if (device.getName() != null) {
                        bytesToHex(scanRecord);
                        // A "CHT" name matches at any signal strength, but a "BLE-Band" must be
                        // stronger than -45 dBm. For example, -40 matches, while -60 is ignored
                        // because it is likely too far away.
                        if (device.getName().contains("CHT") || (device.getName().contains("BLE-Band") && rssi>-45) ) {

                            Log.e("DeviceConnection","NAME&ADDRESS: "+device.getName()+"..."+device.getAddress());
                            // The scan stops at the match, so a band that keeps advertising opens
                            // one pairing fragment (and back-stack entry); its retry scans again.
                            scanLeDevice(false);
                            callFragment(device.getAddress(), device.getName());

                            // Queues another 10 s stop, which hides rlConnect and rlRetry while
                            // the pairing fragment is on screen.
                            addScanningTimeout();

                        }

                    }

                }
            });
        }
    };


    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(ConfigurationWrapper.wrapLocale(newBase, SystemModel.GetLocale(newBase)));
    }


    /**
     * Hides the retry view and shows the connection view again, then starts a new 5 s scan with a
     * fresh 10 s timeout.
     */
    View.OnClickListener mRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rlRetry.setVisibility(View.GONE);
            rlConnect.setVisibility(View.VISIBLE);

            scanLeDevice(true);
            addScanningTimeout();
        }
    };


    private void addScanningTimeout() {

        // Each call queues its own runnable, so several taps leave several pending timeouts, and
        // each one stops scanning and hides both views when it fires.
        Runnable mStopRunnable = new Runnable() {
            @Override
            public void run() {
                scanLeDevice(false);
                mHandler.removeCallbacks(null);
                rlRetry.setVisibility(View.GONE);
                rlConnect.setVisibility(View.GONE);
            }
        };
        mHandler.postDelayed(mStopRunnable, SCANNING_TIMEOUT);

    }

    // Converts a byte array to an upper-case hex string
    private static String bytesToHex(byte[] bytes)
    {
        // Two characters per byte. A byte of 0xA7 gives v = 167, the high nibble 10 gives 'A' and
        // the low nibble 7 gives '7', producing "A7". The & 0xFF keeps negative bytes from
        // becoming negative or huge array indexes.
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ )
        {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Received when the request to enable Bluetooth is completed
     *
     * @param requestCode Integer code of the request
     * @param resultcode Result set during the request
     * @param data Data set during the request (if any)
     *
     * If Bluetooth was enabled, scanning starts
     */

    @Override protected void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);

        // Only the enable-Bluetooth request is handled; if the user declines, nothing starts and
        // the screen waits for a tap.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultcode == RESULT_OK) {
                scanLeDevice(true);
                addScanningTimeout();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish() runs even when super only popped the pairing fragment from the back stack, so
        // Back always closes this screen and returns RESULT_CANCELED.
        super.onBackPressed();
        this.setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    public static boolean checkPermission(Context context) {
        // Checks only coarse location, although onCreate asks for fine location as well.
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows an empty options menu; the home arrow is
        // still handled in onOptionsItemSelected.
        return true;
    }



    @Override
    public void onDataPass(String deviceaddr, String devicename) {
        Log.d("LOG", "hello ,dname=" + devicename);
        mDeviceAddress=deviceaddr;
        userModel.Device.Name = userModel.Name;
        userModel.Device.DeviceName = devicename;
        Log.e("DeviceConnection","userModel.Device.FirmwareVersion=:"+devicename);
        // The firmware version is the last four characters of a name longer than five; "CHT-1234"
        // (8 characters) gives substring(4) = "1234". A name of five or fewer characters keeps the
        // previous FirmwareVersion.
        if (devicename.length() > 5) {
            String devicefw = devicename.substring(devicename.length() - 4);
            userModel.Device.FirmwareVersion = devicefw;
        }
        userModel.Device.Key = "";
        userModel.Device.UUID = mDeviceAddress;

        userModel.Device.isBind = true;
        userModel.Device.save();
        Log.e("DeviceConnection","userModel.Device.UUID:"+userModel.Device.UUID);

        // Posted before the transactional saves below; subscribers such as
        // onMessageEventBackground may run before they finish.
        events.post(new BLE_Event(BLE_Event.EVENT_CONNECTED));

        List<DeviceModel> DeviceList = new ArrayList<DeviceModel>();
        DeviceList.add(userModel.Device);
        // The device and then the user are each saved inside a transaction, so the user row is
        // written after the device it refers to.
        DeviceModel.saveInTx(DeviceList);

        List<UserModel> userList = new ArrayList<UserModel>();
        userList.add(userModel);

        UserModel.saveInTx(userList);



        // The result must be set before finish() so the calling screen receives RESULT_OK.
        this.setResult(Activity.RESULT_OK, null);
        finish();
    }
    @Override
    public void onDataRetry(Boolean retry)
    {
        // A true retry restarts scanning with only the 5 s stop. Unlike the retry button, it
        // queues no 10 s timeout, and a null Boolean throws when unboxed.
        if (retry)
            scanLeDevice(true);
    }
}
