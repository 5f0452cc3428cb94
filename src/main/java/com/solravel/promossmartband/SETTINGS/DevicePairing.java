/*
 * Activity that finds a nearby smart band over Bluetooth LE, connects to it and records it against
 * the signed-in user. onCreate loads the user named by the "email" extra. requestPermission then
 * fills mbluetoothadapter and asks for Bluetooth and location, after which startScan and
 * addScanningTimeout run a scan that stops on the first close band or after 10 s. Tapping the
 * listed row calls connectDevice through the static uartService; on success setConnect saves the
 * device, sends the CMD_Start string and opens HomeActivity. requestPermission must run before
 * startScan, because startScan reads mbluetoothadapter.
 */
package com.solravel.promossmartband.SETTINGS;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solravel.promossmartband.BLE.HomeActivity;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.BLE.UartService;
import com.solravel.promossmartband.Event.BLE_Event;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.TABS.GPSTracker;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevicePairing extends AppCompatActivity {
    public static final String TAG = "=DeviceParing=";
    public static final int ACTION_REQUEST_ENABLE_BT = 2;
    private static final int ENABLE_BT_REQUEST_ID = 1;
    private static final int PERMISSION_REQUEST_FINE_LOCATION = 4;
    private static final int PERMISSION_REQUEST_BACKGROUND_LOCATION = 5;
    private static final int REQUEST_ENABLE_BT = 1;
    private static final long SCANNING_TIMEOUT = 10 * 1000;
    private static final long SCAN_PERIOD = 5_000;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 3;
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * Static, so the address chosen in setConnect stays readable after this activity finishes.
     */
    public static String mDeviceAddress, mDeviceName;
    ListView alreadypaired;
    private ListAdapter mlistAdapter;
    Handler handler;
    ImageButton btnRetry;
    TextView txtSearch;
    RelativeLayout rlStartSearch, rlConnect, rlRetry;
    ImageView imageView;
    public TextView text1, text2;
    Context context;
    public ListView listView;
    BluetoothAdapter mbluetoothadapter;
    public static String mAddress;
    /**
     * Posts the scan timeout and the post-enable delay on the thread that built the activity.
     */
    private Handler mHandler = new Handler();
    private boolean connectStat = false;
    public EventBus events;
    private UserModel userModel;
    Toolbar toolbar;
    /**
     * Rows for the device list. Each row is a map with "deviceName" and "deviceAddress" keys, and
     * ListAdapter reads exactly these keys.
     */
    ArrayList<HashMap<String, String>> scanlist;
    UartService mService;
    String email = "";


    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing);
        // The caller must pass an "email" extra, and a stored UserModel with that email must
        // exist. Otherwise getExtras() or get(0) throws and the screen never opens.
        email = getIntent().getExtras().getString("email");
        userModel = UserModel.find(UserModel.class, "Email = ?", email).get(0);
        btnRetry = findViewById(R.id.btnRefresh);
        listView = findViewById(R.id.lv_listview);
        scanlist = new ArrayList<>();
        mHandler = new Handler();

        // Must come before startScan. It sets mbluetoothadapter, and without it startScan finds a
        // null adapter and only requests Bluetooth again.
        requestPermission();

        startScan();
        addScanningTimeout();
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the first scan, a retried one stops after SCANNING_TIMEOUT.
                Log.e(TAG,"==nina==btnretry");
                startScan();
                addScanningTimeout();
            }
        });
    }


    /**
     * startScan and every stopScan call share this one instance; a scan can only be stopped with
     * the callback that started it.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        String deviceName = "";

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Logs the whole raw advertisement as uppercase hex through bytesToHex.
            Log.d("SCAN_RECORDS ", "" + bytesToHex(result.getScanRecord().getBytes()));
            deviceName = result.getDevice().getName();
            BluetoothDevice device = result.getDevice();
            // Unnamed devices become an empty string, so the contains() checks below never see
            // null.
            if (deviceName == null)
                deviceName = "";
            // Only nearby bands are listed; scanning stops at the first match
            if (result.getRssi() > -55) {
                // The name match is case-sensitive and accepts either substring. With RSSI, -54
                // passes while -55 is dropped, since the test is strictly greater.
                if(deviceName.contains("BLE-Band") || deviceName.contains("CHT")){
                    Log.e(TAG, "==onScanResult ==" + result.getDevice().getName() + " - " + result.getDevice().getAddress() + "-" + result.getRssi());
                    bleScanner.stopScan(scanCallback);
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("deviceName", result.getDevice().getName());
                    hashMap.put("deviceAddress", result.getDevice().getAddress());

                    scanlist.add(hashMap);
                    // scanlist is never cleared. Each retried scan that finds a band appends
                    // another row, even for a device already listed, and the adapter is rebuilt
                    // over the whole list.
                    mlistAdapter = new ListAdapter(getApplicationContext(), scanlist);
                    listView.setAdapter(mlistAdapter);
                }
            }
            super.onScanResult(callbackType, result);
        }

    };

    /**
     * Stops the current scan SCANNING_TIMEOUT (10 s) after posting, whether or not a band was
     * found; with Bluetooth off no scanner was obtained, so there is none to stop.
     */
    private void addScanningTimeout() {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                if (bleScanner != null) bleScanner.stopScan(scanCallback);
                mHandler.removeCallbacks(null);
            }
        };
        mHandler.postDelayed(mRunnable, SCANNING_TIMEOUT);
    }

    private void StartAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        imageView.setVisibility(View.VISIBLE);
        imageView.setAnimation(rotateAnimation);
        imageView.startAnimation(rotateAnimation);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without pairing anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stays null until a scan starts with Bluetooth on. The scan callback and the timeout both
     * stop the scan through this field.
     */
    private BluetoothLeScanner bleScanner;

    private void startScan() {

        // With no adapter or with Bluetooth off, asks the user to enable it and returns without
        // scanning. onActivityResult does not start a scan on success, so the retry button must be
        // pressed.
        if (mbluetoothadapter == null || !mbluetoothadapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }

        // getBluetoothLeScanner returns null when Bluetooth is off, in which case no scan starts.
        bleScanner = mbluetoothadapter.getBluetoothLeScanner();
        if (bleScanner != null) {
            Log.e(TAG, "====!bleScanner ====");
            ScanFilter filter = new ScanFilter.Builder()
                    .build();
            // Low-latency mode scans most aggressively, which suits the short window before the
            // timeout stops it.
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            // A single empty filter matches every advertiser, so all narrowing happens in
            // onScanResult by RSSI and name.
            List<ScanFilter> myScanFilters = new ArrayList<ScanFilter>();
            myScanFilters.add(
                    new ScanFilter.Builder()
                            .build());
            bleScanner.startScan(myScanFilters, settings, scanCallback);
        }
    }



    /**
     * Builds the shared UartService from the application context and returns whatever its connect
     * reports. SendString later writes through this same static instance.
     */
    public boolean connectDevice(String address) {
        uartService = UartService.CreateInstance(getApplicationContext());
        connectStat = uartService.connect(address);

        return connectStat;
    }

    static UartService uartService;

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. Masking with 0xFF maps
     * negative bytes into 0..255, so byte -1 gives v = 255 and "FF", and 0x0A gives "0A".
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_ENABLE_BT (1) is handled. Declining Bluetooth closes the screen; accepting
        // only posts a delayed runnable and does not start a scan.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(null);
                    }
                }, 2000);

            } else if (resultCode == RESULT_CANCELED) {
                //bluetooth not enabled...
                this.finish();
                return;
            }
        }
    }

    /**
     * Renders scanlist rows. Each getView call inflates a new row view, and tapping the row
     * connects to that band.
     */
    public class ListAdapter extends BaseAdapter {
        LinearLayout ll_beacon, ll_listv;
        private LayoutInflater mLayInf;
        ArrayList<HashMap<String, String>> mItemList;
        TextView txtdeviceID;


        public ListAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            this.mLayInf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mItemList = list;
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            view = mLayInf.inflate(R.layout.activity_pairing_list_item, viewGroup, false);

            TextView txtName = view.findViewById(R.id.txtName);
            TextView txtAddress = view.findViewById(R.id.txtAddress);
            ll_listv = view.findViewById(R.id.ll_beacon);
            final String deviceName = mItemList.get(position).get("deviceName");
            final String deviceAddress = mItemList.get(position).get("deviceAddress");

            // CHT names are cut at fixed offsets, so only those of at least 13 characters are; the
            // MAC has 12 hex digits once the colons are gone. E.g. "CHT1234567890" at
            // "AA:BB:CC:DD:EE:FF" shows "CHT1234567890(EEFF)" and "1234.567890".
            if(deviceName.contains("CHT") && deviceName.length() >= 13){
                String name = deviceName + "(" + deviceAddress.replace(":","").substring(8,12) + ")";
                String address = deviceName.substring(3,7)+ "."+ deviceName.substring(7,13);
                txtName.setText(name);
                txtAddress.setText(address);
            }else{
                txtName.setText(deviceName);
                txtAddress.setText(deviceAddress);
            }

            ll_listv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connecting happens only on API 23 and later; on older versions the tap does
                    // nothing.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // On success setConnect saves the band and leaves the screen. On failure a
                        // toast shows the tapped address and the list stays open.
                        if (connectDevice(deviceAddress)) {
                            mlistAdapter.notifyDataSetChanged();
                            setConnect(deviceAddress, deviceName);
                        } else {
                            Toast.makeText(DevicePairing.this, deviceAddress + "not found", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            return view;

        }
    }

    /**
     * Stores the band on the user's DeviceModel, sends the start command, then replaces this
     * screen with HomeActivity. It relies on the uartService created by connectDevice just before.
     */
    public void setConnect(String mac, String devicename) {
        mDeviceAddress = mac;
        userModel.Device.Name = userModel.Name;
        userModel.Device.DeviceName = devicename;

        Log.e("DeviceConnection","userModel.Device.FirmwareVersion=:"+ devicename);
        // Names longer than 5 characters keep their last four characters as FirmwareVersion, so
        // "CHT1234567890" gives "7890". Shorter names leave the stored FirmwareVersion unchanged.
        if(devicename.length() > 5) {
            String devicefw = devicename.substring(devicename.length() - 4);
            userModel.Device.FirmwareVersion = devicefw;
        }
        userModel.Device.Key = "";
        // The MAC address is stored in the UUID field, and Key is cleared.
        userModel.Device.UUID = mDeviceAddress;
        userModel.Device.isBind = true;
        userModel.Device.save();
        Log.e("DeviceConnection","userModel.Device.UUID:"+ userModel.Device.UUID);

        // The device and then the user are each saved again inside a transaction.
        List<DeviceModel> devicelist = new ArrayList<>();
        devicelist.add(userModel.Device);
        DeviceModel.saveInTx(devicelist);

        List<UserModel> modellist = new ArrayList<>();
        modellist.add(userModel);
        UserModel.saveInTx(modellist);

        // Hands RESULT_OK back to any caller that started this activity for a result.
        DevicePairing.this.setResult(RESULT_OK, null);
        CMD_Start();

        startActivity(new Intent(DevicePairing.this, HomeActivity.class));
        finish();
    }
    /**
     * Sends "S,16,1," followed by the local time as year,month,day,hour,minute,second with
     * zero-padded fields, then "*E". A time of 9:05:03 ends the string with "09,05,03*E".
     */
    public void CMD_Start() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss");
        String strDate = sdf.format(cal.getTime());
        String Command = "S,16,1," + strDate + "*E";
        SendString(Command);
    }

    /**
     * Writes only when SmartBandService.ConnectState is numerically past STATE_CONNECTING.
     * Otherwise, or if UTF-8 encoding throws, it returns false and nothing is sent. The bytes go
     * out in one writeRXCharacteristic call, and that call's result is returned.
     */
    boolean SendString(String text) {
        Log.i(TAG, "===========SmartBandService=========SendString ===:" + text);
        if (SmartBandService.ConnectState > SmartBandService.STATE_CONNECTING) {
            try {
                byte[] data = null;
                data = text.getBytes("UTF-8");
                return uartService.writeRXCharacteristic(data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Runs on an EventBus background thread. An EVENT_CONNECTED event is only logged, and other
     * event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEventBackground(BLE_Event message) {

        if (message.Type == BLE_Event.EVENT_CONNECTED) {
            Log.e("","=========GPSTimerService===BLE_Event====BLE_Event.EVENT_STOP_GPS_TIMER=");
        }
    }


    /**
     * Besides asking for permission, this method fills mbluetoothadapter and prompts to enable
     * Bluetooth. On API 23+ it also requests fine location, and when Bluetooth is already on it
     * offers location settings if GPS is off.
     */
    public void requestPermission() {
        mbluetoothadapter = null;
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mbluetoothadapter = bluetoothManager.getAdapter();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (mbluetoothadapter == null) {
            Toast.makeText(getApplicationContext(), "Bluetooth is Not Supported", Toast.LENGTH_LONG).show();
        } else {
            if (!mbluetoothadapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, ACTION_REQUEST_ENABLE_BT);
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // BLE scans return results only with location permission on API 23+. The request is
            // asynchronous, so the scan that onCreate starts next can run before the user answers.
            if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_FINE_LOCATION);
            }
        }

        if (mbluetoothadapter == null) {
            Log.e("","=======DeviceConnection=====mbluetoothadapter == null====:");
            Toast.makeText(getApplicationContext(), getString(R.string.ble_msg), Toast.LENGTH_LONG).show();
        } else if (!mbluetoothadapter.isEnabled()) {
            Log.e("","=======DeviceConnection=====!mbluetoothadapter.isEnabled()====:");
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                GPSTracker gpsTracker = new GPSTracker(this);
                Log.i("GPS_STATUS", "" + gpsTracker.isGPSEnabled);

                // When GPSTracker reports GPS off, the user is shown its settings alert with the
                // location message.
                if (!gpsTracker.isGPSEnabled) {
                    gpsTracker.showSettingsAlert(getString(R.string.location_permission_msg));
                }
            }
        }
    }



    /**
     * No menu is inflated; returning true still lets the options menu be shown, though it is
     * empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
