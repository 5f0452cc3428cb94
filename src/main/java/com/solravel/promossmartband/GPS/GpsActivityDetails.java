/*
 * Shows one stored sport activity, chosen by the id passed in the launch extras: summary figures
 * in the header, a list of its segments and its recorded route on a map. onCreate loads the
 * activity and the user's unit setting, fills the summary views, loads segments into the adapter
 * and requests the map. onMapReady then schedules DrawMap, which reads the activity's raw points,
 * draws the route and places start and end markers. Segment rows and route points are both looked
 * up by the activity's database id, and Type picks the pace or speed labels and the segment title
 * format.
 */
package com.solravel.promossmartband.GPS;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solravel.promossmartband.MODEL.SportActivityModel;
import com.solravel.promossmartband.MODEL.SportActivityRawModel;
import com.solravel.promossmartband.MODEL.SportActivitySegmentModel;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;
import com.solravel.promossmartband.Utils.Global;

import java.util.Calendar;
import java.util.List;

public class GpsActivityDetails extends AppCompatActivity implements OnMapReadyCallback {
    private final static String TAG = GpsActivityDetails.class.getSimpleName();

    private LinearLayout llHeader, llData;

    /**
     * Static, so it is shared by every instance of this screen; each onCreate with extras points
     * it at the current layout's map fragment.
     */
    static SupportMapFragment supportMapFragment;
    /**
     * Extras key under which the caller passes the activity's long database id.
     */
    public static String ARG_ACTIVITY_ID = "ARG_ACTIVITY_ID";
    private TextView txtDistance, txtDistanceUnit, txtTimer, txtTimerUnit, txtAvgSpeed, txtAvgSpeedUnit, txtCalories;
    private TextView txtDate, txtTime, txtSegmentTitle;
    private Button btnMapScale;
    /**
     * True while the header and data panes are hidden to enlarge the map; flipped by the map scale
     * button.
     */
    private boolean isMax = false;
    private listAdapter listAdapter;

    /**
     * Indexed by activity.Type: 0 and 1 give the pace label and 2 the speed label; any other Type
     * would throw ArrayIndexOutOfBoundsException.
     */
    private String[] speedUnit;
    private long activityId;
    private SportActivityModel activity;
    private UserModel userModel;
    private GoogleMap mMap = null;
    /**
     * Set to the last raw point in DrawMap and used there as the final camera target.
     */
    private LatLng lastPoint;

    /**
     * Only created when extras are present, as is the map request whose callback uses it.
     */
    Handler handler;

    ListView listView;
    /**
     * Stays null until loadItems runs, and the adapter reports zero rows until then.
     */
    List<SportActivitySegmentModel> listItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_gps_record_details);

        userModel = UserModel.GetDefaultUser();
        speedUnit = new String[]{
                getString(R.string.speed_pace), getString(R.string.speed_pace), getString(R.string.speed_speed)
        };

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

                    TextView title = findViewById(R.id.tooltitle);
                    title.setText(getString(R.string.noti_gps));

                    final Button btnBack = findViewById(R.id.btn_back);
                    btnBack.setVisibility(View.VISIBLE);
                    btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
                    });

        llHeader = findViewById(R.id.ll_header);
        llData = findViewById(R.id.ll_data);

        // Without extras nothing below runs: the screen keeps only the toolbar and back button,
        // and no map is requested.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            activityId = bundle.getLong(ARG_ACTIVITY_ID);
            // The code below reads the result's fields directly, so the id must name an existing
            // row.
            activity = SportActivityModel.findById(SportActivityModel.class, activityId);

            txtDistance = this.findViewById(R.id.txt_distance);
            txtDistanceUnit = this.findViewById(R.id.txt_distance_unit);
            txtTimer = findViewById(R.id.txt_timer);
            txtTimerUnit = findViewById(R.id.txt_timer_unit);
            txtAvgSpeed = findViewById(R.id.txt_avg_speed);
            txtAvgSpeedUnit = findViewById(R.id.txt_avg_speed_unit);
            txtDate = findViewById(R.id.txt_date);
            txtTime = findViewById(R.id.txt_time);
            txtSegmentTitle = findViewById(R.id.txt_segment_title);

            txtCalories = this.findViewById(R.id.txt_calories);

            btnMapScale = findViewById(R.id.btn_map_scale);
            btnMapScale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isMax = !isMax;
                    if(isMax) {
                        llHeader.setVisibility(View.GONE);
                        llData.setVisibility(View.GONE);
                    }else {
                        llHeader.setVisibility(View.VISIBLE);
                        llData.setVisibility(View.VISIBLE);
                    }
                }
            });

            listView = findViewById(R.id.listview);
            // The adapter is attached before loadItems so that its notifyDataSetChanged call
            // refreshes a list that is already bound.
            listAdapter = new listAdapter(this);
            listView.setAdapter(listAdapter);


            // Distance and average speed are formatted in the unit set on the user's device, which
            // also picks the distance unit label.
            txtDistance.setText(Global.formatDistance(activity.Distance, userModel.Device.Unit));
            txtDistanceUnit.setText(Global.DistanceUnit(userModel.Device.Unit));

            txtTimer.setText(Global.formatTimer(activity.Timer));
            txtAvgSpeed.setText(Global.formatAvgSpeed(activity.Type, userModel.Device.Unit,activity.Timer, activity.Distance));
            txtAvgSpeedUnit.setText(speedUnit[activity.Type]);

            txtCalories.setText(String.format("%s %s", Global.formatCalories(activity.Calories), Global.CaloriesUnit()));

            // Rebuilds a Calendar from the stored date and time fields; hh:mm aaa gives a 12-hour
            // time with an AM/PM marker, such as 02:05 PM.
            Calendar date = Global.ConvDbDateToDate(activity.Date, activity.Time);
            txtDate.setText(Global.ConvDateToString(date, "yyyy/MM/dd"));
            txtTime.setText(Global.ConvDateToString(date, "hh:mm aaa"));

            // The segment column heading uses the same pace or speed label as the average speed.
            txtSegmentTitle.setText(speedUnit[activity.Type]);

            loadItems();

            handler = new Handler();

            supportMapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
            // onMapReady is called back once the map is ready, and it starts the route drawing.
            supportMapFragment.getMapAsync(this);



            // Hides the views with Bluetooth and battery ids in the shared header; INVISIBLE keeps
            // the space they take in the layout.
            findViewById(R.id.bluetoothicon).setVisibility(View.INVISIBLE);
            findViewById(R.id.bluetoothText).setVisibility(View.INVISIBLE);
            findViewById(R.id.batteryText).setVisibility(View.INVISIBLE);
            findViewById(R.id.batteryicon).setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Fetches the segment rows whose Activity_id matches this activity, ordered by Serial_id,
     * replacing any earlier list before the adapter is told to redraw.
     */
    private void loadItems() {
        listItems = SportActivitySegmentModel.find(SportActivitySegmentModel.class,
                "Activity_id = ?", new String[]{String.valueOf(activity.getId())}, null, "Serial_id", null);

        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Log.e("map","call");
        mMap = map;
        mMap.getUiSettings().setZoomControlsEnabled(true);

        // DrawMap runs one second later on the main thread through handler, after mMap has been
        // set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DrawMap();
            }
        }, 1000);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d(TAG, "attachBaseContext");
        // Wraps the base context with the locale stored in SystemModel, so strings from getString
        // on this screen come from that locale's resources.
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(newBase, SystemModel.GetLocale(newBase)));
    }

    private void DrawMap() {
        // The points come back in Serial_id order, which is the order the route line follows.
        List<SportActivityRawModel> rawItems = SportActivityRawModel.find(SportActivityRawModel.class, "Activity_id = ?", new String[]{String.valueOf(activity.getId())}, null, "Serial_id", null);
        Log.d(TAG, String.format("displayMap %d", rawItems.size()));

        // LatLngBounds.Builder.build throws when no point was included, so an activity without raw
        // points leaves the map empty.
        if (rawItems.size() > 0) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            PolylineOptions rectOptions = new PolylineOptions();

            for (SportActivityRawModel m : rawItems) {
                LatLng l = new LatLng(m.Lat, m.Lon);
                b.include(l);
                rectOptions.add(l);
                lastPoint = l;
            }
            Log.e("Marker","===========GpsActivityDetails==DrawMap==lastPoint===:"+lastPoint);
            rectOptions.width(10).color(Color.rgb(190, 16, 85));
            LatLngBounds bounds = b.build();
            // 50 times the density from Global.getDensity; a density of 2.0 gives a 100-pixel
            // margin around the bounds.
            int margin = (int) (50 * Global.getDensity(getBaseContext()));
            Log.d(TAG, String.format("bounding %f %f %f %f",
                    bounds.northeast.latitude, bounds.northeast.longitude, bounds.southwest.latitude, bounds.southwest.longitude));

            mMap.addPolyline(rectOptions);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, margin);
            mMap.animateCamera(cu);

            // The animated fit to the whole route is followed at once by moveCamera, which sets
            // the view on the last point at zoom 15, bearing 90 and tilt 30.
            CameraPosition cp = new CameraPosition.Builder().target(lastPoint)
                    .zoom(15).bearing(90).tilt(30).build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));

            // The first point gets the start icon, and the current icon on the last point is added
            // only with two or more points, so a one-point route shows a single marker.
            if(rawItems.size() > 0){
                SportActivityRawModel m = rawItems.get(0);
                drawMarker(new LatLng(m.Lat, m.Lon), "", R.drawable.ic_map_start);
                if (rawItems.size() > 1) {
                    m = rawItems.get(rawItems.size() - 1);
                    drawMarker(new LatLng(m.Lat, m.Lon), "", R.drawable.ic_map_current);
                }
            }
        }
    }

    /**
     * Adds a marker and then sets its icon; any exception is printed and swallowed, so the result
     * is null if adding failed, or a marker with the default icon if only setIcon failed.
     */
    private Marker drawMarker(LatLng position, String title, int icon){
        Marker marker=null;
        try {
            MarkerOptions markerOpts = new MarkerOptions().position(position).title(title);
            marker=mMap.addMarker(markerOpts);

            marker.setIcon(BitmapDescriptorFactory.fromResource(icon));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marker;
    }

    /**
     * Shows one row per segment in listItems, highlighting the best segment and the one with the
     * maximum heart rate.
     */
    private class listAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;

        public listAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            if (listItems != null) {
                return listItems.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Assumes listItems is loaded; the list only asks for positions below getCount, which
            // is 0 while it is null.
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup view;
            if (convertView == null) {
                // Inflated without a parent, so the layout parameters on the row's root element
                // are not applied.
                view = (ViewGroup) inflater.inflate(R.layout.fragment_gps_segment_item, null);
            } else {
                view = (ViewGroup) convertView;
            }

            final SportActivitySegmentModel s = (SportActivitySegmentModel) getItem(position);

            RelativeLayout title = view.findViewById(R.id.rl_title);
            TextView txtTitle = view.findViewById(R.id.txt_title);

            RelativeLayout heart = view.findViewById(R.id.rl_hearttitle);
            TextView txtHeart = view.findViewById(R.id.txt_hearttitle);

            TextView txtAvgSpeed = view.findViewById(R.id.txt_avg_speed);

            Button btnStar = view.findViewById(R.id.btn_star);
            Button btnHeart = view.findViewById(R.id.btn_heart);

            // Type 0 titles each segment by its elapsed time, other types by its distance.
            if (activity.Type == 0) {
                txtTitle.setText(Global.formatTimer(s.Timer));
            } else {
                txtTitle.setText(Global.formatDistance(s.Distance));
            }

            txtHeart.setText(String.format("%d", s.HeartRate));
            Log.e("Marker", "======GpsActivityDetails==segment===:" + s.Timer + "-" + s.HeartRate+"-"+Global.formatAvgSpeed(activity.Type, userModel.Device.Unit,s.Timer, s.Distance));
            txtAvgSpeed.setText(Global.formatAvgSpeed(activity.Type, userModel.Device.Unit,s.Timer, s.Distance));

            // Rows are reused, so both branches set the text colour, the background and the icon
            // visibility to undo a previous row's state.
            if (s.IsBest) {
                txtTitle.setTextColor(Color.rgb(255, 255, 255));
                title.setBackgroundResource(R.drawable.btn_segment_star_bg);
                btnStar.setVisibility(View.VISIBLE);
            } else {
                // Borrows the average speed view's colours, which this adapter never changes, to
                // restore the default look.
                txtTitle.setTextColor(txtAvgSpeed.getTextColors());
                title.setBackground(null);
                btnStar.setVisibility(View.GONE);
            }

            // The maximum heart-rate segment gets the same treatment, with the heart background
            // and icon.
            if(s.IsMax){
                txtHeart.setTextColor(Color.rgb(255, 255, 255));
                heart.setBackgroundResource(R.drawable.btn_segment_heart_bg);
                btnHeart.setVisibility(View.VISIBLE);
            }else{
                txtHeart.setTextColor(txtAvgSpeed.getTextColors());
                heart.setBackground(null);
                btnHeart.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
