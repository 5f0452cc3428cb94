/*
 * Holds the single GATT connection to the band and reports its life on the event bus while setting
 * SmartBandService.ConnectState. connect opens a link or reuses the open one for the same address.
 * The callback discovers services once the link is up, turns on notifications on TX and only then
 * reports TYPE_CONNECT. Each notified value is posted as a line, and writeRXCharacteristic sends
 * one value on RX.
 */
package com.solravel.promossmartband.BLE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.solravel.promossmartband.Event.BLE_Event;
import com.solravel.promossmartband.Event.BLE_UartCmdEvent;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * GATT client of the band's Nordic UART service: text goes to the band on RX, and each line the
 * band notifies on TX is posted as a BLE_UartCmdEvent. One instance serves the whole app, so the
 * link opened by the pairing screen is the one SmartBandService keeps.
 */
public class UartService {
    private static final String TAG = UartService.class.getSimpleName();

    public static final UUID RX_SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * The standard descriptor; writing ENABLE_NOTIFICATION_VALUE to it asks the band to send TX
     * notifications.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static UartService instance;

    private final Context context;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;

    private UartService(Context context) {
        this.context = context;
    }

    public static UartService CreateInstance(Context context) {
        // The application context is kept, so the shared instance holds no activity.
        if (instance == null) instance = new UartService(context.getApplicationContext());
        return instance;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange " + status + " " + newState);
            // A link-level connect only; Send keeps refusing until services are found and
            // notifications are on.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                SmartBandService.ConnectState = SmartBandService.STATE_CONNECTING;
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                SmartBandService.ConnectState = SmartBandService.STATE_DISCONNECT;
                EventBus.getDefault().post(new BLE_Event(BLE_Event.TYPE_DISCONNECT));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Discovery failure or a band without TX posts TYPE_ERROR and leaves ConnectState at
            // STATE_CONNECTING, so Send keeps refusing.
            if (status != BluetoothGatt.GATT_SUCCESS || !enableTXNotification()) {
                EventBus.getDefault().post(new BLE_Event(BLE_Event.TYPE_ERROR));
                return;
            }
            SmartBandService.ConnectState = SmartBandService.STATE_CONNECTED;
            EventBus.getDefault().post(new BLE_Event(BLE_Event.TYPE_CONNECT));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (!TX_CHAR_UUID.equals(characteristic.getUuid())) return;
            // Each notification is taken as one whole line, trimmed of surrounding whitespace.
            String line = new String(characteristic.getValue(), StandardCharsets.UTF_8).trim();
            try {
                EventBus.getDefault().post(new BLE_UartCmdEvent(line));
            } catch (RuntimeException e) {
                Log.e(TAG, "malformed line " + line, e);
            }
        }
    };

    public boolean connect(final String address) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // Returns false without a Bluetooth adapter, or for a null or malformed address.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) return false;
        // For the same address the existing GATT object is reused: if the link is not down,
        // nothing is done; otherwise it is asked to connect again.
        if (mBluetoothGatt != null && address.equals(mBluetoothDeviceAddress)) {
            if (SmartBandService.ConnectState != SmartBandService.STATE_DISCONNECT) return true;
            SmartBandService.ConnectState = SmartBandService.STATE_CONNECTING;
            return mBluetoothGatt.connect();
        }
        // Another address: the old link is closed first, which also resets ConnectState.
        close();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        SmartBandService.ConnectState = SmartBandService.STATE_CONNECTING;
        // autoConnect false starts a direct connection attempt; the result arrives in
        // onConnectionStateChange.
        mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        // The GATT object is kept, so connect to the same address can reuse it; the callback
        // reports the disconnect later.
        if (mBluetoothGatt != null) mBluetoothGatt.disconnect();
    }

    public void close() {
        if (mBluetoothGatt == null) return;
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mBluetoothDeviceAddress = null;
        // Set here directly, because close does not wait for a disconnect callback.
        SmartBandService.ConnectState = SmartBandService.STATE_DISCONNECT;
    }

    private boolean enableTXNotification() {
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic tx = service == null ? null : service.getCharacteristic(TX_CHAR_UUID);
        // False when the band offers no UART service or no TX characteristic.
        if (tx == null) return false;
        mBluetoothGatt.setCharacteristicNotification(tx, true);
        BluetoothGattDescriptor descriptor = tx.getDescriptor(CCCD);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
        return true;
    }

    public boolean writeRXCharacteristic(byte[] value) {
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic rx = service == null ? null : service.getCharacteristic(RX_CHAR_UUID);
        // False without a link or RX characteristic; otherwise the result only tells whether the
        // write was started.
        if (rx == null) return false;
        rx.setValue(value);
        return mBluetoothGatt.writeCharacteristic(rx);
    }
}
