/*
 * Shows one Sunday-to-Saturday week of a device's sleep as a stacked bar chart of deep, light and
 * awake hours per weekday, above a list of weekly records with per-night averages. onCreateView
 * sets stDate to this week's Sunday and calls loadData. loadData derives enDate, queries the daily
 * records, fills seven bar slots, configures the chart and marker, then reloads the list through
 * loadItems. The prev and next buttons shift the range by a week, and a list tap jumps to that
 * row's week; each path ends in loadData. stDate, enDate and listItems are shared state read by
 * these handlers, the adapter and the axis formatter.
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
import com.solravel.promossmartband.MODEL.DeviceWeeklyModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click listener for the prev/next buttons and as the x-axis formatter, so label
 * lookup shares listItems and mWeekAxisValues with the rest of the fragment.
 */
public class SleepWeekChartsFragment extends Fragment implements  View.OnClickListener,IAxisValueFormatter {
    private static final String TAG = SleepWeekChartsFragment.class.getSimpleName();

    BarChart mChart;
    /**
     * Start of the shown week; prev/next move it by seven days and a list tap replaces it.
     */
    Calendar stDate;
    /**
     * Saturday of stDate's week, recomputed by every loadData call.
     */
    Calendar enDate;
    UserModel userModel;
    TextView txtCurrentDate;
    TextView txtListTitle;
    ListView listView;
    private listAdapter listAdapter;
    /**
     * Weekly records, newest start date first; read by the adapter and by getFormattedValue, and
     * null until the first loadItems call.
     */
    List<DeviceWeeklyModel> listItems;
    /**
     * Seven weekday labels indexed 0 for Sunday to 6 for Saturday, matching DAY_OF_WEEK minus one.
     */
    String []mWeekAxisValues;
    /**
     * One color per stack segment, applied in deep, light, awake order.
     */
    private int[] colorTBw = {Color.rgb(0xdb,0x99,0x1d),Color.rgb(0x2d,0xaa,0xbd),Color.rgb(0xf5,0xfc,0xce)};
    public SleepWeekChartsFragment() {

    }

    /**
     * One chart slot: X is the weekday index and Y holds deep, light and awake hours, left null
     * for a day without a record.
     */
    private class ChartData {
        public int X;
        public float[] Y;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sleep_daycharts, container, false);
        userModel = UserModel.GetDefaultUser();

        mWeekAxisValues = new String[] {getString(R.string.sun),
                getString(R.string.mon),
                getString(R.string.tue),
                getString(R.string.wed),
                getString(R.string.thu),
                getString(R.string.fri),
                getString(R.string.sat)};

        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        mChart = view.findViewById(R.id.chart);
        txtCurrentDate = view.findViewById(R.id.txt_chart_current);
        txtListTitle = view.findViewById(R.id.list_title);
        txtListTitle.setText(getString(R.string.weekly_avg));

        view.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = view.findViewById(R.id.listview);
        listAdapter = new listAdapter(getActivity());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        stDate = Calendar.getInstance();
        // Moves back to the Sunday of the current week, whatever day the locale starts its weeks
        // on, and keeps the current time of day. Every range starts from this Sunday.
        stDate.add(Calendar.DATE, Calendar.SUNDAY - stDate.get(Calendar.DAY_OF_WEEK));
        // Needs the views and stDate set above, since loadData writes to the chart, the date label
        // and the adapter.
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG,"onResume");
    }

    /**
     * Rebuilds the chart for the week starting at stDate and then reloads the weekly list.
     */
    private void loadData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        enDate = Calendar.getInstance();
        enDate.setTime(stDate.getTime());
        // Adds SATURDAY minus the current weekday, so a Sunday start moves six days forward to
        // that week's Saturday.
        enDate.add(Calendar.DATE, Calendar.SATURDAY - enDate.get(Calendar.DAY_OF_WEEK));
        // Bounds are passed as six-digit yyMMdd text, and the matching records come back ordered
        // by Date.
        List<DeviceDailyModel> datas = DeviceDailyModel.find(
                DeviceDailyModel.class,
                "Device_id = ? and Date >= ? and Date <= ?",
                new String[]{ String.valueOf(userModel.Device.getId()),
                        sdf.format(stDate.getTime()),
                        sdf.format(enDate.getTime()) },
                null,
                "Date",
                null);

        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        List<ChartData> chartDataList = new ArrayList<ChartData>();
        // Pre-fills all seven weekdays so every day gets a bar slot even when it has no record.
        for ( int i = 0; i < 7; i++)
        {
            ChartData cdata =  new ChartData();
            cdata.X = i;
            chartDataList.add(cdata);
        }

        float max = 0;
        for (DeviceDailyModel data : datas) {
            float[] f =  new float[3];
            // Converts minutes to hours, so 90 minutes of deep sleep becomes 1.5.
            f[0] = data.Sleep_Deep/60f;
            f[1] = data.Sleep_Light/60f;
            f[2] = data.Sleep_Awake/60f;

            Calendar cal = Global.ConvDbDateToDate(data.Date);
            // Slot index is DAY_OF_WEEK minus one (Sunday 0, Saturday 6); a second record on the
            // same day overwrites the first.
            chartDataList.get(cal.get(Calendar.DAY_OF_WEEK)-1).Y = f;
            float t = data.Sleep_Deep + data.Sleep_Light + data.Sleep_Awake;
            // Tracks the tallest stacked bar in hours to size the y-axis.
            max = Math.max(max,t/60.0f);
        }

        for (int i = 0; i < chartDataList.size(); i++) {
            values.add(new BarEntry(i, chartDataList.get(i).Y));
        }

        mChart.clear();
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set.setColors(colorTBw);
            set.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            BarDataSet set = new BarDataSet(values, "");
            set.setColors(colorTBw);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set);

            BarData data = new BarData(dataSets);
            // A width of 1 makes neighboring bars touch, since the x positions are one unit apart.
            data.setBarWidth(1f);
            mChart.animateY(1000);
            data.setDrawValues(false);
            mChart.setData(data);
            mChart.setFitBars(true);
        }


        // A week inside one year prints the year once, as yyyy/MM/dd-MM/dd; a week crossing into a
        // new year prints it on both ends.
        if(stDate.get(Calendar.YEAR) == enDate.get(Calendar.YEAR)) {
            txtCurrentDate.setText(String.format("%s-%s",
                    Global.ConvDateToString(stDate,"yyyy/MM/dd"),
                    Global.ConvDateToString(enDate,"MM/dd")));
        } else {
            txtCurrentDate.setText(String.format("%s-%s",
                    Global.ConvDateToString(stDate,"yyyy/MM/dd"),
                    Global.ConvDateToString(enDate,"yyyy/MM/dd")));
        }

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);


        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(this);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(8);
        leftAxis.setAxisMinimum(0f);
        // Keeps at least an 8-hour scale: a tallest bar of 9.5 hours raises the top to 9.5, while
        // 6 hours leaves it at 8.
        leftAxis.setAxisMaximum(Math.max(8.0f,max));


        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // A new marker is attached on every load, replacing the previous one.
        SleepMarkerView mv = new SleepMarkerView (getActivity(), R.layout.fragment_sleep_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        mChart.getLegend().setEnabled(false);
        loadItems();
    }


    /**
     * Loads every weekly record for the device, newest start date first, and redraws the list.
     */
    private void loadItems() {
        listItems = DeviceWeeklyModel.find(
                DeviceWeeklyModel.class,
                "Device_id = ?",
                new String[]{ String.valueOf(userModel.Device.getId()) },
                null,
                "Start_date Desc",
                null);
        listAdapter.notifyDataSetChanged();
    }

    private void btnPrevProcess() {
        // Adding to DAY_OF_WEEK_IN_MONTH moves the date by whole weeks, so this steps back seven
        // days; loadData then recomputes enDate from stDate.
        stDate.add(Calendar.DAY_OF_WEEK_IN_MONTH,-1);
        enDate.add(Calendar.DAY_OF_WEEK_IN_MONTH,-1);
        loadData();
    }

    private void btnNextProcess(){
        // Steps forward seven days the same way btnPrevProcess steps back.
        stDate.add(Calendar.DAY_OF_WEEK_IN_MONTH,1);
        enDate.add(Calendar.DAY_OF_WEEK_IN_MONTH,1);
        loadData();
    }

    private  void  listItemClick(int position) {
        Log.d(TAG,"listItemClick");

        DeviceWeeklyModel item = listItems.get(position);
        // The row's start date becomes the new range start; loadData derives the end as the
        // Saturday of that start's week.
        stDate = Global.ConvDbDateToDate(item.StartDate);
        enDate = Global.ConvDbDateToDate(item.EndDate);
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other id is ignored.
        switch( v.getId() )
        {
            case  R.id.btn_chart_prev:
                btnPrevProcess();
                break;
            case  R.id.btn_chart_next:
                btnNextProcess();
                break;
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            listItemClick(position);
        }
    };
    /**
     * Binds each weekly record to a row showing per-night averages of total, deep, light and awake
     * sleep.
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
            // Returns 0 while listItems is still null before the first loadItems call.
            if (listItems != null)
                return listItems.size();
            else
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewGroup grid;
            // Reuses the recycled row when the list offers one instead of inflating a new layout.
            if ( convertView != null ) {
                grid = (ViewGroup) convertView;
            } else {
                grid = (ViewGroup) inflater.inflate(R.layout.fragment_sleep_list_item,null);
            }

            DeviceWeeklyModel item = (DeviceWeeklyModel)getItem(position);
            int total = item.Sleep_Deep + item.Sleep_Light + item.Sleep_Awake;
            TextView txt;

            //기록이 있는 날수 구하기
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
            // Runs one query per bound row to fetch the daily records inside that week.
            List<DeviceDailyModel> list = DeviceDailyModel.find(
                    DeviceDailyModel.class,
                    "Device_id = ? and Date >= ? and Date <= ?",
                    new String[]{ String.valueOf(userModel.Device.getId()),
                            sdf.format(Global.ConvDbDateToDate(item.StartDate).getTime()),
                            sdf.format(Global.ConvDbDateToDate(item.EndDate).getTime()) },
                    null,
                    "Date",
                    null);

            int findCount = 0;

            for ( DeviceDailyModel m : list )
            {
                // Only days with some recorded sleep count toward the divisor.
                if (m.Sleep_Deep + m.Sleep_Light + m.Sleep_Awake > 0 ) {
                    findCount++;
                }
            }

            // The floor of 1 avoids dividing by zero; with no recorded days the row shows weekly
            // totals in hours.
            if ( findCount <= 0 ) findCount = 1;
            txt = grid.findViewById(R.id.txt_date);
            txt.setText(String.format("%s-%s",
                    Global.ConvDbDateToString(item.StartDate,"MM/dd"),
                    Global.ConvDbDateToString(item.EndDate,"MM/dd")));

            txt = grid.findViewById(R.id.txt_total);
            // Averages minutes per recorded day and converts to hours: 2100 minutes over 5 days
            // gives 2100 / 300 = 7.0 Hrs.
            double tot = total / (findCount * 60.0);
            txt.setText(String.format("%.1f %s", tot, "Hrs"));



            txt = grid.findViewById(R.id.txt_deep);
            double deep = item.Sleep_Deep / (findCount * 60.0);
            txt.setText(String.format("%.1f %s", deep, "Hrs"));



            txt = grid.findViewById(R.id.txt_light);
            double light = item.Sleep_Light / (findCount * 60.0);
            txt.setText(String.format("%.1f %s", light, "Hrs"));


            txt = grid.findViewById(R.id.txt_wake);
            double wake = item.Sleep_Awake / (findCount * 60.0);
            txt.setText(String.format("%.1f %s", wake, "Hrs"));

            return grid;
        }
    }


    /**
     * Turns an x position into a weekday label; the value is truncated, so 2.6 maps to index 2.
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // With no weekly records loaded, every position falls back to index 0.
        if (listItems == null || listItems.size() <= 0 ) value = 0;
        if ( value < 0 ) value = 0f;
        // Positions past Saturday get an empty label instead of reading past the array.
        if ( value >= 7 ) return "";
        return mWeekAxisValues[(int) value];
    }


    /**
     * Popup shown when a bar is touched, listing its deep, light and awake hours.
     */
    public class SleepMarkerView extends MarkerView {

        private TextView tvContent;

        public SleepMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);

            tvContent = findViewById(R.id.tvContent);
        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Days without a record carry no stack values, so the text is cleared instead of
            // formatted.
            float[] vals = ((BarEntry)e).getYVals();
            if ( vals != null ) {
                String str = String.format("%.1f, %.1f, %.1f", vals[0], vals[1], vals[2]);
                tvContent.setText(str);
            }
            else {
                tvContent.setText("");
            }

            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Moves the marker left by a fifth of its width (integer division) and up by its full
            // height, so it sits above the touched point.
            return new MPPointF(-(getWidth() /5), -getHeight());
        }
    }


}
