package com.solravel.promossmartband.BLE;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.solravel.promossmartband.Components.OnCompletedListener;
import com.solravel.promossmartband.Event.BLE_Event;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.Notification.NoticeModel;
import com.solravel.promossmartband.Utils.Global;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The bound service that keeps the link to the active user's band: it connects through
 * UartService, sends the commands of the screens as "S,<id>,<args>*E" lines and stores what the
 * band sends.
 */
public class SmartBandService extends Service {
    private static final String TAG = SmartBandService.class.getSimpleName();

    public static final int STATE_DISCONNECT = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    /**
     * Above 2 the band takes commands.
     */
    public static int ConnectState = STATE_DISCONNECT;

    /**
     * Command ids, the second field of each line to the band.
     */
    public static final int CMD_ID_TIME = 16;
    public static final int CMD_ID_SYNC = 17;
    public static final int CMD_ID_BAND_NAME = 18;
    public static final int CMD_ID_USER_INFO = 19;
    public static final int CMD_ID_DAILY_TARGET = 20;
    public static final int CMD_ID_CLOCK_ALARM = 21;
    public static final int CMD_ID_BREAK_REMINDER = 22;
    public static final int CMD_ID_AUTO_SLEEP = 23;
    public static final int CMD_ID_TIME_FORMAT = 24;
    public static final int CMD_ID_UNIT = 25;
    public static final int CMD_ID_GESTURE = 26;
    public static final int CMD_ID_UNIQUE_UNBIND = 27;
    public static final int CMD_ID_UNBIND = 28;
    public static final int CMD_ID_SPORT_START = 29;
    public static final int CMD_ID_SPORT_STOP = 30;
    public static final int CMD_ID_GPS_SPORT = 31;

    private final IBinder mBinder = new LocalBinder();
    private UartService mUartService;
    private UserModel userModel;
    private int reconnectCount = 0;
    private boolean reconnect = true;
    public boolean isFirmwareUpdate = false;

    public class LocalBinder extends Binder {
        public SmartBandService getService() {
            return SmartBandService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUartService = UartService.CreateInstance(this);
        EventBus.getDefault().register(this);
        Refresh();
        ConnectBoundBand();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        reconnect = false;
        mUartService.disconnect();
        mUartService.close();
        super.onDestroy();
    }

    /**
     * Reloads the active user, e.g. after a log out or a switch of user.
     */
    public void Refresh() {
        userModel = UserModel.GetDefaultUser();
    }

    private void ConnectBoundBand() {
        if (userModel != null && userModel.Device != null && userModel.Device.isBind)
            Connect(userModel.Device.UUID);
    }

    public boolean Connect(String mac) {
        reconnect = true;
        return mUartService.connect(mac);
    }

    /**
     * Drops the link; with reconnect, connects again to the band of the user Refresh loaded.
     */
    public void Disconnect(boolean reconnect) {
        this.reconnect = false;
        mUartService.disconnect();
        mUartService.close();
        reconnectCount = 0;
        if (reconnect) ConnectBoundBand();
    }

    public void Destroy() {
        Disconnect(false);
        stopSelf();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(BLE_Event event) {
        if (event.Type == BLE_Event.TYPE_CONNECT) {
            reconnectCount = 0;
            if (userModel != null && userModel.Device != null) {
                userModel.Device.MACAddress = userModel.Device.UUID;
                userModel.Device.save();
            }
            CMD_Set_Time();
            Send(CMD_ID_SYNC);
        } else if (event.Type == BLE_Event.TYPE_DISCONNECT) {
            if (reconnect && !isFirmwareUpdate && reconnectCount < Global.RECONNECT_LIMIT) {
                reconnectCount++;
                ConnectBoundBand();
            }
        }
    }

    /**
     * Writes "S,<id>,<args>*E" to the band; false when the band is away.
     */
    boolean Send(int id, Object... args) {
        StringBuilder line = new StringBuilder("S,").append(id);
        for (Object arg : args) line.append(',').append(arg);
        line.append("*E");
        Log.i(TAG, "Send " + line);
        if (ConnectState < STATE_CONNECTED) return false;
        return mUartService.writeRXCharacteristic(line.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void CMD_Set_Time() {
        Send(CMD_ID_TIME, 1, new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss", Locale.US).format(Calendar.getInstance().getTime()));
    }

    public void CMD_Set_BandName(String name) {
        Send(CMD_ID_BAND_NAME, name);
    }

    public void CMD_Set_UserInfo(int stride, int height, int weight) {
        Send(CMD_ID_USER_INFO, stride, height, weight);
    }

    public void CMD_Set_DailyTarget(int type, int value) {
        Send(CMD_ID_DAILY_TARGET, type, value);
    }

    public void CMD_Set_ClockAlarm(int slot, int hour, int minute, int repeat) {
        Send(CMD_ID_CLOCK_ALARM, slot, hour, minute, repeat);
    }

    public void CMD_Set_BreakReminder(int repeat, int startSec, int endSec) {
        Send(CMD_ID_BREAK_REMINDER, repeat, startSec, endSec);
    }

    public void CMD_Set_AutoSleep(int on, int startSec, int endSec) {
        Send(CMD_ID_AUTO_SLEEP, on, startSec, endSec);
    }

    public void CMD_Set_TimeFormat(int format) {
        Send(CMD_ID_TIME_FORMAT, format);
    }

    public void CMD_Set_Unit(int unit) {
        Send(CMD_ID_UNIT, unit);
    }

    public void CMD_Set_Gesture(int on) {
        Send(CMD_ID_GESTURE, on);
    }

    public void CMD_Unique_UnBind(String key) {
        Send(CMD_ID_UNIQUE_UNBIND, key);
    }

    public void CMD_Set_Unbind() {
        Send(CMD_ID_UNBIND);
    }

    public void CMD_Sport_Start(int type) {
        Send(CMD_ID_SPORT_START, type);
    }

    public void CMD_Sport_Stop() {
        Send(CMD_ID_SPORT_STOP);
    }

    public void CMD_GPSSport(int type, int timerSec, int distanceM, float speedKmh, int kcal) {
        Send(CMD_ID_GPS_SPORT, type, timerSec, distanceM, String.format(Locale.US, "%.1f", speedKmh), kcal);
    }

    public void NoticeAdd(NoticeModel notice) {
    }

    public void NoticeRemove(String key) {
    }

    public void CMD_UpdateFirmware(Uri uri, OnCompletedListener listener) {
        listener.OnCompleted(false);
    }

    public void CMD_UpdateResources(byte[] data, OnCompletedListener listener) {
        listener.OnCompleted(false);
    }
}
