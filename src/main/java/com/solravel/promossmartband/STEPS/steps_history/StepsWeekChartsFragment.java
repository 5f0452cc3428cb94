/*
 * Shows one Sunday-to-Saturday week of step data for the default user's device as a seven-bar
 * chart, with that week's totals above it and a list of every stored weekly summary below it. The
 * shared stDate/enDate pair picks the week. Creating the view, the previous/next buttons and a tap
 * on a list row all change that pair and then call loadData. loadData reads the daily rows and
 * draws the chart, then calls loadHeader for the weekly totals and loadItems to refresh the list.
 * The two side buttons open the calories and distance history screens.
 */
package com.solravel.promossmartband.STEPS.steps_history;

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
import com.solravel.promossmartband.MODEL.DeviceDailyModel;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
import com.solravel.promossmartband.MODEL.DeviceWeeklyModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.STEPS.MyMarkerView;
import com.solravel.promossmartband.STEPS.calories_history.CaloriesHistoryActivity;
import com.solravel.promossmartband.STEPS.distance_history.DistanceHistoryActivity;
import com.solravel.promossmartband.Utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StepsWeekChartsFragment extends Fragment implements View.OnClickListener, IAxisValueFormatter{

    private static final String TAG = StepsWeekChartsFragment.class.getSimpleName();

    UserModel userModel;

    BarChart mChart;
    String[] mWeekAxisValues;

    TextView txtCurrentDate;

    Button btnCenter;
    TextView txtCenterTotal;
    TextView txtCenterTitle;
    TextView txtCenter;
    TextView txtCenterUnit;

    Button btnLeft;
    TextView txtLeft;
    TextView txtLeftUnit;
    Button btnRight;
    TextView txtRight;
    TextView txtRightUnit;

    Calendar stDate;
    Calendar enDate;

    String[] units;

    ListView listView;
    /**
     * Reads listItems through its parent reference, so a new list from loadItems only shows after
     * notifyDataSetChanged.
     */
    private listAdapter listAdapter;
    /**
     * All weekly summaries for the device, newest start date first; row positions in the ListView
     * index straight into this list.
     */
    List<DeviceWeeklyModel> listItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_steps_weekcharts, container, false);
        // The device's Unit value indexes this array directly: 0 picks km and 1 picks miles.
        this.units = new String[] { getString(R.string.km), getString(R.string.miles)};
        // Sunday comes first so that index i here, bar x value i and sums[i] in loadData all mean
        // the same weekday.
        this.mWeekAxisValues = new String[] { getString(R.string.sun), getString(R.string.mon), getString(R.string.tue),
                getString(R.string.wed), getString(R.string.thu), getString(R.string.fri), getString(R.string.sat) };

        this.mChart = view.findViewById(R.id.chart);
        this.txtCurrentDate = view.findViewById(R.id.txt_chart_current);

        this.btnCenter = view.findViewById(R.id.btn_center);
        this.btnCenter.setBackgroundResource(R.drawable.ic_steps_select);
        this.txtCenterTotal = view.findViewById(R.id.txt_toal);
        this.txtCenterTitle = view.findViewById(R.id.txt_avg_title);
        this.txtCenterTitle.setText(getString(R.string.weekly_avg));
        this.txtCenter = view.findViewById(R.id.txt_avg);
        this.txtCenterUnit = view.findViewById(R.id.txt_avg_unit);
        this.txtCenterUnit.setText(getString(R.string.steps));

        this.btnLeft = view.findViewById(R.id.btn_left);
        this.btnLeft.setBackgroundResource(R.drawable.icon_steps_kcal_n);
        this.btnLeft.setOnClickListener(this);
        this.txtLeft = view.findViewById(R.id.txt_left);
        this.txtLeftUnit = view.findViewById(R.id.txt_left_unit);
        this.txtLeftUnit.setText(getString(R.string.kcal));

        this.btnRight = view.findViewById(R.id.btn_right);
        this.btnRight.setBackgroundResource(R.drawable.icon_steps_distance_n);
        this.btnRight.setOnClickListener(this);
        this.txtRight = view.findViewById(R.id.txt_right);
        this.txtRightUnit = view.findViewById(R.id.txt_right_unit);

        view.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = view.findViewById(R.id.listview);
        listAdapter = new listAdapter(getActivity(), this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        stDate = Calendar.getInstance();
        // Calendar.SUNDAY is 1 and SATURDAY is 7, so the range runs Sunday to Saturday, the same
        // order as the axis labels; the week starts on Sunday whatever the locale's first day of
        // week. Only the yyMMdd date part is used in queries, so the time of day carried over
        // from now does not matter.
        stDate.add(Calendar.DATE, 1 - stDate.get(Calendar.DAY_OF_WEEK));
        enDate = Calendar.getInstance();
        // Moves forward to Saturday of the same week. On a Wednesday (DAY_OF_WEEK 4) this adds 3,
        // while stDate above subtracts 3, so the pair spans Sunday to Saturday.
        enDate.add(Calendar.DATE, 7 - enDate.get(Calendar.DAY_OF_WEEK));

        // Must run last, because loadData uses the chart, the text views and the adapter bound
        // above.
        loadData();

        return view;
    }

    /**
     * Fills the summary numbers from the weekly record whose Start_date equals stDate formatted as
     * yyMMdd, so the record's start must fall on that exact day. Runs only after loadData has set
     * userModel.
     */
    private void loadHeader() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String stamp = sdf.format(stDate.getTime());
        List<DeviceWeeklyModel> items = DeviceWeeklyModel.find(DeviceWeeklyModel.class, "Device_id = ? and Start_date = ?",
                String.valueOf(userModel.Device.getId()), stamp);

        DeviceModel device = userModel.Device;

        Log.d(TAG, "loadHeader " + stamp + " count " + items.size());

        if (items.size() > 0)
        {
            // Only the first match is used if a week was stored more than once.
            DeviceWeeklyModel item = items.get(0);
            Log.d(TAG, String.format("item %s %d %d %d", item.StartDate, item.Steps, item.Distance, item.Calories));
            txtCenterTotal.setText(String.format("%d", item.Steps));
            // Weekly average per day uses integer division, so 10000 steps shows as 1428.
            txtCenter.setText(String.format("%d", item.Steps /7));
            txtLeft.setText(String.format("%.1f", (float) item.Calories));

            // The stored distance is passed with the device unit for conversion, and the matching
            // label is set below in both branches.
            double cvt = Global.ConvDistance((float) item.Distance, userModel.Device.Unit);
            txtRight.setText(String.format("%.1f", cvt));
        }
        else {
            txtCenterTotal.setText("0");
            txtCenter.setText("0");
            txtLeft.setText("0");
            txtRight.setText("0");
        }

        txtRightUnit.setText(units[userModel.Device.Unit]);
    }

    private void loadData()
    {

        // userModel is refreshed on every load, and loadHeader, loadItems and the list rows all
        // read it, so they must run after this line.
        userModel = UserModel.GetDefaultUser();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        // The dates are compared as yyMMdd strings, which sort in date order because the width is
        // fixed, so the range takes every day row from Sunday to Saturday inclusive.
        List<DeviceDailyModel> items = DeviceDailyModel.find(DeviceDailyModel.class, "Device_id = ? and Date >= ? and Date <= ?",
                new String[]{String.valueOf(userModel.Device.getId()), sdf.format(stDate.getTime()), sdf.format(enDate.getTime())}, null, "Date", null);

        int sums[] = new int [7];
        int i=0;
        for(DeviceDailyModel item : items){

            Calendar cal = Global.ConvDbDateToDate(item.Date);
            int weekDay = cal.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so Sunday lands in slot 0. Several
            // rows for the same day add into one bar.
            sums[weekDay - 1] += item.Steps;

        }

        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        int max = 0;
        // Always builds all seven bars, so days with no data show as zero-height bars rather than
        // gaps.
        for (i=0; i< 7; i++)
        {
            values.add(new BarEntry(i, sums[i]));
            if (max < sums[i]) max = sums[i];
        }

        // Later loads reuse the existing data set and only swap its values, so the styling and the
        // 2.5 s animation in the else branch happen only on the first draw.
        if (this.mChart.getData() != null && this.mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);

            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            BarDataSet set1 = new BarDataSet(values, "");
            set1.setColor(getResources().getColor(R.color.colorWhite));
            set1.setHighLightColor(Color.WHITE);
            set1.setHighlightEnabled(true);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            mChart.animateY(2500);
            data.setDrawValues(false);
            mChart.setData(data);
            mChart.setFitBars(true);
        }

        SimpleDateFormat dateRange;
        // In the same year the label becomes "2024/12/29-01/04"-style short form only for the end
        // date; across a year change both ends carry the year.
        if (stDate.get(Calendar.YEAR) == enDate.get(Calendar.YEAR)){
            dateRange = new SimpleDateFormat("yyyy/MM/dd");
            sdf = new SimpleDateFormat("MM/dd");
        }
        else {
            dateRange = new SimpleDateFormat("yyyy/MM/dd");
            sdf = new SimpleDateFormat("yyyy/MM/dd");
        }

        txtCurrentDate.setText(String.format("%s-%s", dateRange.format(stDate.getTime()), sdf.format(enDate.getTime())));

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Bar x values 0 to 6 come back through getFormattedValue as weekday names.
        xAxis.setValueFormatter(this);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(8f);
        leftAxis.setAxisMinimum(0.f);
        // With a step target, the axis top is the larger of the week's peak day and the daily
        // target. For example, a target of 8000 and a peak of 6500 gives 8000. For other target
        // types the top is the peak alone.
        if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_STEP) {
            if (max > userModel.Device.Target.toValue())
                leftAxis.setAxisMaximum(max);
            else
                leftAxis.setAxisMaximum(userModel.Device.Target.toValue());
        }
        else
            leftAxis.setAxisMaximum(max);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        loadHeader();
        loadItems();
    }

    /**
     * The list does not depend on the selected week; it reloads every weekly record for the device
     * on each loadData call.
     */
    private void loadItems(){

        listItems = DeviceWeeklyModel.find(DeviceWeeklyModel.class, "Device_id = ?",
                new String[]{String.valueOf(userModel.Device.getId())}, null, "Start_date Desc", null);
        listAdapter.notifyDataSetChanged();

    }


    private void btnLeftProcess()
    {
        Intent intent = new Intent(getActivity(), CaloriesHistoryActivity.class);
        startActivity(intent);
    }

    private void btnRightProcess()
    {
        Intent intent = new Intent(getActivity(), DistanceHistoryActivity.class);
        startActivity(intent);
    }

    private void btnPrevProcess()
    {
        // Both ends move together by exactly seven days, so the range stays Sunday to Saturday.
        stDate.add(Calendar.WEEK_OF_YEAR, -1);
        enDate.add(Calendar.WEEK_OF_YEAR, -1);
        loadData();

    }

    private void btnNextProcess()
    {
        stDate.add(Calendar.WEEK_OF_YEAR, 1);
        enDate.add(Calendar.WEEK_OF_YEAR, 1);
        loadData();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            listItemClick(position);
        }
    };

    /**
     * Replaces the shown week with the tapped record's own start and end dates instead of stepping
     * from the current week.
     */
    private void listItemClick(int pos) {

        Log.d(TAG, "listItemClick");
        DeviceWeeklyModel model = listItems.get(pos);
        stDate = Global.ConvDbDateToDate(model.StartDate);
        enDate = Global.ConvDbDateToDate(model.EndDate);
        loadData();

    }

    private class listAdapter extends BaseAdapter {


        Context context;
        LayoutInflater inflater;
        StepsWeekChartsFragment parent;

        public listAdapter(Context context, StepsWeekChartsFragment parent){
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.parent = parent;
        }


        @Override
        public int getCount() {
            // listItems is null until loadItems first runs, and the list then counts as empty.
            if (parent.listItems != null)
                return parent.listItems.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return parent.listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewGroup v;
            // Recycled rows are reused as they are, so every field below, including the crown's
            // visibility, is set again in each branch.
            if (convertView != null) {
                v = (ViewGroup) convertView;
            }
            else {
                v = (ViewGroup) inflater.inflate(R.layout.fragment_activity_list_item, null);
            }

            DeviceWeeklyModel item = (DeviceWeeklyModel) getItem(position);

            TextView txtTime = v.findViewById(R.id.txt_title);
            // Row title shows only month and day of both ends, for example 12/29-01/04.
            txtTime.setText(Global.ConvDbDateToString(item.StartDate, "MM/dd") + "-" + Global.ConvDbDateToString(item.EndDate, "MM/dd"));
            TextView txtData = v.findViewById(R.id.txt_data);
            TextView txtDataUnit = v.findViewById(R.id.txt_data_unit);
            txtData.setText(String.valueOf(item.Steps));
            txtDataUnit.setText(getString(R.string.steps));

            Button btnType = v.findViewById(R.id.btn_type);
            btnType.setBackgroundResource(R.drawable.ic_list_steps);
            Button btnCrown = v.findViewById(R.id.btn_crown);
            if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_STEP){
                // The crown appears when the week's steps reach seven times the daily step target.
                // For example, a target of 8000 needs at least 56000 steps.
                if (item.Steps >= userModel.Device.Target.toValue() * 7){
                    btnCrown.setVisibility(View.VISIBLE);
                }
                else{
                    btnCrown.setVisibility(View.GONE);
                }
            }
            else{
                btnCrown.setVisibility(View.GONE);
            }

            return v;
        }

    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        // The cast truncates the axis value. Labels exist only for 0 through 6, the x range of the
        // bars built in loadData.
        return mWeekAxisValues[(int) value];
    }


    @Override
    public void onClick(View v) {

        // Dispatches on view id, because this fragment is the single click listener for the four
        // buttons registered in onCreateView. Other ids are ignored.
        switch (v.getId()){
            case R.id.btn_chart_prev:
                btnPrevProcess();
                break;
            case R.id.btn_chart_next:
                btnNextProcess();
                break;
            case R.id.btn_left:
                btnLeftProcess();
                break;
            case R.id.btn_right:
                btnRightProcess();
                break;
            default:
                break;
        }
    }
}
