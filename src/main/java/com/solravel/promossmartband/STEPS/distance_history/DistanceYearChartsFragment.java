/*
 * Shows one year of distance for the default user's device: a bar chart of twelve monthly totals,
 * a header with that year's steps, calories, total and per-day average distance, and a list of
 * every stored year for the device. The stDate field marks the year on screen and starts as
 * January 1 of the current year. The previous and next buttons shift it by a year, and a list tap
 * replaces it with that row's date. Each of these paths calls loadData, which redraws the chart
 * and then refreshes the header and the list. Distances are converted with Global.ConvDistance
 * using the device unit index, which also picks the km or miles label.
 */
package com.solravel.promossmartband.STEPS.distance_history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceMonthlyModel;
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
import com.solravel.promossmartband.MODEL.DeviceYearlyModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.STEPS.MyMarkerView;
import com.solravel.promossmartband.STEPS.calories_history.CaloriesHistoryActivity;
import com.solravel.promossmartband.STEPS.steps_history.StepsHistoryActivity;
import com.solravel.promossmartband.Utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The fragment is its own click listener for the four buttons and its own x-axis label formatter,
 * so onClick and getFormattedValue belong to this chart.
 */
public class DistanceYearChartsFragment extends Fragment implements View.OnClickListener, IAxisValueFormatter {
    private static final String TAG = DistanceYearChartsFragment.class.getSimpleName();

    UserModel userModel;

    /**
     * Indexed by userModel.Device.Unit: index 0 holds the km label and index 1 the miles label, as
     * filled in onCreateView.
     */
    String[] units;

    BarChart mChart;

    TextView txtLeft;
    TextView txtLeftUnit;
    TextView txtRight;
    TextView txtRightUnit;

    TextView txtCurrentDate;
    Button btnLeft;
    Button btnRight;
    Button btnCenter;
    TextView txtCenterTotal;
    TextView txtCenterTitle;
    TextView txtCenter;
    TextView txtCenterUnit;

    /**
     * stDate is the date loadData starts from, and enDate is recomputed on each load as December
     * 31 of stDate's year.
     */
    Calendar stDate;
    Calendar enDate;

    ListView listView;
    /**
     * The adapter reads listItems through its parent reference, so loadItems must assign listItems
     * before notifying it.
     */
    private listAdapter listAdapter;
    List<DeviceYearlyModel> listItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_distance_yearchart, container, false);
        units=new String[]{getString(R.string.km),getString(R.string.miles)};

        userModel = UserModel.GetDefaultUser();

        mChart = view.findViewById(R.id.chart);
        txtCurrentDate = view.findViewById(R.id.txt_chart_current);

        btnCenter = view.findViewById(R.id.btn_center);
        btnCenter.setBackgroundResource(R.drawable.ic_steps_distance_s);
        txtCenterTotal = view.findViewById(R.id.txt_toal);
        txtCenterTitle = view.findViewById(R.id.txt_avg_title);
        txtCenterTitle.setText(getString(R.string.yearly_avg));
        txtCenter = view.findViewById(R.id.txt_avg);
        txtCenterUnit = view.findViewById(R.id.txt_avg_unit);
        // The same unit index is later passed to Global.ConvDistance, so the label matches the
        // converted numbers.
        txtCenterUnit.setText(units[userModel.Device.Unit]);

        btnLeft =  view.findViewById(R.id.btn_left);
        btnLeft.setBackgroundResource(R.drawable.icon_steps_steps_n);
        btnLeft.setOnClickListener(this);
        txtLeft =  view.findViewById(R.id.txt_left);
        txtLeftUnit =  view.findViewById(R.id.txt_left_unit);
        txtLeftUnit.setText(getString(R.string.steps));

        btnRight =  view.findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.icon_steps_kcal_n);
        btnRight.setOnClickListener(this);
        txtRight =  view.findViewById(R.id.txt_right);
        txtRightUnit =  view.findViewById(R.id.txt_right_unit);
        txtRightUnit.setText(getString(R.string.kcal));

        view.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = view.findViewById(R.id.listview);
        listAdapter = new listAdapter(getActivity(),this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // Only the month and day are reset, so stDate keeps the current year and time of day.
        stDate = Calendar.getInstance();
        stDate.set(Calendar.MONTH,0);
        stDate.set(Calendar.DAY_OF_MONTH,1);

        // Filling the chart, header and list here means the view is populated before it is first
        // returned.
        loadData();

        return view;
    }

    private void loadHeader(){
        // Dates are keyed as two-digit year, month, day; for example, January 1, 2024 formats as
        // 240101.
        SimpleDateFormat sf = new SimpleDateFormat("yyMMdd");

        String dbDate = sf.format(stDate.getTime());
        // Looks up the yearly summary stored under exactly stDate's formatted date; only the first
        // match is used.
        List<DeviceYearlyModel> items = DeviceYearlyModel.find(DeviceYearlyModel.class,
                "Device_id = ? and Date = ?",
                String.valueOf(userModel.Device.getId()), dbDate);

        DeviceModel deviceModel = userModel.Device;
        Log.d(TAG,"loadHeader " +dbDate + " count " + items.size());
        if(items.size() > 0){
            DeviceYearlyModel item = items.get(0);
            Log.d(TAG,String.format("Item %s %d %d %d",
                    item.Date,
                    item.Steps,
                    item.Distance,
                    item.Calories));
            double distance = Global.ConvDistance(item.Distance, userModel.Device.Unit);
            txtLeft.setText(String.format("%d",item.Steps));
            txtRight.setText(String.format("%.2f",(float) item.Calories));
            txtCenterTotal.setText(String.format("%.2f",distance));
            // The average always divides by 365; for example, a total of 730 shows as 2.00.
            txtCenter.setText(String.format("%.2f",distance /365));
        }else{
            txtCenterTotal.setText("0");
            txtCenter.setText("0");
            txtLeft.setText("0");
            txtRight.setText("0");
        }
    }

    private void loadData(){
        SimpleDateFormat sf = new SimpleDateFormat("yyMMdd");
        // enDate is copied from stDate and moved to the last day of that year, bounding the
        // monthly query.
        enDate = Calendar.getInstance();
        enDate.setTime(stDate.getTime());
        enDate.set(Calendar.MONTH,11);
        enDate.set(Calendar.DAY_OF_MONTH,31);

        // Fetches the device's monthly rows between the two yyMMdd bounds, ordered by Date.
        List<DeviceMonthlyModel> items = DeviceMonthlyModel.find(DeviceMonthlyModel.class,
                "Device_id = ? and Date >= ? and Date <= ?",
                new String[]{String.valueOf(userModel.Device.getId()),
                        sf.format(stDate.getTime()),
                        sf.format(enDate.getTime()) },
                null,"Date",null);

        // One bucket per Calendar.MONTH value (0 to 11); rows falling in the same month are added
        // together.
        float[] monthDistance = new float[12];

        Calendar cal;
        for (DeviceMonthlyModel item:items) {
            cal = Global.ConvDbDateToDate(item.Date);
            monthDistance[cal.get(Calendar.MONTH)] += Global.ConvDistance(item.Distance,userModel.Device.Unit);

        }

        // maxValue becomes the left axis maximum, so the tallest month reaches the top of the
        // chart.
        float maxValue = 0;
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < monthDistance.length; i++) {
            values.add(new BarEntry(i, monthDistance[i]));
            maxValue = Math.max(maxValue, monthDistance[i]);
        }

        BarDataSet set1;
        // On reloads the existing data set gets the new values and the chart is notified, so the
        // colour, highlight and animation setup below runs only on the first load.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            set1 = new BarDataSet(values, "");

            set1.setColor(this.getResources().getColor(R.color.colorWhite));
            set1.setHighLightColor(Color.WHITE);
            set1.setHighlightEnabled(true);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);

            // The 2.5-second vertical animation plays only when the chart is first filled.
            mChart.animateY(2500);
            data.setDrawValues(false);
            mChart.setData(data);
            mChart.setFitBars(true);
        }

        // The caption shows the four-digit year of stDate.
        txtCurrentDate.setText(Global.ConvDateToString(stDate,"yyyy"));

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Passing this makes getFormattedValue label each bar.
        xAxis.setValueFormatter(this);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(8f);
        leftAxis.setAxisMinimum(0f);
        // The maximum is at least 1, so a year with all months at zero still gets an axis from 0
        // to 1.
        leftAxis.setAxisMaximum(Math.max(maxValue,1));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);

        // Set the marker to the chart
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        Legend l = mChart.getLegend();
        l.setEnabled(false);

        // The header and list are refreshed after the chart on every load, including year changes.
        loadHeader();
        loadItems();
    }

    private void loadItems(){
        // Loads every yearly row for the device, newest first, regardless of the year on screen.
        listItems = DeviceYearlyModel.find(DeviceYearlyModel.class,
                "Device_id = ?",
                new String[]{String.valueOf(userModel.Device.getId())},
                null,"Date Desc",null);
        listAdapter.notifyDataSetChanged();
    }

    private void btnLeftProcess(){
        Intent intent = new Intent(getActivity(),StepsHistoryActivity.class);
        startActivity(intent);
    }
    private void btnRightProcess(){
        Intent intent = new Intent(getActivity(),CaloriesHistoryActivity.class);
        startActivity(intent);
    }

    private void btnPrevProcess(){
        // Adding a year keeps the month and day, so a January 1 start stays on January 1.
        stDate.add(Calendar.YEAR,-1);
        loadData();
    }

    private void btnNextProcess(){
        stDate.add(Calendar.YEAR,1);
        loadData();
    }

    private void listItemClick(int position){
        Log.d(TAG,"listItemClick");

        // The row's stored date replaces stDate, so loadData uses it both as the monthly lower
        // bound and as the exact key for the header lookup.
        stDate = Global.ConvDbDateToDate(listItems.get(position).Date);
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other view id does nothing.
        switch (v.getId()){
            case R.id.btn_chart_prev :btnPrevProcess();break;
            case R.id.btn_chart_next :btnNextProcess();break;
            case R.id.btn_left :btnLeftProcess();break;
            case R.id.btn_right:btnRightProcess();break;
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Bar x values are month indexes, so 0 is labelled "1" and 11 is labelled "12".
        return String.format("%d",(int)(value + 1));
    }

    /**
     * Builds one row per stored year, showing the year, the converted distance with its unit, and
     * a crown when the year met the distance target.
     */
    private class listAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        DistanceYearChartsFragment parent;

        public listAdapter(Context context, DistanceYearChartsFragment parent){
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.parent = parent;
        }

        public int getCount() {
            // listItems is null until loadItems first runs, so the list is reported as empty then.
            if(parent.listItems != null )
                return parent.listItems.size();
            else return 0;
        }

        public Object getItem(int item) {
            return parent.listItems.get(item);
        }

        public long getItemId(int item) {
            return item;
        }

        public View getView(int position, View view, ViewGroup parent) {
            ViewGroup row;

            // A recycled row is reused as is; every child view is rewritten below, so stale values
            // do not remain.
            if (view != null) {
                row = (ViewGroup) view;
            } else {
                // The row is inflated without a parent, so the ListView supplies its layout
                // parameters.
                row = (ViewGroup) inflater.inflate(R.layout.fragment_activity_list_item, null);
            }

            DeviceYearlyModel item = (DeviceYearlyModel) this.getItem(position);

            TextView txtTitle = row.findViewById(R.id.txt_title);
            txtTitle.setText(Global.ConvDbDateToString(item.Date,"yyyy"));

            TextView txtData = row.findViewById(R.id.txt_data);
            TextView txtUnit = row.findViewById(R.id.txt_data_unit);

            txtData.setText(String.format("%.2f", Global.ConvDistance(item.Distance,userModel.Device.Unit)));
            txtUnit.setText(units[userModel.Device.Unit]);

            Button btnType = row.findViewById(R.id.btn_type);
            btnType.setBackgroundResource(R.drawable.ic_list_distance);

            Button btnCrown = row.findViewById(R.id.btn_crown);

            if(userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_DISTANCE) {
                // The threshold is the daily target multiplied by the number of days in the row's
                // year (365 or 366). It compares that against item.Distance and applies only when
                // the target type is distance.
                int lastDay = Global.ConvDbDateToDate(item.Date).getActualMaximum(Calendar.DAY_OF_YEAR);
                // Worked case: with toValue() at 5 in a 366-day year, the threshold is 1830, and
                // the crown shows only when the converted year distance is at least that.
                if (Global.ConvDistance(item.Distance, userModel.Device.Unit) >= userModel.Device.Target.toValue() * lastDay)
                    btnCrown.setVisibility(View.VISIBLE);
                else
                    btnCrown.setVisibility(View.GONE);
            }else{
                btnCrown.setVisibility(View.GONE);
            }

            return row;
        }
    }

    /**
     * Forwards the tapped position to listItemClick, which indexes listItems directly.
     */
    private ListView.OnItemClickListener mItemClickListener =
            new ListView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    listItemClick(position);
                }
            };
}
