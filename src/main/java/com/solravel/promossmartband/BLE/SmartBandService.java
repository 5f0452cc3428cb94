/*
 * Keeps the active user's band linked and turns its data into stored records. UartService writes
 * the static ConnectState and posts link events and the band's lines on the event bus. On connect
 * this service sets the band's clock and asks for a sync. Each incoming line updates the
 * DeviceModel row and, for readings and raw records, adds history rows without duplicates; raw
 * records also feed the day, week, month and year totals and the sleep spans. Screens call the
 * CMD_ methods, which all go through Send and only write while ConnectState is STATE_CONNECTED.
 * The find-phone alert, notices and file updates build on the same Send path.
 */
package com.solravel.promossmartband.BLE;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solravel.promossmartband.Components.OnCompletedListener;
import com.solravel.promossmartband.Event.BLE_Event;
import com.solravel.promossmartband.Event.BLE_UartCmdEvent;
import com.solravel.promossmartband.Event.DFU_Event;
import com.solravel.promossmartband.Event.Device_BatteryPercentEvent;
import com.solravel.promossmartband.Event.Device_CurrentDataChangedEvent;
import com.solravel.promossmartband.Event.Device_FatigueEvent;
import com.solravel.promossmartband.Event.Device_HeartRateEvent;
import com.solravel.promossmartband.Event.Device_HeartSpO2Event;
import com.solravel.promossmartband.MODEL.DeviceDailyModel;
import com.solravel.promossmartband.MODEL.DeviceDailySleepModel;
import com.solravel.promossmartband.MODEL.DeviceHeartModel;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceMonthlyModel;
import com.solravel.promossmartband.MODEL.DeviceRawModel;
import com.solravel.promossmartband.MODEL.DeviceWeeklyModel;
import com.solravel.promossmartband.MODEL.DeviceYearlyModel;
import com.solravel.promossmartband.MODEL.OpenNoticeModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.Notification.NoticeBroadcastReceiver;
import com.solravel.promossmartband.Notification.NoticeModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.Global;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The bound service that keeps the link to the active user's band: it connects through
 * UartService, sends the commands of the screens as "S,<id>,<args>*E" lines and stores what the
 * band sends.
 */
public class SmartBandService extends Service {
    private static final String TAG = SmartBandService.class.getSimpleName();

    /**
     * The three states are ordered so that Send can test with a single comparison against
     * STATE_CONNECTED; UartService sets them as the GATT link changes.
     */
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

    /**
     * Returned by onBind, so a bound client can call getService and then call this service's
     * public methods directly.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * The app-wide UartService instance, so disconnect and close here end the link for every
     * screen.
     */
    private UartService mUartService;
    /**
     * Null when no user is signed in; each method below that reads it checks for null first and
     * otherwise does nothing.
     */
    private UserModel userModel;
    /**
     * Retries since the last successful connect; TYPE_CONNECT and Disconnect reset it, and
     * Global.RECONNECT_LIMIT caps it.
     */
    private int reconnectCount = 0;
    /**
     * Whether a dropped link is retried; Connect sets it, while Disconnect and onDestroy clear it.
     */
    private boolean reconnect = true;
    /**
     * Public flag: while true, a dropped link is not retried.
     */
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
        // CreateInstance returns the shared instance, so a link the pairing screen already opened
        // is reused rather than duplicated.
        mUartService = UartService.CreateInstance(this);
        EventBus.getDefault().register(this);
        // Phone-state broadcasts go to callReceiver, which holds this service, for the service's
        // whole life; onDestroy unregisters it.
        registerReceiver(callReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Refresh must come first, because ConnectBoundBand reads userModel.
        Refresh();
        ConnectBoundBand();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start after a log-out and log-in: link the band of the user now active.
        if (ConnectState == STATE_DISCONNECT) {
            Refresh();
            ConnectBoundBand();
        }
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then connects the bound band again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(callReceiver);
        // Releases the alert player, its receiver and its notification if a find-phone alert is
        // still playing.
        StopFinder();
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

    /**
     * Connects only when a user is loaded and that user's device is marked isBind. Its UUID field
     * is the address that UartService.connect checks.
     */
    private void ConnectBoundBand() {
        if (userModel != null && userModel.Device != null && userModel.Device.isBind)
            Connect(userModel.Device.UUID);
    }

    /**
     * Re-arms automatic retries. A true result only means a GATT connect was started; the link
     * itself arrives later as TYPE_CONNECT.
     */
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
        // A fresh count gives the reconnect below, and any later link, the full
        // Global.RECONNECT_LIMIT retries.
        reconnectCount = 0;
        if (reconnect) ConnectBoundBand();
    }

    public void Destroy() {
        // Stops the started service. Android keeps it running while clients are still bound.
        Disconnect(false);
        stopSelf();
    }

    /**
     * Link events come on the GATT callback's thread (a binder thread), which is where the band's
     * lines are stored too.
     */
    @Subscribe
    public void onMessageEvent(BLE_Event event) {
        // After a connect, the retry counter is reset, the device's UUID is copied into
        // MACAddress, the band's clock is set and a sync is requested. TYPE_SYNC_START is posted
        // only if the sync line was written.
        if (event.Type == BLE_Event.TYPE_CONNECT) {
            reconnectCount = 0;
            if (userModel != null) {
                DeviceModel device = DeviceModel.findById(DeviceModel.class, userModel.Device.getId());
                device.MACAddress = device.UUID;
                device.save();
            }
            CMD_Set_Time();
            if (Send(CMD_ID_SYNC)) EventBus.getDefault().post(new BLE_Event(BLE_Event.TYPE_SYNC_START));
        } else if (event.Type == BLE_Event.TYPE_DISCONNECT) {
            // Each failed retry reports a disconnect again, so this runs once per failure. The
            // count reaches the limit after Global.RECONNECT_LIMIT failures in a row, and retries
            // then stop until the next connect or Disconnect.
            if (reconnect && !isFirmwareUpdate && reconnectCount < Global.RECONNECT_LIMIT) {
                reconnectCount++;
                ConnectBoundBand();
            }
        }
    }

    /**
     * The band's lines, "<type>,<id>,<fields>*<checksum>", fields counted from the type at 0:
     * 144 raw record, read by DeviceRawModel.Create; a record covers the time since the one before.
     * 145 raw end: all records sent.
     * 146 current activity: [2] today's steps, [3] distance m, [4] kcal, [5] heart rate, [6] SpO2.
     * 147 current state: [2] battery percent.
     * 148 firmware version: [2] the version, e.g. 4.10.
     * 149 heart rate, 150 SpO2: [2] date yyMMdd, [3] time HHmm, [4] the value.
     * 164 fatigue: [2] date yyMMdd, [3] time HHmm, [4] fatigue, [5] stress.
     */
    @Subscribe
    public void onMessageEvent(BLE_UartCmdEvent event) {
        // Without a user there is no device row to update, so the line is dropped.
        if (userModel == null) return;
        String[] f = event.cmd;
        // The device row is read again from the database for every line, and each branch saves it
        // itself.
        DeviceModel device = DeviceModel.findById(DeviceModel.class, userModel.Device.getId());
        if (event.ID == BLE_UartCmdEvent.CMD_RAW_DATA) {
            // DeviceRawModel.Create parses the fields; the device id is set here before the record
            // is stored.
            DeviceRawModel raw = DeviceRawModel.Create(f);
            raw.DeviceId = device.getId();
            StoreRaw(raw);
        } else if (event.ID == BLE_UartCmdEvent.CMD_RAW_END) {
            // Posted on this thread. HomeActivity handles it on the main thread and rebuilds its
            // steps and sleep pages.
            EventBus.getDefault().post(new BLE_Event(BLE_Event.TYPE_SYNC_END));
        } else if (event.ID == BLE_UartCmdEvent.CMD_CURRENT_ACTIVITY) {
            // For example, "146,x,5230,3870,210.5,72,98" stores 5230 steps, 3870 m, 210.5 kcal,
            // heart rate 72 and SpO2 98. The fatigue and stress sent in the event keep their last
            // stored values.
            device.CurrentSteps = Integer.parseInt(f[2]);
            device.CurrentDistance = Double.parseDouble(f[3]);
            device.CurrentCalories = Double.parseDouble(f[4]);
            device.CurrentHeartrate = Integer.parseInt(f[5]);
            device.CurrentSpo2 = Integer.parseInt(f[6]);
            device.save();
            // UI events are handed to the main looper, because this handler runs on the GATT
            // callback's thread.
            PostMain(new Device_CurrentDataChangedEvent(device.CurrentSteps, device.CurrentDistance, device.CurrentCalories,
                    device.CurrentHeartrate, device.CurrentSpo2, device.CurrentFatigue, device.CurrentStress));
        } else if (event.ID == BLE_UartCmdEvent.CMD_CURRENT_STATE) {
            device.Battery = Integer.parseInt(f[2]);
            device.save();
            PostMain(new Device_BatteryPercentEvent(device.Battery));
        } else if (event.ID == BLE_UartCmdEvent.CMD_FIRMWARE_VERSION) {
            // When no version is stored yet, the first report also counts as a change and posts
            // TYPE_FW_CHANGED.
            boolean changed = !f[2].equals(device.FirmwareVersion);
            device.FirmwareVersion = f[2];
            device.save();
            if (changed) EventBus.getDefault().post(new BLE_Event(BLE_Event.TYPE_FW_CHANGED));
        } else if (event.ID == BLE_UartCmdEvent.CMD_HEART_DATA) {
            // The value sent becomes the current heart rate even when an earlier row with the same
            // time kept the history unchanged.
            device.CurrentHeartrate = StoreReading(device, f, 149, f[4]);
            device.save();
            PostMain(new Device_HeartRateEvent(device.CurrentHeartrate));
        } else if (event.ID == BLE_UartCmdEvent.CMD_HEART_SPO2_DATA) {
            device.CurrentSpo2 = StoreReading(device, f, 150, f[4]);
            device.save();
            PostMain(new Device_HeartSpO2Event(device.CurrentSpo2));
        } else if (event.ID == BLE_UartCmdEvent.CMD_Fatigue) {
            // Fatigue and stress share the table with heart rate and SpO2. The type codes 1641 and
            // 1642 keep them apart from 149, 150 and each other.
            device.CurrentFatigue = StoreReading(device, f, 1641, f[4]);
            device.CurrentStress = StoreReading(device, f, 1642, f[5]);
            device.save();
            PostMain(new Device_FatigueEvent(device.CurrentFatigue, device.CurrentStress));
        }
    }

    /**
     * Each call queues the event on the main looper, so subscribers see it after this handler
     * returns, in posting order.
     */
    private void PostMain(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * A row is saved only if none exists for the same device, date, time and type. A resent
     * reading therefore leaves the first stored value, but the value returned is always the one
     * just sent. parseInt drops leading zeros, so the time "0930" is stored as 930.
     */
    private int StoreReading(DeviceModel device, String[] f, int type, String value) {
        DeviceHeartModel reading = new DeviceHeartModel();
        reading.DeviceId = device.getId();
        reading.Date = Integer.parseInt(f[2]);
        reading.Time = Integer.parseInt(f[3]);
        reading.Type = type;
        reading.Value = Integer.parseInt(value);
        if (DeviceHeartModel.count(DeviceHeartModel.class, "Device_id = ? and Date = ? and Time = ? and Type = ?",
                new String[]{String.valueOf(reading.DeviceId), f[2], f[3], String.valueOf(type)}) == 0) reading.save();
        return reading.Value;
    }

    /**
     * Stores a raw record once (a re-sync sends stored records again) and adds it to the totals.
     */
    private void StoreRaw(DeviceRawModel raw) {
        String device = String.valueOf(raw.DeviceId), date = String.valueOf(raw.Date), time = String.valueOf(raw.Time);
        // A record already stored for this device and time is ignored, so its amounts are not
        // counted twice.
        if (DeviceRawModel.count(DeviceRawModel.class, "Device_id = ? and Date = ? and Time = ?", new String[]{device, date, time}) > 0) return;
        // The newest stored record strictly before this one. It is fetched before raw.save, so the
        // new record cannot be its own predecessor; StoreSleep uses it for the minutes covered.
        List<DeviceRawModel> before = DeviceRawModel.find(DeviceRawModel.class, "Device_id = ? and (Date < ? or (Date = ? and Time < ?))",
                new String[]{device, date, date, time}, null, "Date desc, Time desc", "1");
        raw.save();
        // Steps, distance and kcal always go to the record's own day. Sleep minutes go to the
        // night's day in StoreSleep.
        AddTotals(raw.DeviceId, raw.Date, raw.Steps, raw.Distance, raw.Calories, 0, 0, 0);
        if (raw.Status == DeviceRawModel.STATUS_LIGHT_SLEEP || raw.Status == DeviceRawModel.STATUS_DEEP_SLEEP)
            StoreSleep(raw, before.isEmpty() ? null : before.get(0));
    }

    /**
     * A sleep span is a run of light and deep sleep records. A night counts for the day it began
     * (a span starting before noon for the day before); between two spans of one night the band
     * was awake.
     */
    private void StoreSleep(DeviceRawModel raw, DeviceRawModel prev) {
        List<DeviceDailySleepModel> last = DeviceDailySleepModel.find(DeviceDailySleepModel.class, "Device_id = ?",
                new String[]{String.valueOf(raw.DeviceId)}, null, "End_date desc, End_time desc", "1");
        DeviceDailySleepModel span = last.isEmpty() ? null : last.get(0);
        // The span is extended only if the latest span ended exactly at the previous record. For
        // example, a span ending at the 23:40 record with a new record at 23:50 grows by 10
        // minutes; anything else starts a new span.
        boolean extend = span != null && prev != null && span.EndDate == prev.Date && span.EndTime == prev.Time;
        Calendar night = extend ? Global.ConvDbDateToDate(span.StartDate, span.StartTime) : Global.ConvDbDateToDate(raw.Date, raw.Time);
        // Moving back 12 hours gives the day of the night. A span starting at 02:00 becomes 14:00
        // the day before; one starting at 22:00 becomes 10:00 the same day.
        night.add(Calendar.HOUR_OF_DAY, -12);
        DeviceDailyModel daily = Daily(raw.DeviceId, Global.ConvDateToDBDate(night));
        int awake = 0;
        if (!extend) {
            // Awake time is counted only when the previous span belongs to the same night's day
            // row. It is the gap from that span's end to the previous record; for example, an end
            // at 01:00 and a previous record at 01:30 give 30 minutes.
            if (span != null && span.DailyId == daily.getId()) awake = Minutes(span.EndDate, span.EndTime, prev.Date, prev.Time);
            span = new DeviceDailySleepModel();
            span.DeviceId = raw.DeviceId;
            span.DailyId = daily.getId();
            span.StartDate = raw.Date;
            span.StartTime = raw.Time;
        }
        // A record covers the time since the one before, so the first record ever stored adds 0
        // minutes. Deep records count as deep and every other sleep record as light.
        int minutes = prev == null ? 0 : Minutes(prev.Date, prev.Time, raw.Date, raw.Time);
        int deep = raw.Status == DeviceRawModel.STATUS_DEEP_SLEEP ? minutes : 0;
        span.EndDate = raw.Date;
        span.EndTime = raw.Time;
        span.Deep += deep;
        span.Light += minutes - deep;
        span.Awake += awake;
        span.save();
        // Sleep goes into the totals for the night's day, daily.Date, which can be the day before
        // raw.Date.
        AddTotals(raw.DeviceId, daily.Date, 0, 0, 0, deep, minutes - deep, awake);
    }

    /**
     * Rounded to the nearest minute; the result is negative when the "to" time comes before the
     * "from" time.
     */
    private static int Minutes(int fromDate, int fromTime, int toDate, int toTime) {
        return (int) Math.round((Global.ConvDbDateToDate(toDate, toTime).getTimeInMillis()
                - Global.ConvDbDateToDate(fromDate, fromTime).getTimeInMillis()) / 60000.0);
    }

    /**
     * Finds or creates the day row. A new row is saved at once so its id can serve as a sleep
     * span's DailyId.
     */
    private static DeviceDailyModel Daily(long deviceId, int date) {
        List<DeviceDailyModel> days = DeviceDailyModel.find(DeviceDailyModel.class, "Device_id = ? and Date = ?",
                String.valueOf(deviceId), String.valueOf(date));
        if (!days.isEmpty()) return days.get(0);
        DeviceDailyModel day = new DeviceDailyModel();
        day.DeviceId = deviceId;
        day.Date = date;
        day.save();
        return day;
    }

    /**
     * Adds to the day's row and to the rows of its week (keyed by its Sunday), month (by the 1st)
     * and year (by Jan 1), as the charts look them up; distance in m, sleep in minutes.
     */
    private static void AddTotals(long deviceId, int date, int steps, int distance, int kcal, int deep, int light, int awake) {
        DeviceDailyModel day = Daily(deviceId, date);
        day.Steps += steps; day.Distance += distance; day.Calories += kcal;
        day.Sleep_Deep += deep; day.Sleep_Light += light; day.Sleep_Awake += awake;
        day.save();

        String device = String.valueOf(deviceId);
        Calendar cal = Global.ConvDbDateToDate(date);
        // DAY_OF_WEEK runs from Sunday (1) to Saturday (7), so a Wednesday (4) moves 1 - 4 = -3
        // days back to its Sunday.
        cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
        int sunday = Global.ConvDateToDBDate(cal);
        List<DeviceWeeklyModel> weeks = DeviceWeeklyModel.find(DeviceWeeklyModel.class, "Device_id = ? and Start_date = ?", device, String.valueOf(sunday));
        DeviceWeeklyModel week = weeks.isEmpty() ? new DeviceWeeklyModel() : weeks.get(0);
        // From Sunday to Saturday; EndDate is written again on every call, with the same value for
        // an existing row.
        cal.add(Calendar.DATE, 6);
        week.DeviceId = deviceId; week.StartDate = sunday; week.EndDate = Global.ConvDateToDBDate(cal);
        week.Steps += steps; week.Distance += distance; week.Calories += kcal;
        week.Sleep_Deep += deep; week.Sleep_Light += light; week.Sleep_Awake += awake;
        week.save();

        // cal was moved to the week's Saturday, so the month starts again from the day itself.
        cal = Global.ConvDbDateToDate(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String first = String.valueOf(Global.ConvDateToDBDate(cal));
        List<DeviceMonthlyModel> months = DeviceMonthlyModel.find(DeviceMonthlyModel.class, "Device_id = ? and Date = ?", device, first);
        DeviceMonthlyModel month = months.isEmpty() ? new DeviceMonthlyModel() : months.get(0);
        month.DeviceId = deviceId; month.Date = Integer.parseInt(first);
        month.Steps += steps; month.Distance += distance; month.Calories += kcal;
        month.Sleep_Deep += deep; month.Sleep_Light += light; month.Sleep_Awake += awake;
        month.save();

        // cal is still on the 1st of the month, so setting January gives Jan 1 of the same year.
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        String jan1 = String.valueOf(Global.ConvDateToDBDate(cal));
        List<DeviceYearlyModel> years = DeviceYearlyModel.find(DeviceYearlyModel.class, "Device_id = ? and Date = ?", device, jan1);
        DeviceYearlyModel year = years.isEmpty() ? new DeviceYearlyModel() : years.get(0);
        year.DeviceId = deviceId; year.Date = Integer.parseInt(jan1);
        year.Steps += steps; year.Distance += distance; year.Calories += kcal;
        year.Sleep_Deep += deep; year.Sleep_Light += light; year.Sleep_Awake += awake;
        year.save();
    }

    /**
     * Writes "S,<id>,<args>*E" to the band; false when the band is away.
     */
    boolean Send(int id, Object... args) {
        // For example, Send(CMD_ID_UNIT, 1) builds "S,25,1*E"; each argument is appended as its
        // string form.
        StringBuilder line = new StringBuilder("S,").append(id);
        for (Object arg : args) line.append(',').append(arg);
        line.append("*E");
        // The line is logged even when the band is away and nothing is written.
        Log.i(TAG, "Send " + line);
        // True only if writeRXCharacteristic started the write.
        if (ConnectState < STATE_CONNECTED) return false;
        return mUartService.writeRXCharacteristic(line.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void CMD_Set_Time() {
        // The formatted time brings its own commas, so the band receives 1 followed by six fields.
        // Locale.US keeps the digits ASCII.
        Send(CMD_ID_TIME, 1, new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss", Locale.US).format(Calendar.getInstance().getTime()));
    }

    /**
     * This and the other one-line CMD_ methods pass their arguments to Send in field order and
     * ignore whether the line was written.
     */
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

    /**
     * Find the phone: when the band asks for it and the user's Device.SearchEnable is on, the
     * phone plays BAND_FINDER_MUSIC, up to MUTE_LIMIT times, and shows the NOTIFY_FIND_ID
     * notification, whose OK and Cancel stop it.
     */
    private MediaPlayer finder;
    /**
     * Completed plays of the current alert; StartFinder resets it to 0.
     */
    private int finderPlays;

    /**
     * Turns the notification's OK and Cancel broadcasts into bus events, so the stop runs in
     * onFinderEvent on the main thread. It is registered only while an alert plays.
     */
    private final BroadcastReceiver finderActions = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EventBus.getDefault().post(new BLE_Event(Global.OK_ACTION.equals(intent.getAction())
                    ? BLE_Event.EVENT_NOTI_OK_ACTION : BLE_Event.EVENT_NOTI_CANCEL_ACTION));
        }
    };

    @Subscribe
    public void onFindPhone(BLE_UartCmdEvent event) {
        // Runs on the GATT thread; posting EVENT_START_MUSIC moves the player's creation to the
        // main thread.
        if (event.ID != BLE_UartCmdEvent.CMD_FIND_PHONE || userModel == null) return;
        if (DeviceModel.findById(DeviceModel.class, userModel.Device.getId()).SearchEnable)
            EventBus.getDefault().post(new BLE_Event(BLE_Event.EVENT_START_MUSIC));
    }

    /**
     * Start and stop both run on the main thread, so finder is touched from a single thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinderEvent(BLE_Event event) {
        if (event.Type == BLE_Event.EVENT_START_MUSIC) StartFinder();
        else if (event.Type == BLE_Event.EVENT_STOP_MUSIC || event.Type == BLE_Event.EVENT_NOTI_OK_ACTION
                || event.Type == BLE_Event.EVENT_NOTI_CANCEL_ACTION) StopFinder();
    }

    private void StartFinder() {
        // A second request while the alert plays is ignored.
        if (finder != null) return;
        finderPlays = 0;
        finder = MediaPlayer.create(this, Global.BAND_FINDER_MUSIC);
        finder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // With a MUTE_LIMIT of 3, the first two completions restart the sound and the
                // third posts EVENT_STOP_MUSIC, so it plays three times.
                if (++finderPlays < Global.MUTE_LIMIT) player.start();
                else EventBus.getDefault().post(new BLE_Event(BLE_Event.EVENT_STOP_MUSIC));
            }
        });
        finder.start();
        IntentFilter actions = new IntentFilter(Global.OK_ACTION);
        actions.addAction(Global.CANCEL_ACTION);
        // Registered here and unregistered in StopFinder. Both are guarded by the finder null
        // check, so the calls always come in pairs.
        registerReceiver(finderActions, actions);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_app_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.find_phone_msg))
                .addAction(0, getString(R.string.ok), PendingIntent.getBroadcast(this, 0, new Intent(Global.OK_ACTION), 0))
                .addAction(0, getString(R.string.cancel), PendingIntent.getBroadcast(this, 0, new Intent(Global.CANCEL_ACTION), 0));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(Global.NOTIFY_FIND_ID, builder.build());
    }

    private void StopFinder() {
        if (finder == null) return;
        finder.release();
        finder = null;
        unregisterReceiver(finderActions);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Global.NOTIFY_FIND_ID);
    }

    public void CMD_Sport_Start(int type) {
        Send(CMD_ID_SPORT_START, type);
    }

    public void CMD_Sport_Stop() {
        Send(CMD_ID_SPORT_STOP);
    }

    public void CMD_GPSSport(int type, int timerSec, int distanceM, float speedKmh, int kcal) {
        // One decimal with Locale.US gives a '.' separator; for example, 7.25 km/h is sent as
        // "7.3".
        Send(CMD_ID_GPS_SPORT, type, timerSec, distanceM, String.format(Locale.US, "%.1f", speedKmh), kcal);
    }

    /**
     * Notices: "S,48,<id>,<type>,<Base64 message>*E" shows one on the band, "S,49,<id>*E" takes it off.
     */
    public static final int CMD_ID_NOTICE_ADD = 48;
    public static final int CMD_ID_NOTICE_REMOVE = 49;
    /**
     * Maps a notice's key to the id it was shown with on the band, so NoticeRemove can take it off
     * by key. A notice enters only if its line was written.
     */
    private final Map<String, Integer> noticeIds = new HashMap<>();
    private final NoticeBroadcastReceiver callReceiver = new NoticeBroadcastReceiver(this);

    /**
     * Sends a notice of a kind the user's OpenNoticeModel lets through (Gmail, which has no switch
     * of its own, as Others) and remembers its id by its key.
     */
    public void NoticeAdd(NoticeModel notice) {
        if (userModel == null) return;
        OpenNoticeModel o = OpenNoticeModel.findById(OpenNoticeModel.class, userModel.OpenNotice.getId());
        // Indexed by notice.type, so the order must match the type numbers. Index 11 is never let
        // through, and index 12 follows the Others switch.
        boolean[] open = {o.IncomingCall, o.Misscall, o.Others, o.SMS, o.Calendar, o.Facebook, o.Skype, o.WhatsApp,
                o.Twitter, o.Wechat, o.Line, false, o.Others};
        if (open[notice.type] && Send(CMD_ID_NOTICE_ADD, notice.id, notice.type, notice.message.replace("\n", "")))
            noticeIds.put(notice.key, notice.id);
    }

    public void NoticeRemove(String key) {
        // The entry is removed first, so removing the same key twice sends only one line.
        Integer id = noticeIds.remove(key);
        if (id != null) Send(CMD_ID_NOTICE_REMOVE, id);
    }

    /**
     * A file goes to the band as "S,64,<kind>,<size>,<crc32>*E", then "S,65,<offset>,<hex>*E" for
     * each chunk and "S,66*E" at its end, when the band checks the whole file and restarts with it.
     */
    public static final int CMD_ID_UPDATE_START = 64;
    public static final int CMD_ID_UPDATE_DATA = 65;
    public static final int CMD_ID_UPDATE_END = 66;
    public static final int UPDATE_FIRMWARE = 1;
    public static final int UPDATE_RESOURCES = 2;
    /**
     * 16 bytes per data line, that is 32 hex characters.
     */
    private static final int UPDATE_CHUNK = 16;

    /**
     * Sends the firmware on the caller's thread, UpdateFw's worker.
     */
    public void CMD_UpdateFirmware(Uri uri, OnCompletedListener listener) {
        // The whole file is read into memory first, because the start line needs its size and CRC.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) file.write(buffer, 0, n);
        } catch (IOException e) {
            // A read failure posts an error and answers false without sending anything to the
            // band.
            PostMain(new DFU_Event(DFU_Event.TYPE_ERROR, e.toString()));
            listener.OnCompleted(false);
            return;
        }
        // The listener is called on the caller's worker thread, after every progress event has
        // been queued.
        listener.OnCompleted(Update(UPDATE_FIRMWARE, file.toByteArray()));
    }

    /**
     * Sends the resources on a worker thread and answers on the main thread.
     */
    public void CMD_UpdateResources(final byte[] data, final OnCompletedListener listener) {
        // Each call starts a new thread, which ends when the update ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean completed = Update(UPDATE_RESOURCES, data);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnCompleted(completed);
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the percent sent after each chunk on the main thread, ahead of the caller's answer;
     * abort when the band is away at the start, error when the link is lost on the way.
     */
    private boolean Update(int kind, byte[] data) {
        // The CRC32 of the whole file, sent in decimal as a value from 0 to 4294967295.
        CRC32 crc = new CRC32();
        crc.update(data);
        if (!Send(CMD_ID_UPDATE_START, kind, data.length, crc.getValue())) {
            PostMain(new DFU_Event(DFU_Event.TYPE_ABORT));
            return false;
        }
        // For a 40-byte file the chunks are 0–15, 16–31 and 32–39, posting 40, 80 and 100 percent.
        for (int offset = 0; offset < data.length; offset += UPDATE_CHUNK) {
            int end = Math.min(offset + UPDATE_CHUNK, data.length);
            StringBuilder hex = new StringBuilder();
            // For a byte, %02X adds 256 to negative values, so -1 is sent as "FF".
            for (int i = offset; i < end; i++) hex.append(String.format("%02X", data[i]));
            if (!Send(CMD_ID_UPDATE_DATA, offset, hex)) {
                PostMain(new DFU_Event(DFU_Event.TYPE_ERROR, "Link lost after " + offset + " of " + data.length + " bytes"));
                return false;
            }
            PostMain(new DFU_Event(DFU_Event.TYPE_PROGRESS, end * 100 / data.length));
        }
        // The end line is sent only after every chunk was written.
        if (Send(CMD_ID_UPDATE_END)) return true;
        PostMain(new DFU_Event(DFU_Event.TYPE_ERROR, "Link lost at the end of the file"));
        return false;
    }
}
