/*
 * Edits the break reminder on the default user's device. The screen has an on/off toggle, a
 * start–end time period and a set of repeat days. onCreate builds the day-name arrays, loads the
 * reminder, and then runs a setup and a display step for each control. Each change is written to
 * storage at once and its summary redrawn, so closing the screen needs no saving.
 */
package com.solravel.promossmartband.SETTINGS;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solravel.promossmartband.Components.CheckboxListClickListener;
import com.solravel.promossmartband.Components.CheckboxListItem;
import com.solravel.promossmartband.Components.OnCheckClickListener;
import com.solravel.promossmartband.Components.OnPeriodOKClickListener;
import com.solravel.promossmartband.Components.PeriodListClickListener;
import com.solravel.promossmartband.MODEL.DeviceSettingAlarmModel;
import com.solravel.promossmartband.MODEL.DeviceSettingBreakReminderModel;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BreakReminderActivity extends AppCompatActivity {

    Toolbar toolbar;

    RelativeLayout rlAlarmPeriod;
    RelativeLayout rlAlarmRepeat;

    TextView txtAlarmPeriod;
    TextView txtAlarmRepeat;
    ToggleButton toggleAlarm;

    private String[] WeekList;
    private String[] WeekShortList;

    /**
     * The default user's device BreakReminder object. All listeners change this one instance and
     * save it.
     */
    DeviceSettingBreakReminderModel reminderModel;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breakreminder);

        WeekShortList = new String[]{getString(R.string.sun), getString(R.string.mon), getString(R.string.tue),
                getString(R.string.wed), getString(R.string.thu), getString(R.string.fri), getString(R.string.sat)};

        WeekList = new String[]{ getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday),
                getString(R.string.wednesday),  getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday)};

        toolbar = findViewById(R.id.toolbar_center);
        final TextView tool_center = findViewById(R.id.tool_center);
        tool_center.setText(getString(R.string.toolbar_break_reminder));


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);

        context = this;
        UserModel userModel = UserModel.GetDefaultUser();
        reminderModel = userModel.Device.BreakReminder;

        rlAlarmPeriod = findViewById(R.id.rl_alarm_period);
        rlAlarmRepeat = findViewById(R.id.rl_alarm_repeat);

        toggleAlarm = findViewById(R.id.toggle_sedentary_alarm);
        txtAlarmPeriod = findViewById(R.id.txt_alarm_period);
        txtAlarmRepeat = findViewById(R.id.txt_alarm_repeat);

        // Each setup runs before its display. Because the toggle listener is attached first,
        // displayReminderEnable's setChecked can reach it, and when the state changes the same
        // value is saved again.
        setupReminderEnable();
        displayReminderEnable();
        setupReminderPeriod();
        displayReminderPeriod();
        setupReminderRepeat();
        displayReminderRepeat();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home arrow finishes the screen. All changes were already saved when they were
            // made.
            case android.R.id.home: {
                finish();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    private void setupReminderEnable() {

        toggleAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saves the reminder alone with save(), unlike the repeat handler, which uses a
                // batch call.
                reminderModel.Enable = b;
                reminderModel.save();
            }
        });
    }

    private void displayReminderEnable() {
        toggleAlarm.setChecked(reminderModel.Enable);
    }

    private void setupReminderPeriod() {

        // The same TimeList feeds both the start and end wheels. The current start and end times
        // are passed as values when the listener is built.
        rlAlarmPeriod.setOnClickListener(new PeriodListClickListener(
                context, getString(R.string.toolbar_time_period),
                DeviceSettingBreakReminderModel.TimeList(), reminderModel.StartTime,
                DeviceSettingBreakReminderModel.TimeList(), reminderModel.EndTime,
                new OnPeriodOKClickListener() {
                    @Override
                    public void onOKClick(View view, int startTime, int endTime) {
                        // Start and end are stored as the picker returns them, then the reminder
                        // is saved and the period text redrawn.
                        reminderModel.StartTime = startTime;
                        reminderModel.EndTime = endTime;

                        reminderModel.save();
                        displayReminderPeriod();
                    }
                } ) );
    }

    /**
     * Each end of the period is converted by the model's static toString and joined with a hyphen
     * into "start-end".
     */
    private void displayReminderPeriod() {
        String period = String.format("%s-%s",
                DeviceSettingBreakReminderModel.toString(reminderModel.StartTime),
                DeviceSettingBreakReminderModel.toString(reminderModel.EndTime));

        txtAlarmPeriod.setText(period);
    }

    /**
     * Builds one checkbox item for each flag in toRepeatList, labelled with WeekList at the same
     * index, so that list must not have more than seven entries.
     */
    private void setupReminderRepeat() {
        List<CheckboxListItem> checkboxItems = new ArrayList<>();
        List<Boolean> list =  reminderModel.toRepeatList();
        for(int i = 0; i < list.size(); i++) {
            checkboxItems.add( new CheckboxListItem(WeekList[i], list.get(i)) );
        }

        rlAlarmRepeat.setOnClickListener(new CheckboxListClickListener(
                context, getString(R.string.toolbar_reminder_repeat), checkboxItems,
                new OnCheckClickListener() {
                    @Override
                    public void onOKClick(View view, List<Boolean> checkedItems) {
                        List<DeviceSettingBreakReminderModel> reminderList = new ArrayList<>();

                        // Converts the checked booleans back into the stored RepeatDays value,
                        // then writes the reminder as a one-element batch.
                        reminderModel.RepeatDays = DeviceSettingBreakReminderModel.toRepeatValue(checkedItems);
                        reminderList.add(reminderModel);

                        DeviceSettingAlarmModel.saveInTx(reminderList);
                        displayReminderRepeat();
                    }
                }) );
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(base, SystemModel.GetLocale(base)));
    }


    /**
     * Unlike the alarm editor, there is no repeat toggle here; only the summary of short day names
     * is refreshed.
     */
    private void displayReminderRepeat() {
        txtAlarmRepeat.setText(reminderModel.toString(Arrays.asList(WeekShortList)));
    }

}
