/*
 * Lists the device's three alarms for the default user, one row each with an enable toggle, the
 * time and a repeat-days summary. Rows come from CustomAdapter, which reads the activity's alarms
 * list. Tapping a row starts AlarmActivity for a result, with the row position as its "index".
 * When the editor returns, onActivityResult reloads the alarms from storage and refreshes the
 * list. Switching a toggle saves the alarm, device and user directly from the row.
 */
package com.solravel.promossmartband.SETTINGS;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceSettingAlarmModel;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;
import com.solravel.promossmartband.Utils.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmMainActivity extends AppCompatActivity  {

    /**
     * Request code for the alarm editor, checked in onActivityResult to know when to reload.
     */
    public static final int ACTION_REQUEST_ALARM = 1;

    Toolbar toolbar;
    //Alarm1 Alarm2 Alarm3

    DeviceModel deviceModel;
    /**
     * Holds Alarm1, Alarm2 and Alarm3 in that order. A row's position is sent to AlarmActivity,
     * which passes it to GetAlarm, so this order and GetAlarm's numbering must match.
     */
    List<DeviceSettingAlarmModel> alarms;

    CustomAdapter customAdapter;
    ListView listView;
    private String[] WeekShortList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customtime);

        WeekShortList = new String[]{getString(R.string.sun), getString(R.string.mon), getString(R.string.tue),
                getString(R.string.wed), getString(R.string.thu), getString(R.string.fri), getString(R.string.sat)};

        UserModel user = UserModel.GetDefaultUser();
        deviceModel = user.Device;
        alarms = new ArrayList<>();
        alarms.add(deviceModel.Alarm1);
        alarms.add(deviceModel.Alarm2);
        alarms.add(deviceModel.Alarm3);

        customAdapter = new CustomAdapter();
        listView = findViewById(R.id.listview);
        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {


            }
        });

        // Tells the ListView to build its rows from the three alarms just loaded.
        customAdapter.notifyDataSetChanged();



        toolbar = findViewById(R.id.toolbar_center);
        final TextView tool_center = findViewById(R.id.tool_center);
        tool_center.setText(getString(R.string.toolbar_alarm_setting));


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);


    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(base, SystemModel.GetLocale(base)));
    }
    /**
     * Reads the outer alarms field on every call instead of keeping its own copy, so replacing
     * that list and calling notifyDataSetChanged is enough to show fresh data.
     */
    public class CustomAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public Object getItem(int i) {
            return alarms.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call and the recycled view is not used; with only
            // three rows this has little cost.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myView = inflater.inflate(R.layout.activity_alarmmain, null);

            final ToggleButton toggleButton = myView.findViewById(R.id.toggle_enable);
            TextView txtTime = myView.findViewById(R.id.txt_time);
            TextView txtRepeat = myView.findViewById(R.id.txt_repeat);
            final DeviceSettingAlarmModel alarm = alarms.get(position);

            // The stored state is set before the listener is attached, so filling the row does not
            // cause a save.
            toggleButton.setChecked(alarm.Enable);
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    List<UserModel> userList = new ArrayList<>();
                    List<DeviceModel> deviceList = new ArrayList<>();
                    List<DeviceSettingAlarmModel> alarmList = new ArrayList<>();

                    // Looks up the alarm by position when the toggle changes, then saves the
                    // alarm, the device and the user as a refetched default-user instance.
                    DeviceSettingAlarmModel alarmTemp = alarms.get(position);
                    alarmTemp.Enable = b;

                    alarmList.add(alarmTemp);
                    DeviceSettingAlarmModel.saveInTx(alarmList);

                    DeviceModel.saveInTx(deviceModel);

                    userList.add(UserModel.GetDefaultUser());
                    UserModel.saveInTx(userList);


                }
            });

            // The row's time text comes from Global.ConvAlarmTimeToString, while the editor screen
            // uses the alarm's own toString.
            txtTime.setText(Global.ConvAlarmTimeToString(alarm.Hour, alarm.Minute));
            txtRepeat.setText(alarm.toString(Arrays.asList(WeekShortList)));


            RelativeLayout relativeLayout = myView.findViewById(R.id.rl_customtime);
            relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AlarmMainActivity.this, AlarmActivity.class);
                    Bundle bundle = new Bundle();
                    // The position, 0 to 2, becomes the "index" extra that AlarmActivity requires.
                    bundle.putInt("index", position);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, ACTION_REQUEST_ALARM);
                }
            });

            return myView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // resultCode is not checked. The editor finishes without setting a result and has already
        // saved every change, so any return reloads the three alarms from the default user.
        if (requestCode == ACTION_REQUEST_ALARM) {
            UserModel user = UserModel.GetDefaultUser();
            deviceModel = user.Device;
            alarms = new ArrayList<>();
            alarms.add(deviceModel.Alarm1);
            alarms.add(deviceModel.Alarm2);
            alarms.add(deviceModel.Alarm3);

            customAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // Back opens DeviceSetting explicitly and then closes this screen, instead of only
                // finishing.
                startActivity(new Intent(this, DeviceSetting.class));
                this.finish();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

}
