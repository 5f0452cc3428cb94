/*
 * Shows one calendar month of daily sleep as a stacked bar chart, with a list of monthly sleep
 * averages below it, for the device of the user returned by UserModel.GetDefaultUser. onCreateView
 * sets stDate to day 1 of the current month and calls loadData. loadData reads that month's daily
 * records and builds one bar per day, split into deep, light and awake hours, then sets up the
 * axes and the marker and refreshes the list through loadItems. The prev and next buttons move
 * stDate by one month, and tapping a list row jumps to that row's month; each of these reloads
 * through loadData. The fragment is also the x-axis formatter, turning a bar index into a day
 * number.
 */
package com.solravel.promossmartband.SLEEP;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.solravel.promossmartband.MODEL.DeviceDailyModel;
import com.solravel.promossmartband.MODEL.DeviceMonthlyModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SleepMonthChartsFragment extends Fragment implements View.OnClickListener, IAxisValueFormatter {
    private static final String TAG = SleepMonthChartsFragment.class
            .getSimpleName();
    BarChart mChart;

    /**
     * One color per stacked segment, in the same order as the Y array built in loadData: deep,
     * light, awake.
     */
    private int[] colorTBm = new int[]{
            Color.rgb(219, 153, 29),
            Color.rgb(45, 170, 189),
            Color.rgb(245, 252, 206)
    };

    TextView txtCurrentDate, txtListTitle;
    /**
     * Start of the month on screen. Calendar.add on day 1 stays on day 1, so the prev and next
     * buttons keep it on the first of a month.
     */
    Calendar stDate;
    /**
     * Recomputed on each loadData as the last day of stDate's month.
     */
    Calendar enDate;

    UserModel userModel;

    ListView listView;
    /**
     * Stays null until the first loadItems; the adapter's getCount returns 0 while it is null.
     */
    List<DeviceMonthlyModel> listItems;
    private listAdapter listAdapter;


    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            listItemClick(position);
        }
    };

    /**
     * The adapter must exist before loadData runs, because loadData ends in loadItems, which calls
     * listAdapter.notifyDataSetChanged.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sleep_daycharts, container, false);
        userModel = UserModel.GetDefaultUser();

        AppCompatActivity activit = (AppCompatActivity) getActivity();

        mChart = view.findViewById(R.id.chart);
        txtCurrentDate = view.findViewById(R.id.txt_chart_current);
        txtListTitle = view.findViewById(R.id.list_title);
        txtListTitle.setText(getString(R.string.monthly_avg));

        view.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = view.findViewById(R.id.listview);
        listAdapter = new listAdapter(getActivity());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // Only the date part is used later, since the query formats dates with yyMMdd, so the
        // current time of day left in stDate does no harm.
        stDate = Calendar.getInstance();
        stDate.set(Calendar.DAY_OF_MONTH, 1);

        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
    }

    private void loadData(){
        List<DeviceDailyModel> items;
        // Number of days in stDate's month, for example 30 for a 30-day month; it sets both the
        // query's end date and the number of bars.
        int countDays = stDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        enDate =  Calendar.getInstance();
        enDate.setTime(stDate.getTime());
        enDate.set(Calendar.DAY_OF_MONTH, countDays);

        // yyMMdd values sort in date order, so this range picks stDate through the month's last
        // day, with results ordered by Date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        items = DeviceDailyModel.find(DeviceDailyModel.class,
                "Device_id = ? and Date >= ? and Date <= ?",
                new String[] {String.valueOf(userModel.Device.getId()), sdf.format(stDate.getTime()), sdf.format(enDate.getTime())}, null, "Date", null);

        float maxSleep = 0;
        List<ChartData> chartDataList = new ArrayList<ChartData>();
        ChartData cd;
        // Adds one placeholder per day, with X as the index from 0 to countDays-1. Y stays null
        // for days that have no record.
        int idx=0;
        // one entry per day of the month
        while (countDays > 0){
            cd = new ChartData();
            cd.X = idx;
            chartDataList.add(cd);
            idx++;
            countDays--;
        }

        for (DeviceDailyModel deviceDailyModel : items) {
            // The day of the month picks the slot, so a record for the 15th lands at index 14. If
            // two records share a day, the later one in Date order overwrites the earlier.
            cd = chartDataList.get(Global.ConvDbDateToDate(deviceDailyModel.Date).get(Calendar.DAY_OF_MONTH) - 1);
            // Each value is divided by 60 to get hours, the same unit the list labels "Hrs". For
            // example, 90 becomes 1.5.
            cd.Y = new float[]{
                    deviceDailyModel.Sleep_Deep / 60f,
                    deviceDailyModel.Sleep_Light / 60f,
                    deviceDailyModel.Sleep_Awake / 60f
            };

            Log.d(TAG, String.format("====lena ====SleepMonthlyChart %d %d %d %d", deviceDailyModel.Date, deviceDailyModel.Sleep_Deep, deviceDailyModel.Sleep_Light, deviceDailyModel.Sleep_Awake));
            // Tracks the tallest daily total in hours. For example, 300+150+30 gives 480/60 = 8.0.
            maxSleep =  Math.max(maxSleep, (deviceDailyModel.Sleep_Deep + deviceDailyModel.Sleep_Light + deviceDailyModel.Sleep_Awake)/60f);
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for(int i=0; i<chartDataList.size(); i++){
            cd = chartDataList.get(i);
            // Days without data get a BarEntry with null Y values. The marker shows empty text for
            // them.
            yVals1.add(new BarEntry(i, cd.Y));
        }

        BarDataSet set1;

        mChart.clear();

        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            set1.setColors(colorTBm);

            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            // A new data set is built. A bar width of 1 makes the daily bars touch, and drawn
            // values are turned off because the marker shows the numbers instead.
            set1 = new BarDataSet(yVals1, "");
            set1.setColors(colorTBm);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setBarWidth(1);

            // Animates bar heights over 1000 ms on each reload that goes through this branch.
            mChart.animateY(1000);

            data.setDrawValues(false);
            mChart.setData(data);
            mChart.setFitBars(true);
        }

        txtCurrentDate.setText(Global.ConvDateToString(stDate, "yyyy/MM"));

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);

        XAxis xaxis = mChart.getXAxis();
        xaxis.setTextColor(Color.WHITE);
        xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels come from getFormattedValue below, which turns index 0 into "1".
        xaxis.setValueFormatter(this);
        xaxis.setDrawGridLines(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(8);
        leftAxis.setAxisMinimum(0f);
        // The y-axis tops out at least at 8 hours and grows to fit the tallest day. A 9.5 maximum
        // gives 9.5, while 6 stays at 8.
        leftAxis.setAxisMaximum(Math.max(8f, maxSleep));
        final YAxis rightAxis=mChart.getAxisRight();
        rightAxis.setEnabled(false);
        // A new marker is built and attached on each load, with the chart as its bounds reference.
        SleepMarkerView mv =new SleepMarkerView(getActivity(), R.layout.fragment_sleep_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        mChart.getLegend().setEnabled(false);

        loadItems();
    }

    /**
     * Loads every monthly record for the device, newest first, no matter which month the chart
     * shows.
     */
    private void loadItems(){
        listItems = DeviceMonthlyModel.find(DeviceMonthlyModel.class, "Device_id = ?", new String[] {String.valueOf(userModel.Device.getId())}, null, "Date Desc", null);
        listAdapter.notifyDataSetChanged();
    }

    private void btnPrevProcess() {
        // Calendar.add carries across years, so January minus one month becomes December of the
        // year before.
        stDate.add(Calendar.MONTH, -1);
        loadData();
    }


    private void btnNextProcess() {
        // Same as going back, so December plus one month becomes January of the next year.
        stDate.add(Calendar.MONTH, 1);
        loadData();
    }

    private void listItemClick(int position){
        Log.d(TAG, "listItemClick");
        // Replaces stDate with the Calendar parsed from that row's Date, and loadData then charts
        // its month.
        stDate = Global.ConvDbDateToDate(listItems.get(position).Date);
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Both chart buttons share this listener; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_chart_prev:
                btnPrevProcess();
                break;
            case R.id.btn_chart_next:
                btnNextProcess();
                break;
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Bars are indexed from 0, so 1 is added to show the day of the month. The cast truncates,
        // so 4.7 shows as "5".
        return String.format("%d", (int)(value+1));
    }

    /**
     * Per-day slot used only inside loadData: X is the day index, and Y holds deep, light and
     * awake hours, or null if there is no record.
     */
    private class ChartData {
        public int X;
        public float[] Y;
    }

    /**
     * Reads the outer fragment's listItems directly, so it shows whatever loadItems last fetched.
     */
    private class listAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        public listAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (listItems != null)
                return listItems.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * For each row, this queries that month's daily records to count the days with any sleep,
         * then divides the monthly minutes by days*60. For example, 2400 total minutes over 5 days
         * gives 2400/300 = 8.0 Hrs.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup vg;
            if (convertView != null) {
                vg = (ViewGroup) convertView;
            } else {
                // Inflated without a parent, and reused through convertView when one is offered.
                vg = (ViewGroup) inflater.inflate(R.layout.fragment_sleep_list_item, null);
            }

            DeviceMonthlyModel item = (DeviceMonthlyModel)getItem(position);
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
            Calendar calStart = Global.ConvDbDateToDate(item.Date);
            Calendar calEnd =  Calendar.getInstance();
            int days = 0;

            int day = calStart.getActualMaximum(Calendar.DAY_OF_MONTH);
            calEnd.setTime(calStart.getTime());
            calEnd.set(Calendar.DAY_OF_MONTH, day);

            List<DeviceDailyModel> items = DeviceDailyModel.find(DeviceDailyModel.class,
                    "Device_id = ? and Date >= ? and Date <= ?",
                    new String[] {String.valueOf(userModel.Device.getId()), sdf.format(calStart.getTime()), sdf.format(calEnd.getTime())}, null, "Date", null);
            // count days with recorded sleep to compute the monthly average
            for (DeviceDailyModel item2 : items) {
                if (item2.Sleep_Deep + item2.Sleep_Light + item2.Sleep_Awake > 0)
                    days++;
            }
            // A month with no sleep days divides by 60 instead of 0.
            if (days <= 0) days = 1;

            ((TextView) vg.findViewById(R.id.txt_date)).setText(Global.ConvDbDateToString(item.Date, "yyyy/MM"));

            // The total is the sum of the three stages, averaged the same way as each stage below.
            int total = item.Sleep_Deep + item.Sleep_Light + item.Sleep_Awake;
            ((TextView) vg.findViewById(R.id.txt_total)).setText(String.format("%.1f %s", (total/(double)(days*60)), "Hrs"));

            ((TextView) vg.findViewById(R.id.txt_deep)).setText(String.format("%.1f %s", (item.Sleep_Deep / (double)(days*60)), "Hrs"));
            ((TextView) vg.findViewById(R.id.txt_light)).setText(String.format("%.1f %s", (item.Sleep_Light / (double)(days*60)), "Hrs"));
            ((TextView) vg.findViewById(R.id.txt_wake)).setText(String.format("%.1f %s", (item.Sleep_Awake / (double)(days*60)), "Hrs"));

            return vg;
        }
    }

    public class SleepMarkerView extends MarkerView {

        private TextView tvContent;

        public SleepMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            // this markerview only displays a textview
            tvContent = findViewById(R.id.tvContent);
        }

        // callbacks everytime the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // Null for days that had no record, because loadData left their Y array null.
            float[] chartData = ((BarEntry)e).getYVals();

            if(chartData != null){
                // Values are in hours, in deep, light, awake order, one decimal each.
                String str = String.format("%.1f, %.1f, %.1f", chartData[0], chartData[1], chartData[2]);
                tvContent.setText(str);
            }else
                tvContent.setText("");

            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Moves the marker left by a sixth of its width and up by its full height, so it sits
            // above the touched bar.
            return new MPPointF(-(getWidth() / 6), -getHeight());
        }
    }

}
