/*
 * Lists the current user's stored sport activities, filtered by one sport type or all, with each
 * row showing a small non-interactive map of the recorded route and formatted time, duration,
 * distance, speed and calories. loadItems queries the activities for the chosen filter and
 * refreshes listAdapter, which binds rows through ViewHolder; each row's MapView loads
 * asynchronously and draws the route from the raw GPS points once both the map and the row's item
 * are known. A dialog built on CustomList lets the user pick a filter, keeping the choice pending
 * in type_temp until OK commits it to type_filter. The fragment forwards its resume, pause and
 * view teardown to every row MapView, and tapping a row opens GpsActivityDetails for that
 * activity's id.
 */
package com.solravel.promossmartband.GPS;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solravel.promossmartband.MODEL.SportActivityModel;
import com.solravel.promossmartband.MODEL.SportActivityRawModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.Global;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class GpsRecordFragment extends Fragment {

    private final static String TAG = GpsRecordFragment.class.getSimpleName();

    /**
     * Type codes match SportActivityModel.Type and the filter dialog's row order; 3 is only a
     * filter value and is never a stored activity's type.
     */
    private final static int SPORT_TYPE_WALK = 0;
    private final static int SPORT_TYPE_RUN = 1;
    private final static int SPORT_TYPE_BIKE = 2;
    private final static int SPORT_TYPE_ALL = 3;




    /**
     * Binds one list row. The map arrives later than the row data, so the item is parked on the
     * MapView's tag and whichever of getView or onMapReady runs second draws the route.
     */
    class ViewHolder  implements OnMapReadyCallback {
        MapView mapView;
        Button btnType;
        TextView txtType;
        TextView txtTime;
        TextView txtTimer;
        TextView txtDistance;
        TextView txtAvgSpeed;
        TextView txtCalories;

        GoogleMap map;

        @Override
        public void onMapReady(GoogleMap googleMap) {
            MapsInitializer.initialize(getActivity());
            map = googleMap;
            map.getUiSettings().setZoomControlsEnabled(false);

            // The tag is null if getView has not yet bound an item, in which case getView draws
            // once the map is set.
            SportActivityModel item = (SportActivityModel)mapView.getTag();
            if(item != null) {
                displayMap(item, map);
                mapView.onResume();
                // Gestures and clicks are turned off so the small map does not take touches meant
                // for list scrolling and row clicks.
                map.getUiSettings().setAllGesturesEnabled(false);
                mapView.getRootView().setClickable(false);
            }
        }

        /**
         * Must run once per new MapView: onCreate comes before getMapAsync, and onMapReady fires
         * later with the map.
         */
        public void initializeMapView() {
            if (mapView != null) {
                // Initialise the MapView
                mapView.onCreate(null);
                // Set the map ready callback to receive the GoogleMap object
                mapView.getMapAsync(this);
            }
        }
    }

    private class listAdapter extends BaseAdapter
    {
        /**
         * Indexed by item.Type, so only types 0 to 2 have an icon and label.
         */
        int[] typeImageResourcesId = {R.drawable.img_gps_list_walking, R.drawable.img_gps_list_running, R.drawable.img_gps_list_cycling};
        /**
         * getString needs the fragment attached, which holds because the adapter is built in
         * onCreateView.
         */
        String[] typeString = {getString(R.string.sport_walk),getString(R.string.sport_run),getString(R.string.sport_bike)};

        /**
         * Holds every MapView this adapter inflates, one per new row, and returns them through
         * getMaps, so the fragment passes its resume, pause and view's end on to them.
         */
        private final HashSet<MapView> mMaps = new HashSet<MapView>();
        Context context;
        LayoutInflater inflater;

        public HashSet<MapView> getMaps() {
            return mMaps;
        }

        public listAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // Reports no rows while listItems is still null, before loadItems has run.
            return listItems != null ? listItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            View v = view;
            ViewHolder holder = null;

            // A new row inflates its layout and registers its MapView once; a recycled row keeps
            // its holder, MapView and map and is only rebound below.
            if(v == null){

                v =  inflater.inflate(R.layout.fragment_gps_record_item, null);
                holder = new ViewHolder();
                holder.mapView = v.findViewById(R.id.map);
                holder.btnType = v.findViewById(R.id.btn_sport_type);
                holder.txtType = v.findViewById(R.id.txt_sport_type);
                holder.txtTime = v.findViewById(R.id.text_sport_time);
                holder.txtTimer =v.findViewById(R.id.txt_sport_timer);
                holder.txtDistance = v.findViewById(R.id.txt_sport_distance);
                holder.txtAvgSpeed = v.findViewById(R.id.txt_sport_avg_speed);
                holder.txtCalories = v.findViewById(R.id.txt_sport_calories);


                v.setTag(holder);

                holder.initializeMapView();

                mMaps.add(holder.mapView);
            }
            else {
                holder = (ViewHolder)v.getTag();
            }

            SportActivityModel item = (SportActivityModel)getItem(position);
            holder.btnType.setBackgroundResource(typeImageResourcesId[item.Type]);
            holder.txtType.setText(typeString[item.Type]);
            holder.txtTime.setText(displayActivityTime(item));
            holder.txtTimer.setText((displayTimer(item)));
            // Distance and speed follow the unit stored on the user's device settings.
            holder.txtDistance.setText(displayDistance(item, userModel.Device.Unit));
            holder.txtAvgSpeed.setText(displayAvgSpeed(item,  userModel.Device.Unit));
            holder.txtCalories.setText(displayCalories(item));

            // Rebinding the tag lets onMapReady pick up this item if the map is not ready yet.
            holder.mapView.setTag(item);

            // A recycled row whose map is already ready is redrawn here, because onMapReady will
            // not fire again for it.
            if(holder.map != null) {
                displayMap(item, holder.map);
            }

            return v;
        }
    }

    ListView listView;
    listAdapter listAdapter;

    UserModel userModel;

    List<SportActivityModel> listItems;

    /**
     * Committed filter, from 0 to 3, used by loadItems.
     */
    int type_filter = 0;

    RelativeLayout sport_type;

    /**
     * Choice pending in the open dialog; it only reaches type_filter when OK is pressed.
     */
    int type_temp;

    View.OnClickListener mSportListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Dialog mod = new Dialog(getActivity());
            mod.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mod.setContentView(R.layout.setup_alert);
            TextView text_title = mod.findViewById(R.id.text_info);
            text_title.setText( getString(R.string.toolbar_track_type));
            ListView list_alert = mod.findViewById(R.id.list_alert);
            ArrayList<String> type_array = new ArrayList<String>();

            // The dialog starts from the committed filter, so a cancelled change is dropped.
            type_temp = type_filter;
            list_alert.setItemChecked(type_temp, true);
            list_alert.setSelection(type_temp);
            type_array.clear();
            type_array.add(getString(R.string.sport_walk));
            type_array.add(getString(R.string.sport_run));
            type_array.add(getString(R.string.sport_bike));
            type_array.add(getString(R.string.sport_all));
            list_alert.setAdapter(new CustomList(getActivity(), type_array, type_temp, new int[] {R.drawable.walk_image,R.drawable.running_image, R.drawable.cycling_image, R.drawable.all_image}));
            list_alert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.i("onItemClick",  "" + i);
                    type_temp = i;

                    // Clears the radio button in each row, then checks the one tapped; CustomList
                    // marks only its initial selection.
                    for(int j =0; j < adapterView.getCount(); j++)
                    {
                        View v= adapterView.getChildAt(j);
                        RadioButton button= v.findViewById(R.id.checkButton_check);
                        button.setChecked(false);
                    }
                    RadioButton button= view.findViewById(R.id.checkButton_check);
                    button.setChecked(true);
                }
            });

            Button bt_ok = mod.findViewById(R.id.btn_ok);
            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK copies the pending choice into the filter and reloads the list; Cancel
                    // only closes the dialog.
                    mod.cancel();

                    type_filter = type_temp;
                    loadItems();

                }
            });
            Button bt_cancel = mod.findViewById(R.id.btn_cancel);
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mod.cancel();
                }
            });

            mod.show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_gps_record, container, false);

        userModel = UserModel.GetDefaultUser();

        sport_type = view.findViewById(R.id.rl_sporttype);
        sport_type.setOnClickListener(mSportListener);

        listView = view.findViewById(R.id.listview);
        listAdapter = new listAdapter(getActivity());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // Every time the view is created the filter goes back to walking.
        type_filter = SPORT_TYPE_WALK;

        loadItems();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume runs after super.onResume, and the pause before super.onPause, so the maps
        // run only while the fragment is resumed.
        for (MapView map : listAdapter.getMaps()) map.onResume();
    }

    @Override
    public void onPause() {
        for (MapView map : listAdapter.getMaps()) map.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The MapViews belong to the view being torn down, so they are destroyed with it.
        for (MapView map : listAdapter.getMaps()) map.onDestroy();
        super.onDestroyView();
    }

    private void  loadItems()
    {
        // The query takes a where clause, its arguments, a group-by, an order-by and a limit; both
        // cases order newest first by Date, then Time. Any filter other than 3 also matches the
        // Type column.
        if(type_filter != SPORT_TYPE_ALL) {
            listItems = SportActivityModel.find(SportActivityModel.class,
                    "User_id = ? and Type = ?", new String[]{String.valueOf(userModel.getId()), String.valueOf(type_filter)},null, "Date Desc,Time Desc", null);
        }
        else{
            listItems = SportActivityModel.find(SportActivityModel.class,
                    "User_id = ?", new String[]{String.valueOf(userModel.getId())},null, "Date Desc,Time Desc", null);
        }
        // Makes the ListView rebind its rows against the new listItems.
        listAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            listItemClick(i);
        }
    };

    private void listItemClick(int pos)
    {
        Log.d(TAG, String.format("listItemClick %d", pos));
        // pos is the tapped row's position, which indexes the same listItems the adapter shows.
        SportActivityModel item = listItems.get(pos);

        Intent intent = new Intent(getActivity(), GpsActivityDetails.class);
        Bundle params = new Bundle();
        // Only the activity's database id is passed; the details screen receives it under
        // ARG_ACTIVITY_ID.
        params.putLong(GpsActivityDetails.ARG_ACTIVITY_ID, item.getId());

        intent.putExtras(params);

        startActivity(intent);
    }

    private void displayMap(SportActivityModel item, GoogleMap map)
    {
        // Raw points are ordered by Serial_id so the polyline follows the recorded order.
        List<SportActivityRawModel> rawItems = SportActivityRawModel.find(SportActivityRawModel.class, "Activity_id = ?",
                new String [] { String.valueOf(item.getId())}, null, "Serial_id", null);
        Log.d(TAG, String.format("displayMap %d", rawItems.size()));
        // A reused row's map drops the route it drew before.
        map.clear();

        // With no points the cleared map is left empty and its camera stays where it was.
        if(rawItems.size() > 0) {
            LatLngBounds.Builder boundBuild = new LatLngBounds.Builder();

            PolylineOptions polylineOptions = new PolylineOptions();
            for(SportActivityRawModel rawItem : rawItems)
            {
                LatLng point = new LatLng(rawItem.Lat, rawItem.Lon);
                boundBuild.include(point);

                polylineOptions.add(point);
            }

            polylineOptions.width(5).color(Color.rgb(0xBE, 0x10, 0x55));

            LatLngBounds bound = boundBuild.build();
            // Ten density-independent units turned into pixels, e.g. density 2.0 gives a 20 pixel
            // margin.
            int padding = (int) (10 * Global.getDensity(this.getContext())); // offset from edges of the map in pixels

            map.addPolyline(polylineOptions);
            // Fits the camera to the rectangle covering all points, so the whole route is visible.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, padding));
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            Log.d(TAG, String.format("bounding %f %f %f %f",bound.northeast.latitude, bound.northeast.longitude,bound.southwest.latitude, bound.southwest.longitude ));
        }
    }


    private String displayActivityTime(SportActivityModel item)
    {
        int todayDate = Global.ConvDateToDBDate(Calendar.getInstance());
        // Activities from today show only the clock time inside the "today" string; older ones
        // show month and day as well.
        if(item.Date == todayDate)
        {

            return String.format(getString(R.string.sport_record_today), Global.ConvDbDateTimeToString(item.Date, item.Time, "hh:mm aaa"));
        }
        else
        {
            return Global.ConvDbDateTimeToString(item.Date, item.Time, "MM/dd hh:mm aaa");
        }
    }

    public String displayTimer(SportActivityModel item)
    {
        return Global.formatTimer(item.Timer);
    }

    public String displayDistance(SportActivityModel item, int userUnit)
    {
        // The stored distance is converted to the user's unit before formatting, and the matching
        // unit label is appended.
        return String.format("%s %s", Global.formatDistance(Global.ConvDistance(item.Distance, userUnit)), Global.DistanceUnit(userUnit));
    }

    public String displayCalories(SportActivityModel item)
    {
        return String.format("%s %s", Global.formatCalories(item.Calories), Global.CaloriesUnit());
    }

    public String displayAvgSpeed(SportActivityModel item, int userUnit)
    {
        // Speed is computed from the activity's timer and distance before any unit change.
        double kmPerHour = Global.calSpeed(item.Timer, item.Distance);
        if(userUnit == UserModel.UNIT_IMPERIAL)
        {
            kmPerHour *= Global.KM2MILE;       // convert to miles per hour;
        }

        // Bike rows show a speed, while walk and run rows show a pace computed from the same
        // value.
        if(item.Type == SPORT_TYPE_BIKE)
        {
            return Global.formatSpeed(kmPerHour);
        }
        else
        {
            return Global.formatPace(kmPerHour);

        }
    }


    /**
     * Row adapter for the filter dialog: each row gets a label, an icon from imageResId at the
     * same index, and a radio button.
     */
    public class CustomList extends BaseAdapter {


        Context context;
        ArrayList< String> arrayList;

        /**
         * The row whose radio starts checked when rows are built.
         */
        int selectedPosition = 0;
        int[] imageResId;

        CustomList(Context con, ArrayList<String> arrList, int pos, int[] resId){
            context = con;
            arrayList = arrList;
            selectedPosition = pos;
            imageResId = resId;
        }

        @Override
        public int getCount() {
            return  arrayList.size();
        }
        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the label.
            return i;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call, so no recycled view is reused.
            View myView = inflater.inflate(R.layout.walk_list_item_custom,null);
            TextView text_name = myView.findViewById(R.id.text_item_name);
            RadioButton radioButton = myView.findViewById(R.id.checkButton_check);
            ImageView img_icon = myView.findViewById(R.id.img_custom);
            text_name.setText((arrayList.get(i)));
            // imageResId needs at least as many entries as arrayList; the dialog passes four of
            // each.
            img_icon.setImageResource(imageResId[i]);

            radioButton.setChecked(i == selectedPosition);

            return myView;
        }
    }

}
