/*
 * Edits one alarm on the default user's device, picked by the "index" extra its list screen sends.
 * onCreate builds the day-name arrays, loads the alarm through GetAlarm, and then wires three
 * controls: an enable checkbox, a time row and a repeat-days row. Each control writes its change
 * to storage at once with saveInTx and then redraws its summary, so nothing needs saving when the
 * screen closes. The day arrays must exist before setupRepeat and displayRepeat run, because both
 * read them by position.
 */
package com.solravel.promossmartband.SETTINGS;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solravel.promossmartband.Components.CheckboxListClickListener;
import com.solravel.promossmartband.Components.CheckboxListItem;
import com.solravel.promossmartband.Components.OnCheckClickListener;
import com.solravel.promossmartband.Components.OnTimeOKClickListener;
import com.solravel.promossmartband.Components.TimeListClickListener;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceSettingAlarmModel;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmActivity extends AppCompatActivity {

    private static final String TAG = AlarmActivity.class.getSimpleName();

    Toolbar toolbar;
    RelativeLayout rlTime;
    RelativeLayout rlRepeat;
    CheckBox chkEnable;
    ToggleButton tootleRepeat;
    TextView txtTime;
    TextView txtRepeat;

    /**
     * Full day names label the repeat picker, and short names build the summary line; both start
     * at Sunday, and setupRepeat pairs WeekList[i] with element i of toRepeatList, so that list
     * must not have more than seven entries.
     */
    private String[] WeekList;
    private String[] WeekShortList;

    UserModel userModel;
    DeviceSettingAlarmModel alarmModel;
    Bundle bundle;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity);

        WeekShortList = new String[]{getString(R.string.sun), getString(R.string.mon), getString(R.string.tue),
                getString(R.string.wed), getString(R.string.thu), getString(R.string.fri), getString(R.string.sat)};

        WeekList = new String[]{getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday),
                getString(R.string.wednesday),  getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday)};

        toolbar = findViewById(R.id.toolbar_center);
        final TextView tool_center = findViewById(R.id.tool_center);
        tool_center.setText(getString(R.string.toolbar_alarm_setting));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);

        //把傳進來的index丟進去抓想改的資料模型
        int index = getIntent().getExtras().getInt("index");
        Log.d(TAG, String.format("index %d", index));

        context = this;
        userModel = UserModel.GetDefaultUser();
        alarmModel = userModel.Device.GetAlarm(index);

        rlTime = findViewById(R.id.rl_time);
        rlRepeat = findViewById(R.id.rl_repeat);
        txtTime = findViewById(R.id.txt_time);
        txtRepeat = findViewById(R.id.txt_repeat);
        chkEnable = findViewById(R.id.chBoxActive);
        // Stores the flag right away as a one-element batch. displayTime also calls setChecked
        // after this listener is attached, so a change of state there also triggers a save.
        chkEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                alarmModel.Enable = b;
                List<DeviceSettingAlarmModel> alarms = new ArrayList<>();
                alarms.add(alarmModel);
                DeviceSettingAlarmModel.saveInTx(alarms);

            }
        });

        tootleRepeat = findViewById(R.id.toogleRepeat);

        // The setup methods attach the dialogs and the display methods fill in the current values;
        // this order lets displayTime's setChecked reach the listener that is already in place.
        setupTime();
        displayTime();
        setupRepeat();
        displayRepeat();

    }



    private void setupTime() {
        // The picker opens in 24-hour mode unless the device's TimeFormat is TIMEFORMAT_12. The
        // starting hour and minute are ints passed by value when this listener is built.
        rlTime.setOnClickListener(new TimeListClickListener(
                context,
                getString(R.string.toolbar_time_setting),
                userModel.Device.TimeFormat != DeviceModel.TIMEFORMAT_12,
                alarmModel.Hour, alarmModel.Minute,
                new OnTimeOKClickListener() {
                    @Override
                    public void onOKClick(View view, int hour24, int min) {
                        alarmModel.Hour = hour24;
                        alarmModel.Minute = min;

                        List<DeviceSettingAlarmModel> alarmList = new ArrayList<>();
                        alarmList.add(alarmModel);

                        DeviceSettingAlarmModel.saveInTx(alarmList);


                        List<DeviceModel> deviceList = new ArrayList<>();
                        deviceList.add(userModel.Device);
                        DeviceModel.saveInTx(deviceList);


                        List<UserModel> userList = new ArrayList<>();
                        userList.add(userModel);
                        UserModel.saveInTx(userList);

                        displayTime();
                    }
                }) );
    }

    /**
     * Refreshes both the checkbox and the time text from the model; the text comes from the
     * alarm's own toString.
     */
    private void displayTime() {
        chkEnable.setChecked(alarmModel.Enable);
        txtTime.setText(alarmModel.toString());
    }

    /**
     * The checkbox items are built once from the current repeat flags, with one item per flag,
     * labelled by full day name in the same order.
     */
    private void setupRepeat() {
        List<CheckboxListItem> checkboxItems = new ArrayList<>();
        List<Boolean> list =  alarmModel.toRepeatList();
        for(int i = 0; i < list.size(); i++) {
            checkboxItems.add( new CheckboxListItem(WeekList[i], list.get(i)) );
        }

        rlRepeat.setOnClickListener(new CheckboxListClickListener(
                context, getString(R.string.toolbar_reminder_repeat), checkboxItems,
                new OnCheckClickListener() {
                    @Override
                    public void onOKClick(View view, List<Boolean> checkedItems) {
                        // Turns the dialog's booleans back into the stored RepeatDays value
                        // through the model's own conversion, then saves only the alarm.
                        alarmModel.RepeatDays = DeviceSettingAlarmModel.toRepeatValue(checkedItems);

                        List<DeviceSettingAlarmModel> alarmList = new ArrayList<>();
                        alarmList.add(alarmModel);

                        DeviceSettingAlarmModel.saveInTx(alarmList);
                        displayRepeat();
                    }
                }) );

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(base, SystemModel.GetLocale(base)));

    }

    /**
     * A RepeatDays value of 0 turns the repeat toggle off, and any other value turns it on. The
     * text lists the chosen days using the short names.
     */
    private void displayRepeat() {
        if(alarmModel.RepeatDays == 0)
            tootleRepeat.setChecked(false);
        else
            tootleRepeat.setChecked(true);

        txtRepeat.setText(alarmModel.toString(Arrays.asList(WeekShortList)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Finishing hands control back to AlarmMainActivity, which started this screen for a
            // result and reloads its alarms in onActivityResult.
            case android.R.id.home: {
                finish();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }


}
