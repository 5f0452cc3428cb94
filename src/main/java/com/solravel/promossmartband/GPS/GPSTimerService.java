/*
 * A started service that, once a second, counts elapsed seconds, reads the latest GPS position and
 * posts both as a Device_TimerEvent on the default EventBus. onStart resets the counters, takes a
 * partial wake lock and starts the tick chain, and onDestroy stops the chain, frees the lock and
 * unregisters. BLE_Event messages arriving on a background thread pause or resume counting or zero
 * the calorie counter, while the tick keeps rescheduling itself.
 */
package com.solravel.promossmartband.GPS;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.solravel.promossmartband.Event.BLE_Event;
import com.solravel.promossmartband.Event.Device_TimerEvent;
import com.solravel.promossmartband.TABS.GPSTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GPSTimerService extends Service {

    /**
     * Built on the thread that creates the service, so every tick of showTime runs on the main
     * thread.
     */
    private Handler handler = new Handler();
    private boolean isStopTimer = false;
    /**
     * Seconds counted while not paused; reset to 0 on each start and on destroy.
     */
    public int Timer = 0;
    /**
     * Counts in step with Timer but can also be zeroed on its own by a BLE_Event, so it can be
     * lower than Timer.
     */
    public int Calories_timer = 0;
    Location currLocation = null;
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 5;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 2000;
    private static GPSTracker gps;
    /**
     * Static and only overwritten when a fix is available, so a tick without a fix posts the
     * previous position, or 0.0 before any fix.
     */
    private static double la;
    private static double lon;
    public static LocationManager locationManager;
    public EventBus events;
    Context context;
    private PowerManager.WakeLock mWakeLock;


    @Override
    public void onStart(Intent intent, int startId) {
        acquireWakeLock();
        Log.e("","=======GPSTimerService=====onStart=:");
        Timer = 0;
        Calories_timer = 0;
        isStopTimer = false;
        events = EventBus.getDefault();
        // Registering lets BLE_Event messages pause and resume the counting; a second start
        // request finds the service registered already.
        if (!events.isRegistered(this)) {
            events.register(this);
        }
        context = this.getApplicationContext();

        // A second start request restarts the one tick chain instead of adding another.
        handler.removeCallbacks(showTime);
        handler.postDelayed(showTime, 1000);
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        releaseWakeLock();
        Timer = 0;
        Calories_timer = 0;
        isStopTimer = false;
        handler.removeCallbacks(showTime); // stop timer
        events.unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    // Ticks once per second: counts time, reads the GPS position and posts it
    private  Runnable  showTime= new Runnable() {
        public void run() {
            if(!isStopTimer) {
                Timer++;
                Calories_timer++;
                // get GPS
                gps = new GPSTracker(context );
                if(gps.canGetLocation()) {
                    la = gps.getLatitude();
                    lon = gps.getLongitude();
                    Log.e("Marker", "=========GPSTimerService==00=GPSTracker=" + la + "-" + lon);
                }

                // The service registers itself for BLE_Event in onStart, so while it runs this
                // check passes and each counted tick posts an event.
                if(events.hasSubscriberForEvent(BLE_Event.class) ) {
                    events.post(new Device_TimerEvent(Timer, Calories_timer, la, lon));
                }
            }
            // Rescheduled outside the pause check, so the chain keeps running while paused and
            // counting resumes on the first tick after a start event.
            handler.postDelayed(this, 1000);
        }
    };

    private void acquireWakeLock(){
        Log.e("MyGPS","正在申請電源鎖");
        // The null check keeps a repeated start from taking a second lock; the lock has no timeout
        // and is held until releaseWakeLock.
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

            // A partial lock keeps the CPU running with the screen off, so ticks go on in the
            // background.
            mWakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, ""
            );

            if ( mWakeLock != null ){
                mWakeLock.acquire();
                Log.e("MyGPS", "電源鎖申請成功");
            }
        }
    }

    private void releaseWakeLock(){
        Log.e("MyGPS","正在釋放電源鎖");
        if (mWakeLock != null){
            mWakeLock.release();
            // Clearing the field lets a later acquireWakeLock create a fresh lock.
            mWakeLock = null;
            Log.e("MyGPS","電源鎖釋放成功");
        }
    }



    // EventBus
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEventBackground(BLE_Event event) {
        // Runs on an EventBus background thread, so isStopTimer is written off the handler's
        // thread. Type 115 pauses counting, 116 resumes it and 118 resets the calorie timer.
        if (event.Type == BLE_Event.EVENT_STOP_GPS_TIMER) {
            isStopTimer = true;
            Log.e("","=========GPSTimerService===BLE_Event====BLE_Event.EVENT_STOP_GPS_TIMER=");
        } else if(event.Type == BLE_Event.EVENT_START_GPS_TIMER) {
            Log.e("","=========GPSTimerService===BLE_Event====BLE_Event.EVENT_START_GPS_TIMER=");
            isStopTimer = false;
        } else if (event.Type == BLE_Event.EVENT_SET_KCALTIMER_ZERO) {
            Calories_timer = 0;
        }
    }
}
