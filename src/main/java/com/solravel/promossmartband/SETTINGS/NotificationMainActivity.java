/*
 * Shows eleven notification categories as toggle rows with a master toggle above them. Each row's
 * on/off state lives only in notificationArray in memory; nothing in this class stores it
 * elsewhere, so every row starts off each time the activity is created. The master's listener
 * copies its state into every row. Each row's listener writes its own state, then sets the master
 * from whether all rows are on. The shouldRun flag keeps these two listeners from undoing each
 * other: a row clears it before moving the master, so the master's listener skips its copy-to-all
 * loop for that change.
 */
package com.solravel.promossmartband.SETTINGS;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;

import java.util.ArrayList;

public class NotificationMainActivity extends AppCompatActivity {
    TextView textView;
    ListView listView;
    ToggleButton toggleButtonParent;
    /**
     * Reassigned in every getView, so it refers to the toggle of the last row created, not to any
     * particular position.
     */
    ToggleButton toggleButtonChild;
    CustomAdapter customAdapter;
    int isChecked ;
    public Toolbar toolbar;

    SharedPreferences sharedPreferences ;
    /**
     * One entry per category, with the index equal to the list position; getView and both
     * listeners read and change entries in place.
     */
    ArrayList<NotificationObjects> notificationArray ;
    boolean checkedState = false ;
    /**
     * Gate for the master's listener: when true, a master change is copied into all rows. A row
     * clears it just before setting the master, so that change leaves the other rows alone.
     */
    boolean shouldRun = true;
    int selectPosition =  0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_notification);
        toolbar = findViewById(R.id.toolbar_center);
        TextView tool_title = findViewById(R.id.tool_center);
        tool_title.setText(getString(R.string.toolbar_notice));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);

        //objects created and add in arraylist
        notificationArray = new ArrayList<>();
        // i runs from 0 to 10 inclusive, so eleven entries are made and each pass lands on a
        // numbered case; every entry starts off.
        for(int i=0 ; i<=10;i++){
            NotificationObjects notificationObjects = new NotificationObjects();
            switch (i) {
                case 0:
                    notificationObjects.notificationImagename = R.drawable.ic_set_callerid;
                    notificationObjects.notificationName = getString(R.string.noti_incoming_call);
                    notificationObjects.notificationValue = false;
                    break;
                case 1:
                    notificationObjects.notificationImagename = R.drawable.ic_set_miscall;
                    notificationObjects.notificationName = getString(R.string.noti_miss_call);
                    notificationObjects.notificationValue = false;
                    break;
                case 2:
                    notificationObjects.notificationImagename = R.drawable.ic_noti_facebook;
                    notificationObjects.notificationName = getString(R.string.noti_facebook);
                    notificationObjects.notificationValue = false;
                    break;
                case 3:
                    notificationObjects.notificationImagename = R.drawable.ic_noti_line;
                    notificationObjects.notificationName = getString(R.string.noti_line);
                    notificationObjects.notificationValue = false;
                    break;
                case 4:
                    notificationObjects.notificationImagename = R.drawable.icon_set_message;
                    notificationObjects.notificationName = getString(R.string.noti_sms);
                    notificationObjects.notificationValue = false;
                    break;
                case 5:
                    notificationObjects.notificationImagename = R.drawable.ic_noti_skype;
                    notificationObjects.notificationName = getString(R.string.noti_skype);
                    notificationObjects.notificationValue = false;
                    break;
                case 6:
                    notificationObjects.notificationImagename = R.drawable.ic_noti_twitter;
                    notificationObjects.notificationName = getString(R.string.noti_twitter);
                    notificationObjects.notificationValue = false;
                    break;
                case 7:
                    notificationObjects.notificationImagename = R.drawable.icon_set_wechat;
                    notificationObjects.notificationName = getString(R.string.noti_wechat);
                    notificationObjects.notificationValue = false;
                    break;
                case 8:
                    notificationObjects.notificationImagename = R.drawable.icon_set_whatapp;
                    notificationObjects.notificationName = getString(R.string.noti_whatsapp);
                    notificationObjects.notificationValue = false;
                    break;
                case 9:
                    notificationObjects.notificationImagename = R.drawable.ic_set_calendar;
                    notificationObjects.notificationName = getString(R.string.noti_calendar);
                    notificationObjects.notificationValue = false;
                    break;
                case 10:
                    notificationObjects.notificationImagename = R.drawable.ic_set_other;
                    notificationObjects.notificationName = getString(R.string.noti_others);
                    notificationObjects.notificationValue = false;
                    break;
                default:
                    notificationObjects.notificationValue = false;
                    break;
            }
            notificationArray.add(notificationObjects);
        }
        Log.e("TARA", "====tara======" + notificationArray);
        toggleButtonParent = findViewById(R.id.toggle);
        customAdapter = new CustomAdapter() ;
        listView = findViewById(R.id.List);
        listView.setAdapter(customAdapter);
        // Row clicks are only logged; state changes come from the toggles inside the rows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("===tara====","notify position"+position);

            }
        });

        // Calls to setChecked from code also fire this listener whenever the state changes, not
        // only user taps, which is why the shouldRun check is needed.
        toggleButtonParent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if( shouldRun)
                {
                    // Starts at "1" and gains one "0" per row left off. For example, turning the
                    // master off with eleven rows logs "1" followed by eleven zeros, and turning
                    // it on logs "1".
                    String onChannels = "1";

                    for (int i=0; i< notificationArray.size(); i++) {
                        NotificationObjects notifyObj = notificationArray.get(i);
                        notifyObj.notificationValue = isChecked;
                        notificationArray.set(i, notifyObj);

                        if(!notifyObj.notificationValue) {
                            onChannels  += "0";
                        }
                        customAdapter.notifyDataSetChanged();
                    }
                    Log.e("====tara====", "open channel:" + onChannels);
                }
                // Reset here as well, so a skipped run leaves the gate open for the next change.
                shouldRun = true;
            }
        });

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(newBase, SystemModel.GetLocale(newBase)));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Builds each row from notificationArray; getItem and getItemId return the position, not the
     * entry.
     */
    public class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notificationArray.size();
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
            // A new row view is inflated on every call and convertView is not reused, so each
            // redraw creates new toggles and listeners.
            LayoutInflater inflater =(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myView = inflater.inflate(R.layout.item_custom_notification,null);

            final ImageView icon =myView.findViewById(R.id.image);
            final TextView textView = myView.findViewById(R.id.textview);
            toggleButtonChild = myView.findViewById(R.id.toggle_Line);
            final NotificationObjects objNotification = notificationArray.get(position);

            icon.setImageResource(objNotification.notificationImagename);
            textView.setText(objNotification.notificationName);
            // This runs before the listener below is attached, so binding the stored value does
            // not trigger it.
            toggleButtonChild.setChecked(objNotification.notificationValue);

            //if user clicks on the toggle channels this will be called
            toggleButtonChild.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // objNotification is the same object stored at position, so the set call
                    // stores back the object that was just changed.
                    objNotification.notificationValue = isChecked;
                    notificationArray.set(position, objNotification);
                    // Redraws the list, building new row views from the updated array.
                    customAdapter.notifyDataSetChanged();
                    // Gains one "0" per row that is off; for example, with two rows off it ends as
                    // "100".
                    String onChannels = "1";
                    //Check channels has true value is available if yes then set return 1 else return 0
                    boolean allOn = true;
                    for (int i=0; i< notificationArray.size(); i++) {
                        NotificationObjects notifyObj = notificationArray.get(i);
                        if(!notifyObj.notificationValue) {
                            allOn = false;
                            onChannels  += "0";
                        } else {
                            allOn = allOn && notifyObj.notificationValue;
                        }
                    }
                    //based on the available true value the parent toggle button state has been changed.
                    Log.e("tara", onChannels+"");
                    shouldRun  = false;
                    // The == test compares references, and each += builds a new String object. So
                    // onChannels still refers to the "1" literal only when nothing was appended,
                    // and the master is checked exactly when every row is on. Otherwise the master
                    // is unchecked, and because shouldRun is false the other rows are not touched.
                    if(onChannels=="1"){
                        toggleButtonParent.setChecked(true);
                    }else{
                        toggleButtonParent.setChecked(false);
                    }
                    // The parent's listener runs only when its state changed; either way the
                    // user's next tap on the parent applies to every row.
                    shouldRun = true;

                }
            });

            return myView;
        }
    }
}
