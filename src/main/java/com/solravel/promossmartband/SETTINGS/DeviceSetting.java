/*
 * An Android settings screen that shows and edits the band settings held in the default user's
 * DeviceModel, and can push them to the band through SmartBandService. onCreate loads the user and
 * wires each row to a radio list, a period picker, a toggle or a child activity. Each edit here
 * saves the changed model to storage at once. Child screens save their own changes, and
 * onActivityResult reloads the user and redraws from it. The service is bound in onStart and
 * unbound in onStop, and mService, set on connection, is what the sync and unbind actions call.
 */
package com.solravel.promossmartband.SETTINGS;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solravel.promossmartband.BLE.HomeActivity;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.Components.OnOKClickListener;
import com.solravel.promossmartband.Components.OnPeriodOKClickListener;
import com.solravel.promossmartband.Components.PeriodListClickListener;
import com.solravel.promossmartband.Components.RadioListClickListener;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceSettingAlarmModel;
import com.solravel.promossmartband.MODEL.DeviceSettingAutoSleepModel;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;
import com.solravel.promossmartband.Utils.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceSetting extends AppCompatActivity {

    ToggleButton toggleButtonAlarm;
    ToggleButton toggleBreakReminder;
    ToggleButton toggleAutosleep;
    ToggleButton toggleGesture;
    ToggleButton toggleDevicesearch;

    RelativeLayout rlSleep;
    RelativeLayout rlReminder;
    RelativeLayout rlsync;
    RelativeLayout rlAlarm;
    RelativeLayout rlunit;
    RelativeLayout rltime;
    RelativeLayout rlUnBind;
    RelativeLayout rlTarget;
    TextView textAutoSleep;
    TextView txtUnits;
    TextView txtTimeformat;
    Toolbar toolbar;
    Button UnBind;
    private UserModel userModel;
    /**
     * Labels indexed by Device.TimeFormat: 0 is the 12-hour label and 1 the 24-hour one, since
     * displayTimeformat reads timeList[TimeFormat] directly.
     */
    public String[] timeList;
    /**
     * Labels indexed by Device.Unit: 0 is metric and 1 is imperial, as read by displayUnit.
     */
    public String[] unitList;

    private static final String TAG = DeviceSetting.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to pick
     * which row to redraw.
     */
    public static final int ACTION_REQUEST_TARGET_SETTING = 1;
    public static final int ACTION_REQUEST_BREAK_REMINDER = 2;
    public static final int ACTION_REQUEST_CLOCK_ALARM = 3;
    public static final int ACTION_REQUEST_REGISTER_DEVICE = 4;

    /**
     * Assigned by mServiceConnection once the bind made in onStart completes, which happens
     * asynchronously after onStart returns; set to null again on disconnect.
     */
    private SmartBandService mService = null;
    /**
     * Runs the sync, whose pauses between commands would otherwise hold the screen.
     */
    private final HandlerThread syncThread = new HandlerThread(TAG);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_settings);
        // Started here, before any click can post to it, because setupSync builds a Handler from
        // syncThread.getLooper().
        syncThread.start();
        timeList=new String[]{
                getString(R.string._12hr),
                getString(R.string._24hr)
        };
        unitList=new String[]{
                getString(R.string.metric),
                getString(R.string.imperial)
        };

        // The single in-memory copy that every listener edits and saves. Listeners read this field
        // each time they run, so after onActivityResult replaces it they edit the new object.
        userModel = UserModel.GetDefaultUser();

        toolbar = findViewById(R.id.toolbar_activity);
        TextView title = findViewById(R.id.tool_setting);
        title.setText(getString(R.string.toolbar_device_setting));
        setSupportActionBar(toolbar);

        toggleButtonAlarm= findViewById(R.id.toggle_alarm_stg);
        toggleBreakReminder = findViewById(R.id.toggle_break_rem);
        toggleAutosleep=findViewById(R.id.toggle_auto_sleep);
        toggleGesture=findViewById(R.id.toggle_gesture_control);
        toggleDevicesearch=findViewById(R.id.toggle_device_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);
        rlSleep=findViewById(R.id.rl_sleep);
        rlTarget=findViewById(R.id.rl_target);
        rlAlarm=findViewById(R.id.rl_alarm);
        rlReminder=findViewById(R.id.rl_reminder);
        UnBind=findViewById(R.id.btn_unbind);
        UnBind.setOnClickListener(munbind);
        rlunit=findViewById(R.id.rl_unit);
        rltime=findViewById(R.id.rl_time);
        rlsync=findViewById(R.id.rl_sync_to_device);
        rlsync.setOnClickListener(mSyncListener);
        textAutoSleep=findViewById(R.id.txt_sleep);
        txtUnits=findViewById(R.id.t_unit);
        txtTimeformat=findViewById(R.id.txt_formate);
        // Each setup call attaches its listeners before the matching display call sets the toggle.
        // So a setChecked that changes a toggle's state runs that listener and saves the value
        // again; the alarm toggle's display detaches its listener instead.
        setupTargetSetting();
        displayTargetSetting();
        setupBreakReminder();
        displayBreakReminder();
        setupClockAlarm();
        displayClockAlarm();
        setupTimeFormat();
        displayTimeformat();
        setupUnit();
        displayUnit();
        setupAutoSleep();
        displayAutoSleep();
        // Checked before the listener is attached, so showing the stored value does not save it
        // back.
        toggleGesture.setChecked(this.userModel.Device.GestureEnable);
        toggleGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                DeviceSetting.this.userModel.Device.GestureEnable = isChecked;
                DeviceSetting.this.userModel.Device.save();
            }
        });
        // Same order as the gesture toggle: display first, then attach the saving listener.
        toggleDevicesearch.setChecked(this.userModel.Device.SearchEnable);
        toggleDevicesearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                DeviceSetting.this.userModel.Device.SearchEnable = isChecked;
                DeviceSetting.this.userModel.Device.save();
            }
        });
        setupUnBind();
        setupSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // quitSafely still runs messages already due but drops delayed ones. A sync clicked less
        // than 200 ms before destruction is discarded, while one already running finishes its
        // sequence.
        syncThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding on every start and unbinding in onStop keeps the connection matched to the
        // visible lifetime.
        service_init();
    }

    @Override
    protected void onStop(){
        super.onStop();
        if (mServiceConnection !=null) service_deinit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the toolbar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and just closes this
            // screen.
            case android.R.id.home:
                DeviceSetting.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from SystemModel.GetLocale, so getString in
        // onCreate, including the timeList and unitList labels, uses that locale.
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(newBase, SystemModel.GetLocale(newBase)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored. The user is reloaded, since the screen opened saved its
        // own copy, and each known request redraws from it. ACTION_REQUEST_REGISTER_DEVICE and any
        // other code fall through.
        userModel = UserModel.GetDefaultUser();
        // Only the matching row is redrawn. Other rows keep the text they showed before the child
        // screen opened, even though userModel is now a fresh copy.
        switch(requestCode){
            case ACTION_REQUEST_TARGET_SETTING:
                displayTargetSetting();
                break;
            case ACTION_REQUEST_BREAK_REMINDER:
                displayBreakReminder();
                break;
            case ACTION_REQUEST_CLOCK_ALARM:
                displayClockAlarm();
                break;
        }
    }

    private void setupTimeFormat(){
        Log.e("Marlow", "=========DeviceSetting=======userModel.Device.TimeFormat=:"+userModel.Device.TimeFormat);
        // The current TimeFormat is read once here as the preselected position. The OK callback
        // gets the chosen index into timeList.
        rltime.setOnClickListener(new RadioListClickListener(this, getString(R.string.toolbar_time_format), Arrays.asList(timeList), userModel.Device.TimeFormat, new OnOKClickListener() {
            @Override
            public void onOKClick(View v, int position) {
                Log.e("Marlow", "=========DeviceSetting=======setupTimeFormat===position=:"+position);
                // The device and then the user are saved, each in its own saveInTx batch.
                // displayTimeformat then shows the new label: for example, position 1 shows
                // timeList[1], the 24-hour label.
                userModel.Device.TimeFormat = position;
                List<DeviceModel> device= new ArrayList<DeviceModel>();
                device.add(userModel.Device);
                DeviceModel.saveInTx(device);

                List<UserModel> userlist= new ArrayList<UserModel>();
                userlist.add(userModel);
                UserModel.saveInTx(userlist);


                displayTimeformat();
            }
        }));
    }
    private void displayTimeformat()
    {
        Log.e(TAG, "=======DeviceSetting=====timeList[userModel.Device.TimeFormat]====:"+userModel.Device.TimeFormat);
        // Any stored value other than 0 or 1 throws ArrayIndexOutOfBoundsException here.
        txtTimeformat.setText(timeList[userModel.Device.TimeFormat]);
    }
    private void setupUnit(){
        rlunit.setOnClickListener(new RadioListClickListener(this, getString(R.string.toolbar_unit), Arrays.asList(unitList), userModel.Device.Unit, new OnOKClickListener() {
            @Override
            public void onOKClick(View v, int position) {
                userModel.Device.Unit = position;
                // Unlike the time format, only the DeviceModel is saved here, not the user.
                userModel.Device.save();
                displayUnit();
            }
        }));
    }
    private void displayUnit(){
        // Same index rule as displayTimeformat: Unit must be 0 or 1.
        txtUnits.setText(unitList[userModel.Device.Unit]);
    }

    private void setupAutoSleep(){
        // Both pickers get a list from DeviceSettingAutoSleepModel.TimeList(), called once for
        // each. The stored StartTime and EndTime are passed in as the preselected positions.
        rlSleep.setOnClickListener(new PeriodListClickListener(this, getString(R.string.toolbar_time_period), DeviceSettingAutoSleepModel.TimeList(), userModel.Device.AutoSleep.StartTime, DeviceSettingAutoSleepModel.TimeList(), userModel.Device.AutoSleep.EndTime, new OnPeriodOKClickListener() {
            @Override
            public void onOKClick(View v, int start_position, int end_position) {
                // The chosen positions are stored unchanged as StartTime and EndTime, so they
                // share the index space of TimeList().
                DeviceSetting.this.userModel.Device.AutoSleep.StartTime = start_position;
                DeviceSetting.this.userModel.Device.AutoSleep.EndTime = end_position;
                // Choosing a period always switches auto sleep on. displayAutoSleep then checks
                // the toggle, and its listener saves Enable again if the toggle changes.
                DeviceSetting.this.userModel.Device.AutoSleep.Enable = true;
                DeviceSetting.this.userModel.Device.AutoSleep.save();
                DeviceSetting.this.displayAutoSleep();
            }
        }));
        toggleAutosleep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                DeviceSetting.this.userModel.Device.AutoSleep.Enable = isChecked;
                DeviceSetting.this.userModel.Device.AutoSleep.save();

            }
        });
    }
    private void displayAutoSleep(){
        DeviceSettingAutoSleepModel AutoSleep = DeviceSetting.this.userModel.Device.AutoSleep;
        // Each end is formatted through DeviceSettingAutoSleepModel.toString and the two are
        // joined as start-end with a hyphen.
        textAutoSleep.setText(String.format("%s-%s", DeviceSettingAutoSleepModel.toString(AutoSleep.StartTime), DeviceSettingAutoSleepModel.toString(AutoSleep.EndTime)));
        toggleAutosleep.setChecked(DeviceSetting.this.userModel.Device.AutoSleep.Enable);
    }






    private void setupTargetSetting(){
        rlTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceSetting.this, TargetSettings.class);
                // TargetSettings edits and saves the target itself; onActivityResult reloads the
                // user when it returns.
                startActivityForResult(intent, ACTION_REQUEST_TARGET_SETTING);
            }
        });
    }
    private void displayTargetSetting(){

    }

    private void setupBreakReminder() {
        rlReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceSetting.this, BreakReminderActivity.class);
                // BreakReminderActivity saves its own changes; on return only this toggle is
                // redrawn from the reloaded user.
                startActivityForResult(intent, ACTION_REQUEST_BREAK_REMINDER);
            }
        });
        toggleBreakReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only Enable is changed here; the other BreakReminder fields are saved as they
                // are.
                DeviceSetting.this.userModel.Device.BreakReminder.Enable = isChecked;
                DeviceSetting.this.userModel.Device.BreakReminder.save();
            }
        });
    }
    private void displayBreakReminder(){
        toggleBreakReminder.setChecked(this.userModel.Device.BreakReminder.Enable);
    }

    private void setupClockAlarm() {
        rlAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceSetting.this, AlarmMainActivity.class);
                startActivityForResult(intent, ACTION_REQUEST_CLOCK_ALARM);
            }
        });
        // One toggle drives all three alarms. Switching it sets the same Enable on Alarm1, Alarm2
        // and Alarm3, so a mix such as only Alarm2 on becomes all on or all off.
        toggleButtonAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                List<DeviceModel> device= new ArrayList<DeviceModel>();
                List<UserModel> user= new ArrayList<UserModel>();
                List<Object> alarm = new ArrayList<Object>();
                Log.e(TAG, "=======HomeActivity=====toggleButtonAlarm===userModel.Device.Alarm1.Enable = isChecked=:"+isChecked);
                userModel.Device.Alarm1.Enable = isChecked;
                userModel.Device.Alarm2.Enable = isChecked;
                userModel.Device.Alarm3.Enable = isChecked;

                alarm.add(userModel.Device.Alarm1);
                alarm.add(userModel.Device.Alarm2);
                alarm.add(userModel.Device.Alarm3);

                // The alarms are saved first, then the device, then the user, each in its own
                // transaction.
                DeviceSettingAlarmModel.saveInTx(alarm);
                device.add(userModel.Device);
                DeviceModel.saveInTx(device);
                user.add(userModel);
                UserModel.saveInTx(user);
            }
        });
    }
    private void displayClockAlarm(){
        // On when at least one of the three alarms is enabled. The listener is detached meanwhile,
        // so showing the saved state doesn't switch all three alarms.
        toggleButtonAlarm.setOnCheckedChangeListener(null);
        toggleButtonAlarm.setChecked(this.userModel.Device.Alarm1.Enable || this.userModel.Device.Alarm2.Enable || this.userModel.Device.Alarm3.Enable);
        // Reattaches the toggle listener by calling setupClockAlarm again. That call also sets a
        // fresh click listener on rlAlarm, which replaces the previous one.
        setupClockAlarm();
    }

    View.OnClickListener munbind = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                final Dialog dialog= new Dialog(DeviceSetting.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.unbind_dialogue);
                dialog.show();
                Button mnobutton=dialog.findViewById(R.id.btn_no);
                Button myesbtn=dialog.findViewById(R.id.btn_yes);
                mnobutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                myesbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("email", DeviceSetting.this.userModel.Email);
                        Intent intent = new Intent(DeviceSetting.this.getApplicationContext(), DeviceConnection.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, ACTION_REQUEST_REGISTER_DEVICE);
                    }
                });
            }
    };
    View.OnClickListener mSyncListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Intent intent = new Intent(DeviceSetting.this, HomeActivity.class);
            startActivity(intent);
        }
    };
    private void setupSync(){
        rlsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new Handler on syncThread's looper is made for each click. Two quick clicks
                // queue two full syncs, which run one after the other on the same thread.
                Handler mHandler = new Handler(syncThread.getLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pushes every stored setting to the band in a fixed order, pausing 200 ms
                        // after each command, on syncThread. The whole sequence starts 200 ms after
                        // the click.
                        DeviceModel deviceModel = DeviceSetting.this.userModel.Device;
                        try {
                            DeviceSetting.this.mService.CMD_Set_BandName(deviceModel.Name);
                            Thread.sleep(200);
                            // UserModel converts stride, height and weight, and the casts truncate
                            // them to int; for example, 172.9 is sent as 172.
                            DeviceSetting.this.mService.CMD_Set_UserInfo((int) DeviceSetting.this.userModel.GetConvStride(), (int) DeviceSetting.this.userModel.GetConvHeight(), (int) DeviceSetting.this.userModel.GetConvWeight());
                            Thread.sleep(200);
                            // Sends the target type together with the number produced by
                            // Target.toValue().
                            DeviceSetting.this.mService.CMD_Set_DailyTarget(deviceModel.Target.Type, deviceModel.Target.toValue());
                            Thread.sleep(200);
                            // Slot indexes 0, 1 and 2 address Alarm1, Alarm2 and Alarm3 in turn.
                            DeviceSetting.this.mService.CMD_Set_ClockAlarm(0, deviceModel.Alarm1.Hour, deviceModel.Alarm1.Minute, deviceModel.Alarm1.GetEnabledValue());
                            Thread.sleep(200);
                            DeviceSetting.this.mService.CMD_Set_ClockAlarm(1, deviceModel.Alarm2.Hour, deviceModel.Alarm2.Minute, deviceModel.Alarm2.GetEnabledValue());
                            Thread.sleep(200);
                            DeviceSetting.this.mService.CMD_Set_ClockAlarm(2, deviceModel.Alarm3.Hour, deviceModel.Alarm3.Minute, deviceModel.Alarm3.GetEnabledValue());
                            Thread.sleep(200);
                            DeviceSetting.this.mService.CMD_Set_BreakReminder(deviceModel.BreakReminder.GetEnabledValue(), deviceModel.BreakReminder.GetStartTime(), deviceModel.BreakReminder.GetEndTime());
                            Thread.sleep(200);
                            // Boolean flags go to the band as 1 or 0, here and for the gesture
                            // flag below.
                            DeviceSetting.this.mService.CMD_Set_AutoSleep(deviceModel.AutoSleep.Enable ? 1 : 0, deviceModel.AutoSleep.GetStartTime(), deviceModel.AutoSleep.GetEndTime());
                            Thread.sleep(200);
                            // TimeFormat and Unit are sent as the same 0 or 1 indexes that
                            // timeList and unitList use.
                            DeviceSetting.this.mService.CMD_Set_TimeFormat(deviceModel.TimeFormat);
                            Thread.sleep(200);
                            DeviceSetting.this.mService.CMD_Set_Unit(deviceModel.Unit);
                            Thread.sleep(200);
                            DeviceSetting.this.mService.CMD_Set_Gesture(deviceModel.GestureEnable ? 1 : 0);
                            // The device is saved only after the last command has been issued.
                            deviceModel.save();
                            // Toast.makeText needs a thread with a Looper; this runs on
                            // syncThread, which has one.
                            Toast.makeText(DeviceSetting.this, DeviceSetting.this.getString(R.string.device_sync_msg), Toast.LENGTH_LONG).show();

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);

            }
        });
    }

    private void setupUnBind() {
        UnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unbind itself runs in the listener passed here; the last argument is null.
                Global.ShowYesNoAlert(DeviceSetting.this, getString(R.string.toolbar_unbind), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The stored Key is passed to the band before it is cleared a few lines
                        // below, so this call has to stay ahead of the reset.
                        DeviceSetting.this.mService.CMD_Unique_UnBind(DeviceSetting.this.userModel.Device.Key);
                        DeviceSetting.this.mService.CMD_Set_Unbind();
                        // An empty Key and UUID together with isBind false mark the device as
                        // unbound in storage.
                        DeviceSetting.this.userModel.Device.Key = "";
                        DeviceSetting.this.userModel.Device.UUID = "";
                        DeviceSetting.this.userModel.Device.isBind = false;
                        DeviceSetting.this.userModel.Device.save();

                        List<DeviceModel> device = new ArrayList<DeviceModel>();
                        device.add(DeviceSetting.this.userModel.Device);
                        DeviceModel.saveInTx(device);
                        List<UserModel> user = new ArrayList<UserModel>();
                        user.add(DeviceSetting.this.userModel);
                        UserModel.saveInTx(user);

                        // This Handler uses the main looper, since this code runs in a click
                        // callback. After 1000 ms it refreshes the service and disconnects.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DeviceSetting.this.mService.Refresh();
                                DeviceSetting.this.mService.Disconnect(true);
                            }
                        }, 1000);
                    }
                }, null);
            }
        });
    }


    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The cast to SmartBandService.LocalBinder works only for the in-process service bound
            // in service_init.
            mService = ((SmartBandService.LocalBinder) rawBinder).getService();
            Log.d(TAG, "onServiceConnected mService= " + mService);
        }

        public void onServiceDisconnected(ComponentName classname) {
            Log.e(TAG, "onServiceDisconnected");
            // Android calls this when the service's process is lost. The binding remains, so
            // onServiceConnected can set mService again later.
            mService = null;
        }
    };

    private void service_init() {
        Log.d(TAG, "service_init");
        Intent bindIntent = new Intent(this, SmartBandService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void service_deinit() {
        Log.d(TAG, "service_deinit");
        unbindService(mServiceConnection);
    }

}
