/*
 * Runs a GPS workout screen for walking, running or cycling: it draws the route on a map, keeps
 * running totals, speaks segment reports and mirrors the workout to a bound band service.
 * Positions come from a system location listener and from band timer events, and both go into the
 * inner SportActivity, which adds up distance per point, per calorie slice and per segment. A
 * one-second main-thread task copies the band's timer counters into the activity, refreshes the
 * screen and notification, speaks and rolls over segments when a reminder period is reached, and
 * syncs the band on even timer values. onCreateView must run first to build the labels, views,
 * activity, event-bus registration and service binding; onResume then requests location updates
 * and restarts the task. The start, pause, resume and finish controls move the activity through
 * its states, and saving writes the activity, its segments and its points before the details
 * screen opens.
 */
package com.solravel.promossmartband.GPS;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solravel.promossmartband.BLE.HomeActivity;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.Event.BLE_Event;
import com.solravel.promossmartband.Event.Device_HeartRateEvent;
import com.solravel.promossmartband.Event.Device_TimerEvent;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.SportActivityModel;
import com.solravel.promossmartband.MODEL.SportActivityRawModel;
import com.solravel.promossmartband.MODEL.SportActivitySegmentModel;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.SETTINGS.InfoRowData;
import com.solravel.promossmartband.Utils.Global;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment registers itself as the map callback in onCreateView. Until onMapReady arrives,
 * mMap stays null, and the idle branch of the one-second task checks for that before it moves the
 * camera.
 */
public class GpsTrackFragment extends Fragment implements OnMapReadyCallback {
    private static final String TAG = GpsTrackFragment.class.getSimpleName();

    private GoogleMap mMap = null;
    LinearLayout items;
    ToggleButton enable;
    Button btnGPSstart, pause, resume, finish;
    Button btnOk;

    RelativeLayout reminder_period, reminder_data;


    private static double la;
    private static double lon;

    /**
     * Static, so every instance shares it. onCreateView sets it from the host activity before
     * acquireWakeLock reads it, and prepareGpsLocation also uses it for its permission checks.
     */
    private static Context context;
    private static final int ALARM_ID = 102;

    private static final int PERMISSION_LOCATION_REQUEST_CODE = 3;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 200;
    String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
    public long i;


    /* File Reminder Time*/
    String[] reminderTypeList;
    /**
     * Rebuilt each time the reminder-data dialog opens; its rows read and toggle rowData.
     */
    ReminderDataList reminderDataList;
    String[] reminderTypeDisUnit;

    /**
     * Holds the period dialog's working choice. The list sets it, and it reaches
     * activity.ReminderType only when the follow-up picker is confirmed, so cancelling either
     * dialog keeps the old type.
     */
    int reminderPeriodTypeSel;



    /**
     * Holds the type dialog's working choice, seeded from activity.Type when the dialog opens and
     * written back only on OK. It indexes activityTypeList and listICONdata, which are both
     * ordered walk, run, bike to match the ACTIVITY_TYPE_ constants.
     */
    int activityTypeSel;
    private String[] activityTypeList;

    TextView txtReminderPeriod, txtReminderData;

    /* Reminder Activity Data*/
    String[] reminderData;
    /**
     * Per-dialog copy of activity.ReminderData as checkbox states. The checkboxes flip isclicked
     * here, OK copies the six flags back, and cancel just drops the copy.
     */
    private ArrayList<InfoRowData> rowData;

    ImageView imageViewWalk;
    RelativeLayout rlInitayout, rlStartLayout, rlFinishLayout, walk;
    RelativeLayout dontstore, keepon, yes;

    TextView sport_timer, sport_distance, sport_calories, sport_heart, sport_avg_speed, sport_avg_speed_title;


    private EventBus events;

    /**
     * Set asynchronously by mServiceConnection once the bind from service_init completes, and
     * cleared on disconnect. The band command helpers call it directly.
     */
    public SmartBandService mService;
    private Boolean isStarted = false;
    private Boolean isVisible = false;

    private static final long MIN_TIME_BW_UPDATES = 1000 * 60; // 1 minute
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    /**
     * Static and shared. checkGPSOpen assigns it whenever permission is held and
     * prepareGpsLocation reads it. The save path of the finish dialog removes updates and nulls
     * it, and the next resume assigns it again.
     */
    public static LocationManager locationManager;

    //Caution !!
    //Developing gps location feature needs more attention.
    //Be carefull ......
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 2000; // 2 sec
    /**
     * This pair is what prepareGpsLocation passes to requestLocationUpdates: at least 2000 ms
     * between fixes and at least 5 m of movement.
     */
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 5; // 5 m

    private Marker userMarker = null;

    private double myLat = 0;
    private double myLng = 0;


    static SupportMapFragment supportMapFragment;
    Location location;

    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    /**
     * True from a successful start until either stop choice of the finish dialog. While it is
     * true, onResume keeps the current activity instead of replacing it with a fresh one.
     */
    private boolean blBtnStart = false;

    /**
     * Latest values from the band timer event, written by the Device_TimerEvent handler;
     * SportActivity.Refresh pulls the counters into the activity on each tick, and
     * SportActivity.Start zeroes the three counters.
     */
    private int event_Timer = 0;
    private int event_Calories_timer = 0;
    private int event_CurrSegment_Timer = 0;
    private double event_Lat = 0;
    private double event_Lon = 0;

    /**
     * No-arg Handler, so it is bound to the looper of the thread that creates the fragment; the
     * one-second task and its reposts run there, and removeCallbacks on it is how the chain is
     * cut.
     */
    private Handler gpsHandler = new Handler();
    double latitude, longitude;
    /**
     * Latest known position. prepareGpsLocation seeds it from the last known GPS or network fix
     * and every listener fix replaces it. The start button refuses to start while it is null.
     */
    Location currLocation = null;
    Location lastLocation = null;
    /**
     * Marker that follows the current position. drawCurrentMarker creates it once and then moves
     * it; resetMap nulls it because clearing the map removes it.
     */
    Marker CurrMarker = null;

    /**
     * Runs once a second on the main thread and drives the workout. Before start it centres the
     * map on the latest fix, which prepareGpsLocation (on resume, with its prompts) and the
     * location listener bring. While going it pulls counters from the last band timer event,
     * refreshes the screen, handles reminder segments and syncs the band. It reposts itself until
     * isExit is set, so only isExit or removeCallbacks ends the chain.
     */
    private Runnable periodTimerTask = new Runnable() {
        @Override
        public void run() {
            if(activity.State == SportActivity.ACTIVITY_STATE_INIT){
                // Idle state: keeps the camera on the latest fix at zoom 15 so the user sees where
                // the workout will begin. It waits until there is both a fix and a map.
                if(currLocation != null && checkPermission()){
                    if(mMap != null){
                        LatLng currLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currLatLng, 15));

                        lastLocation = currLocation;
                        if(lastLocation == null){
                            DrawMap(currLatLng);
                        }
                    }
                }


            }else if(activity.State == SportActivity.ACTIVITY_STATE_GOING){
                // Read before Refresh copies event_Timer into activity.Timer, so the minute and
                // even-value checks below use the previous tick's value. For example, the first
                // tick after Start sees 0, so it both recentres and syncs.
                int timer = activity.Timer;
                activity.Refresh();
                Refresh_Sport_Info();

                //處理 Reminder
                if (activity.CheckSegmentRollOver()) {
                    ReminderProcess();
                    activity.SegmentRollOver();
                }

                // Recentres the map and resets its type whenever the timer lands on a whole
                // minute, such as 60 or 120. If the band timer does not advance, the same value
                // repeats this on several ticks.
                if(timer%60 == 0){

                    LatLng currLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currLatLng, 15));

                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }

                // Syncs the band on even timer values. As with the minute check, a timer that
                // stays on an even value sends the sync on every tick it stays there.
                if(timer%2 == 0){
                    BandCmdSync();
                }

            }

            // Reposting at the end keeps one self-renewing chain. onDestroy sets isExit to end the
            // chain; the start button clears it and posts the task again.
            if(!isExit){
                gpsHandler.postDelayed(this, 1000);
            }

        }
    };

    /**
     * Receives the fixes that prepareGpsLocation requests. Each fix becomes currLocation, is
     * offered to the activity (Add ignores it unless the workout is going) and redraws the track
     * and current marker; the status and provider callbacks do nothing.
     */
    private class GPSLocationListener implements LocationListener{
        @Override
        public void onLocationChanged(Location location){
            currLocation = location;
            LatLng currLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());

            activity.Add(currLatLng);  //add location points
            DrawMap(currLatLng);

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    public GpsTrackFragment() {
    }

    UserModel userModel;

    private SportActivity activity = null;

    /**
     * The finish dialog, reached after pause, offers three ends: discard the workout, keep going,
     * or save it and open its details. Back and outside touches cannot dismiss it, so one of the
     * three must be chosen.
     */
    View.OnClickListener mFinish = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog mod = new Dialog(getActivity());
            mod.requestWindowFeature(mod.getWindow().FEATURE_NO_TITLE);
            mod.setCancelable(false);
            mod.setContentView(R.layout.activity_gpsfinish_dialogue);
            mod.setCanceledOnTouchOutside(false);

            dontstore = mod.findViewById(R.id.rl_dont);
            keepon = mod.findViewById(R.id.rl_no);
            yes = mod.findViewById(R.id.rl_yes);

            dontstore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();

                    // Discard path: stops the timer service, the activity and the band and clears
                    // the map, but keeps the location listener and the one-second task. The task
                    // idles in the stop state until onResume replaces the activity.
                    getActivity().stopService(new Intent(getActivity(),GPSTimerService.class));


                    textSpeak(getString(R.string.tts_workout_stop));
                    activity.Stop();

                    BandCmdStop();
                    // Clearing this lets the next onResume build a fresh activity with default
                    // settings.
                    blBtnStart = false;
                    events.post(new BLE_Event(BLE_Event.EVENT_STOP_GPS_TIMER));

                    resetMap();//Clear google map

                    rlStartLayout.setVisibility(View.INVISIBLE);
                    rlFinishLayout.setVisibility(View.INVISIBLE);
                    rlInitayout.setVisibility(View.VISIBLE);
                    btnGPSstart.setVisibility(View.VISIBLE);
                    deleteNotification();
                }
            });


            keepon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keep-on matches the resume button: it hides the finish row, posts the
                    // start-timer event and returns the activity to going with all recorded data
                    // kept.
                    mod.cancel();
                    rlFinishLayout.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);

                    events.post(new BLE_Event(BLE_Event.EVENT_START_GPS_TIMER));

                    activity.Resume();
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();

                    getActivity().stopService(new Intent(getActivity(),GPSTimerService.class));

                    textSpeak(getString(R.string.tts_workout_stop));
                    activity.Stop();

                    BandCmdStop();
                    blBtnStart = false;

                    events.post(new BLE_Event(BLE_Event.EVENT_STOP_GPS_TIMER));

                    // Saved before resetMap and before anything replaces the activity, because
                    // SaveActivity reads the segments and points still held in it. The returned
                    // model carries the new row id for the details screen.
                    SportActivityModel sportActivityModel = SaveActivity();

                    resetMap();//Clear google map

                    rlStartLayout.setVisibility(View.INVISIBLE);
                    rlFinishLayout.setVisibility(View.INVISIBLE);
                    rlInitayout.setVisibility(View.VISIBLE);
                    btnGPSstart.setVisibility(View.VISIBLE);

                    // The details screen opens one second later. The task chain and the location
                    // listener are then torn down, and the next onResume rebuilds both through
                    // prepareGpsLocation.
                    ShowActivityResultActivity(sportActivityModel);
                    gpsHandler.removeCallbacks(periodTimerTask);

                    if(locationManager != null){
                        locationManager.removeUpdates(gpsListener);
                        locationManager = null;
                    }


                    if(gpsListener != null){
                        gpsListener = null;

                    }
                    deleteNotification();
                }
            });




            mod.show();
        }
    };
    final int[] listICONdata = {R.drawable.ic_walk_highlight, R.drawable.ic_runing_highlight,
            R.drawable.ic_cycling_highlight};

    /**
     * Activity-type dialog: lists walk, run and bike with their icons and tracks the tapped row in
     * activityTypeSel. On OK it stores the choice in activity.Type and updates the label and icon
     * on the page.
     */
    View.OnClickListener mWalkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog mod = new Dialog(getActivity());
            mod.requestWindowFeature(mod.getWindow().FEATURE_NO_TITLE);
            mod.setCancelable(false);
            mod.setCanceledOnTouchOutside(false);
            mod.setContentView(R.layout.setup_alert);

            TextView infoTile = mod.findViewById(R.id.text_info);
            infoTile.setText(getString(R.string.toolbar_track_type));

            ListView list_alert = mod.findViewById(R.id.list_alert);

            final ArrayList<String> activityArray = new ArrayList<>();


            //Set Type of Activity
            activityTypeSel = activity.Type;
            list_alert.setItemChecked(activityTypeSel, true);
            list_alert.setSelection(activityTypeSel);

            activityArray.clear();
            activityArray.add(activityTypeList[0]);
            activityArray.add(activityTypeList[1]);
            activityArray.add(activityTypeList[2]);

            WalkingCustomList customTypeList = new WalkingCustomList(getActivity(), activityArray, activityTypeSel, listICONdata);
            list_alert.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list_alert.setAdapter(customTypeList);

            list_alert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                    Log.i("onItemClick", "" + pos);
                    activityTypeSel = pos;

                    // Each row has its own radio button, so every child is unchecked before the
                    // tapped row is checked, which keeps a single selection on screen.
                    for (int alert_index = 0; alert_index < arg0.getCount(); alert_index++) {
                        View alert_view = arg0.getChildAt(alert_index);
                        RadioButton alert_btn = alert_view.findViewById(R.id.checkButton_check);
                        alert_btn.setChecked(false);
                    }

                    RadioButton selected_check = arg1.findViewById(R.id.checkButton_check);
                    selected_check.setChecked(true);
                }
            });

            Button btn_mOK = mod.findViewById(R.id.btn_ok);
            btn_mOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();
                    // Only here does the choice reach the activity. Refresh_Sport_Info, the spoken
                    // pace or speed, and the calorie formula all branch on this type.
                    activity.Type = activityTypeSel;

                    TextView txtActivityType = getView().findViewById(R.id.textView6);
                    txtActivityType.setText(activityTypeList[activity.Type]);

                    imageViewWalk = getView().findViewById(R.id.imageView);
                    imageViewWalk.setImageResource(listICONdata[activity.Type]);

                    Log.e("update tracktypt", "called");

                }
            });

            Button btn_mCancel = mod.findViewById(R.id.btn_cancel);
            btn_mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();
                }
            });

            mod.show();
        }
    };
    /**
     * One toggle controls both voice and reminders, since ReminderEnabled gates textSpeak and
     * CheckSegmentRollOver. Acting only while the button is pressed keeps programmatic setChecked
     * calls, such as the one in onResume, from changing the flag or the visibility of the reminder
     * settings.
     */
    CompoundButton.OnCheckedChangeListener enableListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (enable.isPressed()) {
                if (enable.isChecked()) {
                    activity.ReminderEnabled = true;
                    items.setVisibility(View.VISIBLE);

                    Integer isON = 1;
                } else {
                    items.setVisibility(View.GONE);

                    activity.ReminderEnabled = false;

                    Integer isON = 0;

                }
                Log.e(TAG, String.format("onCheckedChanged %b", enable.isChecked()));
            }

        }
    };

    /**
     * Reminder-period dialog in two steps: first distance or time, then a number picker over the
     * matching Global list. ReminderType and ReminderValue are written only on the picker's OK,
     * and displayReminderType then shows the new choice.
     */
    View.OnClickListener mTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog mod = new Dialog(getActivity());
            mod.requestWindowFeature(mod.getWindow().FEATURE_NO_TITLE);
            mod.setContentView(R.layout.setup_alert);
            mod.setCancelable(false);
            mod.setCanceledOnTouchOutside(false);

            TextView Title = mod.findViewById(R.id.text_info);
            Title.setText(getString(R.string.toolbar_track_type));

            ListView list_alert = mod.findViewById(R.id.list_alert);

            final ArrayList<String> t_array = new ArrayList<>();

            reminderPeriodTypeSel = activity.ReminderType;

            t_array.clear();
            t_array.add(reminderTypeList[0]);  //Distance
            t_array.add(reminderTypeList[1]);  //Time
            TypeList customTypeList = new TypeList(getActivity(), t_array, reminderPeriodTypeSel);
            list_alert.setAdapter(customTypeList);

            list_alert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    reminderPeriodTypeSel = pos;

                    for (int alert_index = 0; alert_index < arg0.getCount(); alert_index++) {
                        View alert_view = arg0.getChildAt(alert_index);
                        RadioButton alert_btn = alert_view.findViewById(R.id.radioButton_check);
                        alert_btn.setChecked(false);
                    }

                    RadioButton selected_check = arg1.findViewById(R.id.radioButton_check);
                    selected_check.setChecked(true);
                }
            });

            Button btn_mOK = mod.findViewById(R.id.btn_ok);
            btn_mOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.dismiss();

                    // The time type opens the time picker; the other entry, distance, opens the
                    // distance picker. Both use the gps_distance_alert layout.
                    if (reminderPeriodTypeSel == SportActivity.REMINDER_TYPE_TIME) {  // if  is time
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setContentView(R.layout.gps_distance_alert);

                        TextView infoTitle = dialog.findViewById(R.id.text_info);
                        infoTitle.setText(getString(R.string.toolbar_set_time));

                        List<String> tempList = new ArrayList<>();
                        for (int i = 0; i < Global.reminderTimeList.length; i++) {
                            tempList.add(Global.ConvReminderTimer(Global.reminderTimeList[i]));
                        }

                        final NumberPicker np = dialog.findViewById(R.id.number_picker);
                        np.setTextColor(getResources().getColor(R.color.black));
                        np.setMinValue(0);
                        np.setWrapSelectorWheel(true);
                        np.setDisplayedValues(tempList.toArray(new String[0]));
                        np.setMaxValue(Global.reminderTimeList.length - 1);

                        // ReminderValue is one index shared by the time and distance lists, so
                        // switching type opens the picker on the same position in the other list.
                        np.setValue(activity.ReminderValue);

                        Button btn_mOK = dialog.findViewById(R.id.btn_ok);
                        btn_mOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();

                                activity.ReminderType = reminderPeriodTypeSel;
                                activity.ReminderValue = np.getValue();

                                displayReminderType();

                            }
                        });

                        Button btn_mCancel = dialog.findViewById(R.id.btn_cancel);
                        btn_mCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });

                        dialog.show();

                    } else {  // if  is Distance
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setContentView(R.layout.gps_distance_alert);

                        TextView Title = dialog.findViewById(R.id.text_info);
                        Title.setText(getString(R.string.toolbar_set_distance));

                        final NumberPicker np = dialog.findViewById(R.id.number_picker);
                        np.setTextColor(getResources().getColor(R.color.black));

                        final List<String> tempList = new ArrayList<>();
                        for (int i = 0; i < Global.reminderDistanceList.length; i++) {
                            tempList.add(String.format("%3.2f", Global.reminderDistanceList[i]));
                        }

                        // Same view as np, found again by the same id; np1 is the one that is
                        // configured and read.
                        final NumberPicker np1 = dialog.findViewById(R.id.number_picker);
                        np1.setTextColor(getResources().getColor(R.color.black));
                        np1.setMinValue(0);
                        np1.setWrapSelectorWheel(true);
                        np1.setDisplayedValues(tempList.toArray(new String[0]));
                        np1.setMaxValue(Global.reminderDistanceList.length - 1);

                        np1.setValue(activity.ReminderValue);

                        Button btn_mOK = dialog.findViewById(R.id.btn_ok);
                        btn_mOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                activity.ReminderType = reminderPeriodTypeSel;
                                activity.ReminderValue = np1.getValue();

                                displayReminderType();
                            }
                        });

                        Button btn_mCancel = dialog.findViewById(R.id.btn_cancel);
                        btn_mCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });

                        dialog.show();

                    }

                }
            });

            Button btn_mCancel = mod.findViewById(R.id.btn_cancel);
            btn_mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();
                }
            });

            mod.show();
        }
    };

    /**
     * Reminder-data dialog: one checkbox per reported item, edited on a copy and written back on
     * OK.
     */
    View.OnClickListener mReminderDataListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog mod = new Dialog(getActivity());
            mod.requestWindowFeature(mod.getWindow().FEATURE_NO_TITLE);
            mod.setContentView(R.layout.setup_alert);

            TextView Title = mod.findViewById(R.id.text_info);
            Title.setText(getString(R.string.toolbar_set_distance));

            ListView list_alert = mod.findViewById(R.id.list_alert);

            /* Create Customized Reminder Data List*/
            rowData = new ArrayList<>();

            // The copy follows reminderData's order, which matches the REMINDER_DATA_ indices:
            // time, distance, average pace, segment pace, calories, heart rate.
            for( int i = 0; i < reminderData.length; i++ ){
                rowData.add(new InfoRowData(activity.ReminderData[i], i));
            }

            reminderDataList = new ReminderDataList();
            list_alert.setAdapter(reminderDataList);
            reminderDataList.notifyDataSetChanged();

            list_alert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    reminderPeriodTypeSel = pos;

                    for (int alert_index = 0; alert_index < arg0.getCount(); alert_index++) {
                        View alert_view = arg0.getChildAt(alert_index);
                        RadioButton alert_btn = alert_view.findViewById(R.id.radioButton_check);
                        alert_btn.setChecked(false);
                    }

                    RadioButton selected_check = arg1.findViewById(R.id.radioButton_check);
                    selected_check.setChecked(true);
                }
            });

            Button btn_mOK = mod.findViewById(R.id.btn_ok);
            btn_mOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();

                    // Copies all six flags back; displayReminderData then lists the checked items
                    // on the page.
                    for ( int i = 0; i < SportActivity.REMINDER_DATA_COUNT; i++ ) {
                        activity.ReminderData[i] = rowData.get(i).isclicked;
                    }

                    displayReminderData();
                }
            });

            Button btn_mCancel = mod.findViewById(R.id.btn_cancel);
            btn_mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();
                }
            });

            mod.show();
        }
    };

    /**
     * Order matters here. context must be set before acquireWakeLock, and the label arrays and the
     * activity before displayReminderType and Refresh_Sport_Info. The method ends by requesting
     * permission on Android 6 and later and by binding the band service.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();



        View fragmentView = inflater.inflate(R.layout.fragment_gps_main, container, false);
        acquireWakeLock();

        // Each label array is indexed by a SportActivity constant or by the device unit, so its
        // order must stay in step: distance then time, km then miles, and the six reminder items
        // in REMINDER_DATA_ order.
        reminderTypeList = new String[] {getString(R.string.distance),getString(R.string.time)};

        reminderTypeDisUnit = new String[] {getString(R.string.km), getString(R.string.miles)};
        reminderData = new String[] {getString(R.string.reminder_time), getString(R.string.reminder_distance),
                getString(R.string.reminder_avg_speed), getString(R.string.reminder_seg_speed),
                getString(R.string.reminder_calories), getString(R.string.reminder_heart)
        };

        activityTypeList = new String[] {getString(R.string.sport_walk), getString(R.string.sport_run),
                getString(R.string.sport_bike)};

        userModel = UserModel.GetDefaultUser();
        // A default activity, so the views filled below have values; onResume replaces it whenever
        // no workout is running.
        activity = new SportActivity();

        enable = fragmentView.findViewById(R.id.toggle_voice);
        enable.setOnCheckedChangeListener(enableListener);

        items = fragmentView.findViewById(R.id.rl_items);

        reminder_period = fragmentView.findViewById(R.id.rl_period_section);
        reminder_period.setOnClickListener(mTypeListener);
        txtReminderPeriod = fragmentView.findViewById(R.id.txt_period_type);
        displayReminderType();

        reminder_data = fragmentView.findViewById(R.id.rl_data_section);
        reminder_data.setOnClickListener(mReminderDataListener);
        txtReminderData = fragmentView.findViewById(R.id.txt_data);

        btnGPSstart = fragmentView.findViewById(R.id.btn_gpsstart);
        resume = fragmentView.findViewById(R.id.btn_resume);
        pause = fragmentView.findViewById(R.id.btn_pause);
        finish = fragmentView.findViewById(R.id.btn_finish);
        finish.setOnClickListener(mFinish);

        // The map arrives later through onMapReady; nothing here waits for it.
        supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);

        btnOk = fragmentView.findViewById(R.id.btn_ok);

        sport_timer = fragmentView.findViewById(R.id.txt_timer);
        sport_distance = fragmentView.findViewById(R.id.txt_distance);
        sport_calories = fragmentView.findViewById(R.id.txt_calories);
        sport_heart = fragmentView.findViewById(R.id.txt_heart);
        sport_avg_speed = fragmentView.findViewById(R.id.txt_avg_speed);
        sport_avg_speed_title = fragmentView.findViewById(R.id.lbl_avg_speed);
        Refresh_Sport_Info();

        rlInitayout = fragmentView.findViewById(R.id.rl_track);
        rlStartLayout = fragmentView.findViewById(R.id.rl_pause);
        rlFinishLayout = fragmentView.findViewById(R.id.rl_finish);

        rlInitayout.setVisibility(View.VISIBLE);
        rlStartLayout.setVisibility(View.GONE);

        // Registering lets the heart-rate and timer handlers below receive band events on the main
        // thread; onDestroy unregisters.
        events = EventBus.getDefault();
        events.register(this);

        // The speech language follows the app language setting: index 1 selects Chinese and any
        // other index English. If initialisation fails, the default language is left as it is.
        tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {

                    if (SystemModel.GetLanguageIndex() == 1) {
                        tts.setLanguage(Locale.CHINESE);
                    } else {
                        tts.setLanguage(Locale.ENGLISH);
                    }
                }
            }
        });

        btnGPSstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting needs location permission and a current fix. Without a fix an alert is
                // shown and nothing changes.
                if(checkPermission()) {

                    if (currLocation != null) {
                        // Once onDestroy has set isExit the chain is dead, so the flag is cleared
                        // and the task is posted again here.
                        if(isExit){
                            isExit = false;
                            gpsHandler.postDelayed(periodTimerTask, 1000);
                        }

                        rlInitayout.setVisibility(View.GONE);
                        rlStartLayout.setVisibility(View.VISIBLE);
                        btnGPSstart.setVisibility(View.INVISIBLE);
                        pause.setVisibility(View.VISIBLE);

                        getActivity().startService(new Intent(getActivity(),GPSTimerService.class));
                        // Start resets the counters and opens the first segment before anything
                        // reads them. Refresh_Sport_Info then shows zeros, BandCmdStart sends the
                        // chosen type, and the notification shows 0:00:00.
                        activity.Start();

                        Refresh_Sport_Info();
                        BandCmdStart();

                        blBtnStart = true;

                        textSpeak(getString(R.string.tts_workout_start));

                        // Resume stays disabled until pause enables it.
                        resume.setEnabled(false);
                        setNotification();


                    } else {
                        Global.ShowAlert(getActivity(), getString(R.string.gps_no_location_title), getString(R.string.gps_no_location_msg), null);
                    }
                }
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause keeps all data. The one-second task keeps posting but neither of its
                // branches runs, and Add ignores positions, so timer, distance and points stop
                // changing until resume or keep-on.
                textSpeak(getString(R.string.tts_workout_pause));
                // 115 is posted on pause and on both stop paths; 116 on resume and on keep-on;
                // 118 after each calorie slice.
                events.post(new BLE_Event(BLE_Event.EVENT_STOP_GPS_TIMER));
                pause.setVisibility(View.INVISIBLE);
                rlFinishLayout.setVisibility(View.VISIBLE);
                finish.setEnabled(true);
                resume.setEnabled(true);
                activity.Pause();
            }
        });

        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches the finish dialog's keep-on choice.
                textSpeak(getString(R.string.tts_workout_resume));
                events.post(new BLE_Event(BLE_Event.EVENT_START_GPS_TIMER));
                rlFinishLayout.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                activity.Resume();
            }
        });

        walk = fragmentView.findViewById(R.id.rl_walk);
        walk.setOnClickListener(mWalkListener);


        // Asks for location permission as the page is created. The result is only logged, and
        // location starts the next time prepareGpsLocation runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }

        service_init();

        return fragmentView;
    }

    /**
     * Posts or replaces the single workout notification showing the elapsed time. Refresh calls it
     * on every tick while the workout is going, and deleteNotification uses the same id to remove
     * it on either stop path.
     */
    private void setNotification() {
        final int NOTIFICATION_ID = 14822;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                .setSmallIcon(R.drawable.ic_app_icon)
                .setContentTitle("Fun Band")
                .setContentText(getString(R.string.reminder_data_time) + " " + activity.displayTimer());

        NotificationManager notificationManager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    private void deleteNotification() {
        final int NOTIFICATION_ID = 14822;

        NotificationManager notificationManager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Fills the timer, distance, calories and average-speed views from the activity in the user's
     * unit. Cycling shows a speed label; walking and running show a pace label.
     */
    private void Refresh_Sport_Info() {
        sport_timer.setText(activity.displayTimer());
        sport_distance.setText(activity.displayDistance(userModel.Device.Unit));
        sport_calories.setText(activity.displayCalories());
        sport_avg_speed.setText(activity.displayAvgSpeed(userModel.Device.Unit));
        if (activity.Type == SportActivity.ACTIVITY_TYPE_BIKE) {
            sport_avg_speed_title.setText(getString(R.string.avg_speed));
        } else {
            sport_avg_speed_title.setText(getString(R.string.avg_pace));
        }
    }

    /**
     * Handles the request code that checkPermission uses. A grant is only logged, so location
     * starts the next time prepareGpsLocation runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if(grantResults.length > 0){
                    for (int i=0; i<permissions.length; i++){
                        String permission = permissions[i];
                        switch (permission){
                            case "android.permission.ACCESS_FINE_LOCATION":
                                if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                                    Log.e("msg","ACCESS_FINE_LOCATION");
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * With no workout running the activity is replaced by a fresh default one, so type, voice and
     * reminder choices reset on every resume, and the page shows them; a running workout is kept.
     */
    @Override
    public void onResume() {
        Log.e("====nina====", "===========GpsTrackFragment===onResume===:");
        super.onResume();
        Log.d(TAG, "onResume");
        if (blBtnStart == false) {
            activity = new SportActivity();
            ((TextView) getView().findViewById(R.id.textView6)).setText(activityTypeList[activity.Type]);
            ((ImageView) getView().findViewById(R.id.imageView)).setImageResource(listICONdata[activity.Type]);
            enable.setChecked(activity.ReminderEnabled);
            displayReminderType();
            displayReminderData();
            Refresh_Sport_Info();
        }

        // Runs on every resume, whether or not a workout is running, re-requesting location
        // updates and restarting the one-second task.
        prepareGpsLocation();
    }

    /**
     * Heart rates of 180 or more are stored as 0, both on screen and in the value that Refresh
     * compares for the segment maximum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Device_HeartRateEvent event) {
        if (event.HeartRate >= 180) {
            activity.HeartRate = 0;
        } else {
            activity.HeartRate = event.HeartRate;
        }

        Refresh_HeartRate(activity.HeartRate);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Device_TimerEvent event) {
        // The band's counters are only stored here; SportActivity.Refresh applies them on the next
        // tick while the workout is going.
        event_Timer = event.Timer;
        event_Calories_timer = event.Calories_timer;
        // The segment timer counts events rather than copying a band value: it advances by one per
        // Device_TimerEvent and is reset to 0 in Start and SegmentRollOver.
        event_CurrSegment_Timer ++;

        event_Lat = event.Lat;
        event_Lon = event.Lon;

        // Band positions join the same track as listener fixes. A latitude of 0 or below is not
        // added.
        if (event_Lat > 0) {
            LatLng currLatLng = new LatLng(event_Lat, event_Lon);

            activity.Add(currLatLng);
            DrawMap(currLatLng);
        }
    }


    private void Refresh_HeartRate(int heartRate) {
        Log.d(TAG, "Refresh");
        sport_heart.setText(String.format("%d", heartRate));
    }


    /**
     * Keeps the screen bright for the life of the page. It is acquired in onCreateView, the null
     * check prevents a second acquire, and onDestroy releases it.
     */
    private void acquireWakeLock(){
        Log.e("MyGPS", "正在申請電源鎖");
        if(mWakeLock == null){
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "");
            if(mWakeLock != null){
                mWakeLock.acquire();
                Log.e("MyGPS", "電源鎖申請成功");
            }

        }
    }

    /**
     * Releases the lock and forgets it, so a later acquireWakeLock could take a new one.
     */
    private void releaseWakeLock(){
        Log.e("MyGPS", "正在釋放電源鎖");
        if(mWakeLock != null){
            mWakeLock.release();
            mWakeLock = null;
            Log.e("MyGPS", "電源鎖釋放成功");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, String.format("setUserVisibleHint %d", isVisibleToUser ? 1 : 0));
        isVisible = isVisibleToUser;
    }

    private PowerManager.WakeLock mWakeLock;

    /**
     * Does nothing unless GPS is on and location permission is held; in that case checkGPSOpen may
     * show the settings prompt instead. Otherwise it seeds currLocation, registers the listener
     * and restarts the one-second task.
     */
    private void prepareGpsLocation() {

        if(checkGPSOpen() && checkPermission()){
            Log.d(TAG, "prepareGpsLocation");
            // Tries the last known GPS fix first, then the network fix, so the idle map can centre
            // and start can be pressed without waiting for a live fix. Both can be null.
            currLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if(currLocation == null){
                currLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){


                }

            }

            // One listener per page: a later call only renews its request.
            if(gpsListener == null){
                gpsListener = new GPSLocationListener();
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, (float)MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, gpsListener);
            // Removing before posting leaves a single pending tick, even when resume runs many
            // times.
            gpsHandler.removeCallbacks(periodTimerTask);
            gpsHandler.postDelayed(periodTimerTask, 1000);

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(" ====nina====", "===========GpsTrackFragment==onStart=====");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(" ====nina====", "===========GpsTrackFragment==onPause=====");
    }

    @Override
    public void onStop() {
        Log.e(" ====nina====", "===========GpsTrackFragment==onStop=====");
        super.onStop();
    }

    private boolean isExit = false;
    @Override
    public void onDestroy() {
        // The wake lock is released first on every destroy.
        releaseWakeLock();
        if (blBtnStart == true) {
            events.unregister(this);
            super.onDestroy();
            Log.e(" ====nina====", "===========GpsTrackFragment==onDestroy=====");
            isExit = true;
            gpsHandler.removeCallbacks(periodTimerTask);
        }
        // The voice, the band service binding, the location listener, the timer service and the
        // one-second task are released on every destroy.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if(mServiceConnection != null){
            service_deinit();
        }
        if(locationManager != null && gpsListener != null){
            locationManager.removeUpdates(gpsListener);
        }
        // The timer service started by the start button is stopped whether or not a workout was
        // running.
        getActivity().stopService(new Intent(getActivity(),GPSTimerService.class));
        events.unregister(this);
        isExit = true;
        gpsHandler.removeCallbacks(periodTimerTask);
        super.onDestroy();
    }

    TextToSpeech tts;

    /**
     * Speaks only while the voice toggle is on. QUEUE_FLUSH drops anything still being spoken, so
     * a new report replaces an older one; Lollipop and later use the four-argument overload.
     */
    private void textSpeak(String text) {
        Log.d(TAG, String.format("textSpeak %s", text));

        if (activity.ReminderEnabled == true) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * Static helper that offers the system location-source settings: OK opens them and cancel just
     * closes. Nothing is re-checked here; prepareGpsLocation checks again on the next resume.
     */
    public static void displayPromptForEnablingGPS(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = activity.getString(R.string.gps_msg);

        builder.setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                activity.startActivity(new Intent(action));
                                d.dismiss();
                            }
                        })
                .setNegativeButton(activity.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                            }
                        });
        builder.create().show();
    }

    /**
     * Returns true only when location permission is held and the GPS provider is on. It also
     * assigns the static locationManager, and when GPS is off it shows the settings prompt and
     * returns false.
     */
    public boolean checkGPSOpen() {
        Log.e("Marker", "=========== checkGPSOpen=====00=");
        if (checkPermission()) {
            Log.e("Marker", "=========== checkGPSOpen=====11=");
            //The function that check if the GPS is ON
            locationManager = (LocationManager) (getContext()).getSystemService(Context.LOCATION_SERVICE);

            //getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!isGPSEnabled) {
                displayPromptForEnablingGPS(getActivity());
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Created once by prepareGpsLocation and reused on later calls. The save path and onDestroy
     * remove it from the location manager.
     */
    GPSLocationListener gpsListener;

    /**
     * Adapter for the activity-type list: text, icon and a radio button per row, with the row at
     * selectedPosition drawn checked.
     */
    public class WalkingCustomList extends BaseAdapter {

        int selectedPosition = 0;
        Context context;
        ArrayList<String> arrayList;  // list item text
        int[] imageResId;             // list item image

        ArrayList<String> arrayListImage;

        WalkingCustomList(Context context, ArrayList<String> arrayList, int selection, int[] listICONdata) {
            this.context = context;
            this.arrayList = arrayList;
            this.arrayList = arrayList;
            selectedPosition = selection;
            imageResId = listICONdata;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Inflates a new row on every call rather than reusing convertView. It also points the
         * fragment's imageViewWalk at the row icon, and the OK handler later reassigns that field
         * to the page icon.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.walk_list_item_custom, null);

            TextView itemName = rowView.findViewById(R.id.text_item_name);  // text
            final RadioButton check = rowView
                    .findViewById(R.id.checkButton_check);
            imageViewWalk = rowView.findViewById(R.id.img_custom);

            itemName.setText(arrayList.get(position));
            imageViewWalk.setImageResource(imageResId[position]);
            if (position == selectedPosition)
                check.setChecked(true);
            else
                check.setChecked(false);

            return rowView;
        }
    }

    /**
     * Adapter for the distance-or-time choice: one radio row per label, with the row matching
     * selectedPosition drawn checked.
     */
    public class TypeList extends BaseAdapter {
        int selectedPosition = 0;
        Context context;
        ArrayList<String> arrayList;

        TypeList(Context context, ArrayList<String> arrayList, int selection) {
            this.context = context;
            this.arrayList = arrayList;
            selectedPosition = selection;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.setup_list_item_custom, null);

            TextView itemName = rowView.findViewById(R.id.text_item_name);
            RadioButton check = rowView.findViewById(R.id.radioButton_check);
            itemName.setText(arrayList.get(position));

            if (position == selectedPosition)
                check.setChecked(true);
            else
                check.setChecked(false);

            return rowView;
        }
    }

    /**
     * Adapter over the six reminder labels. Each checkbox reads and flips the matching rowData
     * entry, so rowData must be built before this adapter is set.
     */
    public class ReminderDataList extends BaseAdapter {
        Context context;

        @Override
        public int getCount() {
            return reminderData.length;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = View.inflate(getContext(), R.layout.list_item, null);
            TextView data_content = view.findViewById(R.id.tvContent);
            data_content.setText(reminderData[position]);

            final CheckBox chb = view.findViewById(R.id.chbContent);

            Log.e("remindertyep",""+reminderData[position]);
            // A click only flips the flag in rowData; the checkbox's own toggle shows the change,
            // and a redrawn row reads the flag again below.
            chb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rowData.get(position).isclicked) {
                        rowData.get(position).isclicked = false;
                    } else {
                        rowData.get(position).isclicked = true;
                    }
                }
            });

            if (rowData.get(position).isclicked) {
                chb.setChecked(true);
            } else {
                chb.setChecked(false);
            }
            return view;
        }
    }

    /**
     * Shows the chosen period on the page. For time it shows the label and Global's formatted
     * entry; for distance it shows the label, the list value with two decimals and the unit word
     * for the device unit, so an entry of 0.5 reads as label, 0.50 and the unit.
     */
    private void displayReminderType() {
        if (activity.ReminderType == SportActivity.REMINDER_TYPE_TIME) {
            txtReminderPeriod.setText(String.format("%s - %s", reminderTypeList[activity.ReminderType], Global.ConvReminderTimer(Global.reminderTimeList[activity.ReminderValue])));
        } else {
            txtReminderPeriod.setText(String.format("%s - %3.2f %s", reminderTypeList[activity.ReminderType], Global.reminderDistanceList[activity.ReminderValue], reminderTypeDisUnit[userModel.Device.Unit]));
        }
    }

    /**
     * Joins the labels of the checked items with a comma and a space, then cuts the trailing two
     * characters, so two checked items A and B give "A, B". With nothing checked the text is
     * empty.
     */
    private void displayReminderData() {
        String s = "";
        for ( int i = 0; i < SportActivity.REMINDER_DATA_COUNT; i++ ) {
            if ( activity.ReminderData[i] ) {
                s += reminderData[i] + ", ";
            }
        }
        if ( s.length() > 0 ) {
            s = s.substring(0, s.length()-2);
        }
        txtReminderData.setText(s);
    }

    /**
     * Opens the details screen for the saved activity one second later and passes its row id. The
     * Handler posts to the calling thread's looper.
     */
    private void ShowActivityResultActivity(final SportActivityModel sportActivityModel) {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), GpsActivityDetails.class);
                Bundle bundle = new Bundle();
                bundle.putLong(GpsActivityDetails.ARG_ACTIVITY_ID, sportActivityModel.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
        handler.postDelayed(runnable, 1000 );
    }

    /**
     * Stores the map and turns on its zoom buttons; drawing and camera moves need this to have
     * run.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.e(TAG, "onMapReady");
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Splits activity.Timer into hours, minutes and seconds and picks the phrase with the fewest
     * parts: 3725 s gives 1 h 2 min 5 s, 125 s gives 2 min 5 s, and 45 s gives just 45 s.
     */
    private String ReportTime() {
        int hr = activity.Timer / 3600;
        int mi = (activity.Timer % 3600) / 60;
        int sc = activity.Timer % 60;

        String s;
        if (hr > 0) {
            s = String.format(getString(R.string.tts_spend_time_0), hr, mi, sc);
        } else if (mi > 0) {
            s = String.format(getString(R.string.tts_spend_time_1), mi, sc);
        } else {
            s = String.format(getString(R.string.tts_spend_time_2), sc);
        }

        return s;
    }

    /**
     * Global.ConvDistance turns the meter total into the user's unit, and the metric or imperial
     * phrase is chosen to match.
     */
    private String ReportDistance() {
        double d = Global.ConvDistance(activity.Distance, userModel.Device.Unit);
        String s;
        if (userModel.Device.Unit == DeviceModel.UNIT_METRIC) {
            s = String.format(getString(R.string.tts_distance_0), d);
        } else {
            s = String.format(getString(R.string.tts_distance_1), d);
        }

        return s;
    }

    /**
     * Averages over the whole workout (total distance over total time), unlike the on-screen
     * speed, which uses a recent window. Speeds below Global.GPS_STATIC_SPEED count as 0, and
     * walking or running is spoken as pace: 10 km/h gives 3600 / 10 = 360 s, which is 6 min 0 s
     * per unit.
     */
    private String ReportAvgPace() {
        double speed = cal_speed(activity.Timer, activity.Distance);
        if (userModel.Device.Unit == UserModel.UNIT_IMPERIAL) {
            speed *= SportActivity.KM_TO_MILES;
        }

        if (speed < Global.GPS_STATIC_SPEED) {
            speed = 0;
        }

        String s;
        if (activity.Type == SportActivity.ACTIVITY_TYPE_BIKE) {
            s = String.format(getString(R.string.tts_avg_speed), speed);
        } else {
            int pace = (speed > 0) ? (int)(3600 / speed) : 0;
            int mi = pace / 60;
            int sc = pace % 60;

            if (mi > 0) {
                s = String.format(getString(R.string.tts_avg_pace_0), mi, sc);
            } else {
                s = String.format(getString(R.string.tts_avg_pace_1), sc);
            }

        }
        return s;

    }

    /**
     * Casts to int, so 12.9 calories is spoken as 12.
     */
    private String ReportCalories() {
        return String.format(getString(R.string.tts_calories), (int) activity.Calories);
    }
    private String ReportHeartrate() {
        return String.format(getString(R.string.tts_heartrate), activity.HeartRate);
    }

    /**
     * Same as ReportAvgPace, but over one segment's own timer and distance: 1000 m in 300 s is 12
     * km/h, a pace of 5 min per km.
     */
    private String ReportSegmentAvgPace(SportActivity.SportSegment segment) {
        double speed = cal_speed(segment.Timer, segment.Distance);
        if (userModel.Device.Unit == UserModel.UNIT_IMPERIAL) {
            speed *= SportActivity.KM_TO_MILES;
        }
        if (speed < Global.GPS_STATIC_SPEED) {
            speed = 0;
        }

        String s;
        if (activity.Type == SportActivity.ACTIVITY_TYPE_BIKE) {
            s = String.format(getString(R.string.tts_seg_speed), speed);
        } else {

            int pace = (speed > 0) ? (int)(3600 / speed) : 0;
            int mi = pace / 60;
            int sc = pace % 60;

            if (mi > 0) {
                s = String.format(getString(R.string.tts_seg_pace_0), mi, sc);
            } else {
                s = String.format(getString(R.string.tts_seg_pace_1), sc);
            }
        }

        return s;
    }

    /**
     * Tells the band that a workout of activity.Type is starting, or, in the next method, that it
     * has stopped. Both need mService, which the bind sets asynchronously.
     */
    private void BandCmdStart() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        mService.CMD_Sport_Start(activity.Type);
    }

    private void BandCmdStop() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        mService.CMD_Sport_Stop();
    }

    /**
     * Sends the band the type, timer, whole meters, speed and whole calories; the one-second task
     * calls it on even timer values.
     */
    private void BandCmdSync() {
        HomeActivity homeActivity = (HomeActivity) getActivity();

        Log.e("","=======GpsTrackFragment=====BandCmdSynct=:"+activity.Timer+"-"+ activity.Calories);
        mService.CMD_GPSSport(activity.Type,  activity.Timer, (int)activity.Distance, (float) activity.Speed, (int) activity.Calories);

    }

    /**
     * Builds one utterance for the segment just finished: a heading with the segment count, then
     * each enabled item in the fixed order distance, time, average pace, segment pace, calories,
     * heart rate.
     */
    private void ReminderProcess() {

        StringBuilder s = new StringBuilder();
        s.append(String.format(getString(R.string.tts_report), activity.segments.size()));

        if (activity.ReminderData[SportActivity.REMINDER_DATA_DISTANCE] == true) {
            s.append(ReportDistance());
        }

        if (activity.ReminderData[SportActivity.REMINDER_DATA_TIME] == true) {
            s.append(ReportTime());
        }

        if (activity.ReminderData[SportActivity.REMINDER_DATA_AVG_PACE] == true) {
            s.append(ReportAvgPace());
        }

        if (activity.ReminderData[SportActivity.REMINDER_DATA_SEG_PACE] == true) {
            s.append(ReportSegmentAvgPace(activity.CurrSegment()));
        }

        if (activity.ReminderData[SportActivity.REMINDER_DATA_CALORIES] == true) {
            s.append(ReportCalories());
        }

        if (activity.ReminderData[SportActivity.REMINDER_DATA_HEART] == true) {
            s.append(ReportHeartrate());
        }

        textSpeak(s.toString());
    }

    // Requests the location permissions when neither fine nor coarse location is granted
    private boolean checkPermission() {
        // Returns false only after starting a request because neither permission is held. It
        // returns true when either permission is held, when there is no host activity, or when the
        // check throws.
        try {
            if (getActivity() != null
                    && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_ID_MULTIPLE_PERMISSIONS);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only a going workout extends the track. When the second point is recorded the start marker
     * goes on the first, and from two points on each call joins the last two points with a line;
     * the current marker moves in every state.
     */
    private void DrawMap(LatLng currLatLng) {
        if (activity.State == SportActivity.ACTIVITY_STATE_GOING) {
            if (activity.locations.size() == 2) {
                drawMarker(activity.locations.get(0).Position, "Start", R.drawable.ic_map_start);
            }
            if (activity.locations.size() >= 2) {
                SportActivity.RawPoint current = activity.locations.get(activity.locations.size() - 1);
                SportActivity.RawPoint previous = activity.locations.get(activity.locations.size() - 2);
                drawPolyLine(previous.Position, current.Position);
            }
        }
        drawCurrentMarker(currLatLng);
    }

    /**
     * Clears every marker and line. CurrMarker is forgotten so the next draw creates a new marker
     * instead of moving one that has been removed.
     */
    public void resetMap() {
        mMap.clear();
        CurrMarker = null;
    }

    /**
     * Draws one short line, 10 px wide, per pair of consecutive points.
     */
    private void drawPolyLine(LatLng from, LatLng to) {
        PolylineOptions options = new PolylineOptions().add(from, to).width(10).color(Color.rgb(190, 16, 85));
        mMap.addPolyline(options);
    }

    /**
     * Creates the marker on first use and moves it afterwards. drawMarker returns null on failure,
     * so the next call tries again.
     */
    private void drawCurrentMarker(LatLng currLatLng) {
        try {
            if (CurrMarker == null) {
                CurrMarker = drawMarker(currLatLng, "", R.drawable.ic_map_current);
            } else {
                CurrMarker.setPosition(currLatLng);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new marker, or null when adding it or setting its icon throws, for example while
     * mMap is still null.
     */
    private Marker drawMarker(LatLng position, String title, int iconResId) {
        Marker marker = null;
        try {
            MarkerOptions options = new MarkerOptions().position(position).title(title);
            marker = mMap.addMarker(options);
            marker.setIcon(BitmapDescriptorFactory.fromResource(iconResId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marker;
    }

    /**
     * Writes the activity first, then its segments, then its raw points, linking the children
     * through the row id that save returns. It relies on Start having created at least one
     * segment.
     */
    private SportActivityModel SaveActivity() {
        // The open segment never went through SegmentRollOver, so its peak heart rate is filled in
        // here. The activity's HeartRate stores the same value, which is the peak since the last
        // rollover.
        activity.CurrSegment().HeartRate = activity._maxHeartRate;

        SportActivityModel sportActivityModel = new SportActivityModel();
        sportActivityModel.Date = activity.Date;
        sportActivityModel.Time = activity.Time;
        sportActivityModel.Timer = activity.Timer;
        sportActivityModel.Distance = activity.Distance;
        sportActivityModel.Type = activity.Type;
        sportActivityModel.Calories = activity.Calories;
        sportActivityModel.HeartRate = activity._maxHeartRate;
        sportActivityModel.UserId = userModel.getId();
        long activityId = sportActivityModel.save();

        // Save segments and mark the fastest one and the one with the highest heart rate
        List<SportActivitySegmentModel> segmentList = new ArrayList<>();
        double bestSpeed = 0;
        int bestIndex = 0;
        int maxIndex = 0;
        int maxHeartRate = 0;
        for (int i = 0; i < activity.segments.size(); i++) {
            SportActivity.SportSegment segment = activity.segments.get(i);
            SportActivitySegmentModel segmentModel = new SportActivitySegmentModel();
            segmentModel.SerialId = i;
            segmentModel.Type = activity.ReminderType;
            segmentModel.ActivityId = activityId;
            segmentModel.Timer = segment.Timer;
            segmentModel.Distance = segment.Distance;
            segmentModel.HeartRate = segment.HeartRate;

            double speed = Global.calSpeed(segmentModel.Timer, segmentModel.Distance);
            // Using >= lets the later segment win a tie: speeds 10, 12, 12 mark the third segment
            // as best, and if every speed is 0 the last segment is marked. Heart rate picks its
            // maximum the same way.
            if (speed >= bestSpeed) {
                bestIndex = i;
                bestSpeed = speed;
            }
            if (segmentModel.HeartRate >= maxHeartRate) {
                maxHeartRate = segmentModel.HeartRate;
                maxIndex = i;
            }
            segmentList.add(segmentModel);
        }
        segmentList.get(bestIndex).IsBest = true;
        segmentList.get(maxIndex).IsMax = true;
        SportActivitySegmentModel.saveInTx(segmentList);

        // Each point is stored with its index as SerialId, so the track order can be rebuilt.
        List<SportActivityRawModel> rawList = new ArrayList<>();
        for (int i = 0; i < activity.locations.size(); i++) {
            SportActivity.RawPoint point = activity.locations.get(i);
            SportActivityRawModel rawModel = new SportActivityRawModel();
            rawModel.SerialId = i;
            rawModel.ActivityId = activityId;
            rawModel.Lat = point.Position.latitude;
            rawModel.Lon = point.Position.longitude;
            rawList.add(rawModel);
        }
        SportActivityRawModel.saveInTx(rawList);

        return sportActivityModel;
    }

    // 米/秒 至 公里/時 = 3.6
    private double cal_speed(int timer, double distance) {
        // Distance in meters times 0.001 gives km, and timer over 3600 gives hours: 1500 m in 600
        // s gives 1.5 / (1/6) = 9 km/h.
        return distance * SportActivity.CM_to_KM / (timer / SportActivity.TimeToHours);
    }

    /**
     * Holds one workout's state, settings and derived figures, driven by the fragment. Start,
     * Pause, Resume and Stop set State, Add takes positions, Refresh pulls band counters on each
     * tick, and the reminder methods split the workout into segments.
     */
    private class SportActivity {
        /**
         * INIT lasts until Start and GOING is the state that accrues data. PAUSE and STOP freeze
         * everything. Add, Refresh and the track drawing act only in GOING, and the task's idle
         * branch acts only in INIT.
         */
        private static final int ACTIVITY_STATE_INIT = 0;
        private static final int ACTIVITY_STATE_GOING = 1;
        private static final int ACTIVITY_STATE_PAUSE = 2;
        private static final int ACTIVITY_STATE_STOP = 3;
        private static final int ACTIVITY_STATE_END = 4;

        /**
         * Indexes into ReminderData; the reminderData label array in onCreateView follows this
         * order.
         */
        private static final int REMINDER_DATA_TIME = 0;
        private static final int REMINDER_DATA_DISTANCE = 1;
        private static final int REMINDER_DATA_AVG_PACE = 2;
        private static final int REMINDER_DATA_SEG_PACE = 3;
        private static final int REMINDER_DATA_CALORIES = 4;
        private static final int REMINDER_DATA_HEART = 5;
        private static final int REMINDER_DATA_COUNT = 6;

        /**
         * Values of ReminderType; they also index reminderTypeList.
         */
        private static final int REMINDER_TYPE_DISTANCE = 0;
        private static final int REMINDER_TYPE_TIME = 1;

        private static final int ACTIVITY_TYPE_WALK = 0;
        private static final int ACTIVITY_TYPE_RUN = 1;
        private static final int ACTIVITY_TYPE_BIKE = 2;

        public int State = ACTIVITY_STATE_INIT;
        public int Type;
        public int ReminderType;
        public boolean ReminderEnabled;
        /**
         * Index into Global.reminderTimeList or Global.reminderDistanceList, depending on
         * ReminderType. The constructor starts it at index 4 (the value of
         * REMINDER_DATA_CALORIES), so both lists need at least five entries.
         */
        public int ReminderValue;
        public boolean[] ReminderData;

        /**
         * Start sets Date and Time from the clock through Global's database converters, and
         * SaveActivity stores them with the activity.
         */
        public int Date;
        public int Time;
        /**
         * Distance is in meters, as the sum of Location.distanceBetween results. Timer comes from
         * the band and displayTimer treats it as seconds. Speed is in km/h, and Calories keeps
         * fractions.
         */
        public double Distance;
        public int Timer;
        public double Speed;
        public double Calories;
        public int HeartRate;
        /**
         * Highest HeartRate that Refresh has seen since Start or the last rollover.
         */
        public int _maxHeartRate;

        /**
         * One speed band of a calorie table. It matches speeds above LBound and up to and
         * including UBound, in km/h, and Calories is the factor that is multiplied by weight and
         * hours.
         */
        private class Calories_Item {
            double LBound;
            double UBound;
            double Calories;
            public Calories_Item(double lb, double ub, double cal) {
                LBound = lb;
                UBound = ub;
                Calories = cal;
            }
        }

        private List<Calories_Item> run_calories;
        private List<Calories_Item> bike_calories;

        /**
         * locations is the recorded track and segments holds the reminder segments; Start clears
         * both and adds the first segment.
         */
        public ArrayList<RawPoint> locations;
        public ArrayList<SportSegment> segments;

        public SportActivity() {
            Log.e(TAG, "===GpsTrackFragment====ConnectState = ACTIVITY_STATE_INIT =:");
            Type = ACTIVITY_TYPE_WALK;
            ReminderType = REMINDER_TYPE_DISTANCE;
            ReminderEnabled = false;
            ReminderValue = SportActivity.REMINDER_DATA_CALORIES;

            locations = new ArrayList();
            segments = new ArrayList();
            ReminderData = new boolean[SportActivity.REMINDER_DATA_COUNT];
            ReminderData[SportActivity.REMINDER_DATA_DISTANCE] = false;
            // By default only elapsed time is reported.
            ReminderData[SportActivity.REMINDER_DATA_TIME] = true;
            ReminderData[SportActivity.REMINDER_DATA_AVG_PACE] = false;
            ReminderData[SportActivity.REMINDER_DATA_SEG_PACE] = false;
            ReminderData[SportActivity.REMINDER_DATA_CALORIES] = false;
            ReminderData[SportActivity.REMINDER_DATA_HEART] = false;

            // Walking and running share this table, and the last band's bound of 10000 catches any
            // higher speed. A speed of exactly 0 matches no band, so it gives no calories.
            run_calories = new ArrayList();
            run_calories.add(new Calories_Item(0.0, 3.2, 2.0));
            run_calories.add(new Calories_Item(3.2, 4.0, 2.5));
            run_calories.add(new Calories_Item(4.0, 4.8, 3.0));
            run_calories.add(new Calories_Item(4.8, 5.6, 3.3));
            run_calories.add(new Calories_Item(5.6, 6.4, 3.8));
            run_calories.add(new Calories_Item(6.4, 7.2, 5.0));
            run_calories.add(new Calories_Item(7.2, 8.0, 6.3));
            run_calories.add(new Calories_Item(8.0, 8.4, 8.0));
            run_calories.add(new Calories_Item(8.4, 9.7, 9.0));
            run_calories.add(new Calories_Item(9.7, 10.8, 10.0));
            run_calories.add(new Calories_Item(10.8, 11.3, 11.0));
            run_calories.add(new Calories_Item(11.3, 12.1, 12.0));
            run_calories.add(new Calories_Item(12.1, 12.9, 13.0));
            run_calories.add(new Calories_Item(12.9, 13.8, 14.0));
            run_calories.add(new Calories_Item(13.8, 14.5, 16.0));
            run_calories.add(new Calories_Item(14.5, 16.1, 16.0));
            run_calories.add(new Calories_Item(16.1, 17.5, 17.0));
            run_calories.add(new Calories_Item(17.5, 10000.0, 18.0));

            // Bike table, read the same way as the run table.
            bike_calories = new ArrayList();
            bike_calories.add(new Calories_Item(0.0, 16.1, 4.0));
            bike_calories.add(new Calories_Item(16.1, 19.2, 6.0));
            bike_calories.add(new Calories_Item(19.2, 22.4, 8.0));
            bike_calories.add(new Calories_Item(22.4, 25.6, 10.0));
            bike_calories.add(new Calories_Item(25.6, 30.6, 12.0));
            bike_calories.add(new Calories_Item(30.6, 32.2, 14.0));
            bike_calories.add(new Calories_Item(32.2, 10000.0, 16.0));

            Distance = 0;
            Timer = 0;
            Speed = 0;
            Calories = 0;
            HeartRate = 0;
        }

        /**
         * Resets the counters, points and segments, stamps date and time and opens the first
         * segment; CurrSegment and SaveActivity need at least one segment.
         */
        public void Start() {
            locations.clear();
            segments.clear();
            Distance = 0;
            Timer = 0;
            Speed = 0f;
            Calories = 0;
            HeartRate = 0;
            _maxHeartRate = 0;
            calories_timer = 0;
            calories_distance = 0;
            // Clearing the fragment's event counters keeps the first Refresh from pulling a
            // previous workout's band values.
            event_Timer = event_Calories_timer = event_CurrSegment_Timer = 0;

            State = ACTIVITY_STATE_GOING;
            Calendar c = Calendar.getInstance();

            Date = Global.ConvDateToDBDate(c);
            Time = Global.ConvDateToDBTime(c);

            SportSegment segment = new SportSegment();
            segments.add(segment);
        }

        /**
         * Returns the last segment and throws on an empty list, which Start prevents.
         */
        public SportSegment CurrSegment() {
            return segments.get(segments.size() - 1);
        }

        /**
         * A recorded position with the running Distance and Timer at the moment it was added; the
         * first point keeps 0 for both.
         */
        public class RawPoint {
            double Distance;
            int Timer;
            LatLng Position;

            public RawPoint(LatLng wayPoint) {
                Position = wayPoint;
            }
        }

        /**
         * Per-segment totals: Timer is set from the event count, Distance grows in Add, and
         * HeartRate is filled at rollover or at save.
         */
        public class SportSegment {
            int Timer = 0;
            double Distance = 0;
            int HeartRate = 0;
        }

        /**
         * True when reminders are on and the open segment has reached its period: for time, the
         * list entry against the segment timer; for distance, the list entry times 1000 against
         * meters. With reminders off, segments never roll over.
         */
        private boolean CheckSegmentRollOver() {
            if (ReminderEnabled == false) return false;

            SportSegment segment = CurrSegment();
            if (ReminderType == SportActivity.REMINDER_TYPE_TIME) {
                int timer = Global.reminderTimeList[GpsTrackFragment.this.activity.ReminderValue];
                if (segment.Timer >= timer) {
                    return true;
                }
            } else if (ReminderType == REMINDER_TYPE_DISTANCE) {
                // An entry of 0.5 gives a 500 m threshold.
                double dis = Global.reminderDistanceList[ReminderValue] * 1000;

                if (segment.Distance >= dis) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Closes the open segment with its peak heart rate and opens the next. For distance the
         * segment is cut exactly at the threshold and the overshoot carries on: a 1000 m period
         * reached at 1030 m leaves 1000 and starts the next segment at 30. For time nothing is
         * carried; the next segment starts at 0 because the event counter is reset.
         */
        private void SegmentRollOver() {
            Log.d(TAG, "SegmentRollOver");

            SportSegment s = CurrSegment();
            s.HeartRate = _maxHeartRate;
            _maxHeartRate = 0;
            event_CurrSegment_Timer = 0;

            if (ReminderType == SportActivity.REMINDER_TYPE_TIME) {
                segments.add(new SportSegment());

            } else if (ReminderType == REMINDER_TYPE_DISTANCE) {

                double dis = Global.reminderDistanceList[ReminderValue] * 1000;
                double delt = s.Distance - dis;

                s.Distance = dis;

                SportSegment s1 = new SportSegment();
                s1.Distance = delt;
                segments.add(s1);
            }
        }

        /**
         * These only change State; nothing is cleared until the next Start.
         */
        public void Stop() {
            State = ACTIVITY_STATE_STOP;
        }

        public void Pause() {
            State = ACTIVITY_STATE_PAUSE;
        }

        public void Resume() {
            State = ACTIVITY_STATE_GOING;
        }

        /**
         * The current calorie slice: the time from the band's calorie counter, and the meters
         * added since the last slice.
         */
        private int calories_timer;
        private double calories_distance;

        /**
         * Acts only while going: copies the band counters, refreshes the notification, books a
         * calorie slice when one is due, recomputes Speed and tracks the segment's peak heart
         * rate.
         */
        public void Refresh() {
            if (State == ACTIVITY_STATE_GOING) {
                // Timer, the slice time and the open segment's timer come straight from the latest
                // Device_TimerEvent values.
                Timer = event_Timer;
                calories_timer = event_Calories_timer;
                CurrSegment().Timer = event_CurrSegment_Timer;

                setNotification();

                // Calories accrue in slices once calories_timer reaches 10 and some distance was
                // covered since the last slice; each slice uses the speed over that slice only.
                // Calories keeps each slice's fraction; the screen, the voice and the band show
                // the whole calories.
                if ((calories_timer >= Global.GPS_SPORT_CALORIES_PERIOD) && (calories_distance > 0)) {
                    double cal = cal_calories(calories_timer, calories_distance);

                    // Posts EVENT_SET_KCALTIMER_ZERO and clears the local slice values.
                    // calories_timer is overwritten from event_Calories_timer again on the next
                    // tick.
                    events.post(new BLE_Event(BLE_Event.EVENT_SET_KCALTIMER_ZERO));

                    calories_timer = 0;
                    calories_distance = 0;

                    Calories += cal;
                }

                // Speed is recomputed on every tick from the recorded points.
                cal_speed();

                // _maxHeartRate only grows here; Start and SegmentRollOver reset it.
                if (HeartRate >= _maxHeartRate) {
                    _maxHeartRate = HeartRate;
                }
            }
        }

        /**
         * Takes the slice speed from its time and distance, then the first band that contains it.
         * For example, weight 60, 10 s and 25 m give 9 km/h, which falls in the 8.4 to 9.7 band
         * with factor 9.0, so 60 × 9.0 × 10 / 3600 = 1.5. When no band matches, the result is 0.
         */
        private double cal_run_calories(double weight, int t, double distance) {
            // Scales by 10000, rounds to a long and divides as integers, so only whole meters
            // reach the speed: 25.7 m becomes 25, and 0.8 m becomes 0, which gives no calories.
            double cal_speed = cal_speed(t, Math.round(distance * 10000.0f) / 10000);
            double result = 0;


            for (Calories_Item i : run_calories) {
                if (cal_speed > i.LBound && cal_speed <= i.UBound) {
                    result = weight * i.Calories * (t / TimeToHours);

                    break;
                }
            }

            return result;

        }

        /**
         * Bike version over bike_calories, without the rounding step.
         */
        private double cal_bike_calories(double weight, int t, double distance) {
            double cal_speed = cal_speed(t, distance);
            double result = 0;
            for (Calories_Item i : bike_calories) {
                if (cal_speed > i.LBound && cal_speed <= i.UBound) {
                    result = weight * i.Calories * (t / TimeToHours);

                    break;
                }
            }
            return result;
        }

        /**
         * Cycling uses the bike table and walking or running the run table, both with the user's
         * weight.
         */
        private double cal_calories(int t, double distance) {
            if (Type == ACTIVITY_TYPE_BIKE) {
                return cal_bike_calories(userModel.Weight, t, distance);
            } else {
                return cal_run_calories(userModel.Weight, t, distance);
            }
        }

        /**
         * Formats seconds as H:MM:SS, so 3725 gives 1:02:05; hours are not capped.
         */
        public String displayTimer() {
            int hr = Timer / 3600;
            int mi = (Timer % 3600) / 60;
            int sc = Timer % 60;

            return String.format("%d:%02d:%02d", hr, mi, sc);
        }


        /**
         * Miles per kilometer. CM_to_KM below scales the meter totals to kilometers, and
         * TimeToHours turns seconds into hours.
         */
        final static double KM_TO_MILES = 0.621371192;
        /// 1000m = 1km
        final static double CM_to_KM = 0.001;

        //3600 sec = 1 hours
        final static double TimeToHours = 3600.0;


        /**
         * Converts meters to km with two decimals, or to miles for imperial: 2500 m gives 2.50, or
         * 1.55 in miles.
         */
        public String displayDistance(int unit) {
            double dis = Distance * CM_to_KM;
            if (unit == UserModel.UNIT_IMPERIAL) {
                dis *= KM_TO_MILES;
            }

            return String.format("%.2f", dis);
        }

        public String displayCalories() {
            return String.format("%d", (int) Calories);
        }

        public String displayHeart() {
            return String.format("%d", HeartRate);
        }


        /**
         * Cycling shows Speed with two decimals; walking and running show pace as M:SS per unit,
         * computed as 3600 / speed seconds, so 8 km/h gives 450 s, shown as 7:30. Below
         * Global.GPS_STATIC_SPEED the speed counts as 0 and the pace shows 0:00.
         */
        public String displayAvgSpeed(int unit) {
            String s;
            double speed = Speed;
            if (unit == UserModel.UNIT_IMPERIAL) {
                speed *= KM_TO_MILES;
            }

            if (speed < Global.GPS_STATIC_SPEED) {
                speed = 0;
            }

            if (Type == ACTIVITY_TYPE_BIKE) {
                s = String.format("%.2f", speed);
            } else {
                int pace = (speed > 0) ? (int)(3600 / speed) : 0;
                int pm = pace / 60;
                int ps = pace % 60;

                Log.d(TAG, String.format("dis %.2f, timer %d pace %d", Distance, Timer, pace));
                s = String.format("%d:%02d", pm, ps);
            }

            return s;
        }

        /**
         * Computes a windowed speed. It is 0 with fewer than two points, or when the latest point
         * is 5 or more timer seconds old. Otherwise it walks back to the newest point at least
         * 1000 m behind the current Distance, or to the first point, and divides that distance by
         * that time.
         */
        private void cal_speed() {

            if (locations.size() < 2) {
                Speed = 0;
                return;

            } else {

                RawPoint current = locations.get(locations.size() - 1);

                int spendtime = Timer - current.Timer;
                if (spendtime >= 5) {
                    Speed = 0;
                    return;
                }
            }

            // With points at 0 m/0 s, 100 m/30 s, 1200 m/330 s and 1250 m/343 s, and now 1250 m at
            // 345 s, the 1200 m point is only 50 m back and the 100 m point is 1150 m back, so
            // Speed = 1.15 km over 315 s ≈ 13.1 km/h.
            for (int i = locations.size() - 2; i >= 0; i--) {

                RawPoint p = locations.get(i);
                double dis = Distance - p.Distance;
                int t = Timer - p.Timer;
                if ((dis >= 1000) || (i == 0)) {

                    Speed = cal_speed(t, dis);
                    return;

                }
            }
        }

        /**
         * Appends a position only while going. From the second point on, the straight-line meters
         * to the previous point are added to the total, the calorie slice and the open segment,
         * and the point is stamped with the new total and the current timer.
         */
        public void Add(LatLng pos) {
            if (State == ACTIVITY_STATE_GOING) {
                RawPoint current = new RawPoint(pos);
                if (locations.size() > 0) {
                    RawPoint old = locations.get(locations.size() - 1);
                    float[] results = new float[3];
                    // results[0] holds the distance in meters between the two positions.
                    Location.distanceBetween(current.Position.latitude, current.Position.longitude, old.Position.latitude, old.Position.longitude, results);
                    Log.e("Sophia", "=======GpsTrackFragment===Add==Distance=:"+pos+"-"+Distance+"-"+results[0]);
                    Distance += results[0];
                    calories_distance += results[0];
                    CurrSegment().Distance += results[0];

                    current.Distance = Distance;
                    current.Timer = Timer;
                }

                locations.add(current);
            }

        }

        // 米/秒 至 公里/時 = 3.6
        private double cal_speed(int timer, double distance) {
            // Same conversion as the fragment's cal_speed; both the windowed Speed and the calorie
            // lookups use it.
            return distance * CM_to_KM / (timer / TimeToHours);
        }
    }

    /**
     * Binds to the band service with BIND_AUTO_CREATE. mService is set later, when
     * mServiceConnection reports the connection, and onDestroy unbinds.
     */
    private void service_init() {
        final Intent intent = new Intent(getActivity(), SmartBandService.class);
        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        Log.d(TAG, "service_init");
    }

    private void service_deinit() {
        Log.d(TAG, "service_deinit");
        getActivity().unbindService(mServiceConnection);
    }

    /**
     * Keeps mService in step with the binding: set from the local binder on connect, and null on
     * disconnect.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((SmartBandService.LocalBinder) rawBinder).getService();
            Log.e("Marker","===========GpsTrackFragment===SmartBandService==getService=");
            Log.d(TAG, "onServiceConnected mService= " + mService);
        }
        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    public void viewDidAppear() {

    }
}
