/*
 * Shows one year of the band's sleep data as twelve stacked monthly bars (deep, light and awake
 * hours), with a list of yearly records below it. stDate holds the start of the shown year.
 * onCreateView sets it to January 1 of the current year, and the prev and next buttons or a list
 * tap move it before calling loadData. loadData queries the monthly rows from stDate to December
 * 31, rebuilds the chart, then calls loadItems to reload the yearly list. The fragment is also the
 * x-axis formatter, turning bar indexes into month numbers.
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
import com.solravel.promossmartband.MODEL.DeviceMonthlyModel;
import com.solravel.promossmartband.MODEL.DeviceYearlyModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SleepYearChartsFragment extends Fragment implements View.OnClickListener , IAxisValueFormatter {

    private static final String TAG = SleepYearChartsFragment.class.getSimpleName();

    /**
     * Stack segment colors, in the same order as each entry's Y array in loadData: deep, light,
     * awake.
     */
    private int[] colorTBy = new int[]{
            Color.rgb(219, 153, 29), Color.rgb(45, 170, 189), Color.rgb(245, 252, 206)
    };

    /**
     * stDate is shared by loadData, the buttons and the list click, and loadData reads it to set
     * the range; enDate is recomputed from it on every load.
     */
    Calendar stDate;
    Calendar enDate;

    List<DeviceYearlyModel> listItems;
    ListView listView;
    private listAdapter listAdapter;

    UserModel userModel;
    TextView txtCurrentDate;
    TextView txtListTitle;
    BarChart mChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sleep_daycharts, container, false);

        userModel = UserModel.GetDefaultUser();

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        mChart = view.findViewById(R.id.chart);
        txtCurrentDate = view.findViewById(R.id.txt_chart_current);
        txtListTitle = view.findViewById(R.id.list_title);
        txtListTitle.setText(getString(R.string.yearly_avg));

        view.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = view.findViewById(R.id.listview);
        listAdapter = new listAdapter(getActivity());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // Only month and day are reset and the time of day is kept, which does not matter because
        // the query bounds are formatted as yyMMdd.
        stDate = Calendar.getInstance();
        stDate.set(Calendar.MONTH, 0);
        stDate.set(Calendar.DATE, 1);

        loadData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG, "onResume");
    }

    private void loadData() {

        // enDate copies stDate's year and is pinned to December 31, so the query spans stDate to
        // year end; for 2023 the bounds become "230101" and "231231".
        enDate = Calendar.getInstance();
        enDate.setTime(stDate.getTime());
        enDate.set(Calendar.MONTH, 11);
        enDate.set(Calendar.DATE, 31);

        List<DeviceMonthlyModel> items = DeviceMonthlyModel.find(DeviceMonthlyModel.class,
                "Device_id = ? and Date >= ? and Date <= ?",
                new String[]{String.valueOf(userModel.Device.getId()) ,
                        new SimpleDateFormat("yyMMdd").format(stDate.getTime()),
                        new SimpleDateFormat("yyMMdd").format(enDate.getTime())
                }, null, "Date", null);

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        List<ChartData> chartDataList = new ArrayList<ChartData>();
        int idx = 0;
        // Twelve slots, one per month with indexes 0 to 11, are created up front so months with no
        // record still get a bar; their Y stays null.
        for (int i = 0; i < 12; i++) {
            ChartData cd = new ChartData();
            cd.X = idx++;

            chartDataList.add(cd);
        }

        float maxSleep = 0;
        for(DeviceMonthlyModel rd : items) {
            // The record's calendar month picks its slot. Rows come sorted by Date, so if two rows
            // share a month the later one overwrites the earlier.
            ChartData c = chartDataList.get(Global.ConvDbDateToDate(rd.Date).get(Calendar.MONTH));

            // Minutes are converted to hours, for example 90 deep minutes gives 1.5.
            c.Y = new float[]{
              rd.Sleep_Deep/60f,
              rd.Sleep_Light/60f,
              rd.Sleep_Awake/60f
            };

            Log.d(TAG, String.format("%d %d %d %d", rd.Date, rd.Sleep_Deep, rd.Sleep_Light, rd.Sleep_Awake));

            // maxSleep is the tallest stacked bar in hours. For example, 300 + 120 + 60 minutes gives
            // 480 / 60 = 8.0.
            maxSleep = Math.max(maxSleep,
                    (rd.Sleep_Deep + rd.Sleep_Light + rd.Sleep_Awake)/60f);
        }

        // DATA
        for (int i = 0; i < chartDataList.size() ; i++) {
            // A month without a record passes a null stack array; the marker view checks for that
            // case.
            yVals.add(new BarEntry(i, chartDataList.get(i).Y));
        }

        mChart.clear();
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);
            set1.setColors(colorTBy);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();

        } else {
            BarDataSet set1;

            // A single stacked data set with an empty label; the legend is disabled further down
            // anyway.
            set1 = new BarDataSet(yVals, "");
            set1.setColors(colorTBy);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            // A width of 1 matches the x spacing of 1 between entries, so adjacent month bars
            // touch.
            data.setBarWidth(1f);

            mChart.animateY(1000);

            data.setDrawValues(false);

            mChart.setData(data);
            mChart.setFitBars(true);
        }

        // The header shows only the year of stDate.
        txtCurrentDate.setText(Global.ConvDateToString(stDate, "yyyy"));

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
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
        // The axis is never shorter than 8 hours and grows to fit the tallest month: a 9.5 hour
        // month gives 9.5, while months all under 8 keep 8.
        leftAxis.setAxisMaximum(Math.max(8f, maxSleep));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // A new marker is built and attached on every load.
        SleepMarkerView mv = new SleepMarkerView(getActivity(), R.layout.fragment_sleep_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        mChart.getLegend().setEnabled(false);

        // The list is reloaded on every chart change, whichever year is shown.
        loadItems();
    }

    private void loadItems() {

        // Every yearly row for the device, newest first. Adapter positions index this list
        // directly, which listItemClick relies on.
        listItems = DeviceYearlyModel.find(DeviceYearlyModel.class,
                "Device_id = ?", new String[]{String.valueOf(userModel.Device.getId())}, null,
                "Date Desc", null);
        listAdapter.notifyDataSetChanged();
    }

    private void btnPrevProcess() {

        // Only the year changes, keeping the month and day, and loadData then recomputes the
        // December 31 end from it.
        stDate.add(Calendar.YEAR, -1);

        loadData();
    }

    private void btnNextProcess() {

        stDate.add(Calendar.YEAR, 1);

        loadData();
    }

    private void listItemClick(int position) {
        Log.d(TAG, "listItemClick");

        // The yearly row's date becomes the new start as it is, without being forced to January 1;
        // the end is still December 31 of that year.
        stDate = Global.ConvDbDateToDate(listItems.get(position).Date);

        loadData();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            listItemClick(i);
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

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

        // Bar index 0 to 11 is shown as month 1 to 12, for example 0 gives "1" and 11 gives "12".
        return String.format("%d", (int) (value + 1f));

    }

    private class listAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;

        public listAdapter(Context context) {

            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            // The adapter is set before the first loadItems runs, so listItems can still be null
            // here.
            return listItems != null ? listItems.size() : 0;
        }

        @Override
        public Object getItem(int i) {

            return listItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // An existing row view is reused; only a missing one is inflated.
            if(convertView != null)
                convertView = (ViewGroup) convertView;
            else
                convertView = (ViewGroup) inflater.inflate(R.layout.fragment_sleep_list_item, null);

            DeviceYearlyModel rd = (DeviceYearlyModel) getItem(position);

            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");

            // Rebuilds the same one-year range that loadData uses, from this row's date to
            // December 31.
            Calendar st = Global.ConvDbDateToDate(rd.Date);
            Calendar en = Calendar.getInstance();
            en.setTime(st.getTime());
            en.set(Calendar.MONTH, 11);
            en.set(Calendar.DATE, 31);

            int months = 0;

            // Each row runs its own monthly query every time getView is called, to count the
            // months that have data.
            List<DeviceMonthlyModel> items = DeviceMonthlyModel.find(DeviceMonthlyModel.class,
                    "Device_id = ? and Date >= ? and Date <= ?",
                    new String[]{String.valueOf(userModel.Device.getId()) ,
                            sdf.format(st.getTime()), sdf.format(en.getTime())
                    }, null, "Date", null);

            // count months with recorded sleep to average over
            for(DeviceMonthlyModel rec : items) {

                if(rec.Sleep_Deep + rec.Sleep_Light + rec.Sleep_Awake > 0)
                    months++;
            }

            // With no month holding any sleep, the divisor falls back to 1 to avoid dividing by
            // zero, and the yearly totals are shown as plain hours.
            if(months <= 0) months = 1;

            TextView txtDt = convertView.findViewById(R.id.txt_date);
            txtDt.setText(Global.ConvDbDateToString(rd.Date, "yyyy"));

            int total = rd.Sleep_Deep + rd.Sleep_Light + rd.Sleep_Awake;

            TextView txtT = convertView.findViewById(R.id.txt_total);
            // Each value is a per-month average in hours: 14400 minutes over 5 months gives 14400
            // / 300 = 48.0 Hrs.
            txtT.setText(String.format("%.1f %s", (total / (months * 60.0)) , "Hrs"));

            txtT = convertView.findViewById(R.id.txt_deep);
            txtT.setText(String.format("%.1f %s", (rd.Sleep_Deep / (months * 60.0)) , "Hrs"));

            txtT = convertView.findViewById(R.id.txt_light);
            txtT.setText(String.format("%.1f %s", (rd.Sleep_Light / (months * 60.0)) , "Hrs"));

            txtT = convertView.findViewById(R.id.txt_wake);
            txtT.setText(String.format("%.1f %s", (rd.Sleep_Awake / (months * 60.0)) , "Hrs"));

            return convertView;
        }
    }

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

            // The stack array is read in deep, light, awake order, and a month without data yields
            // null.
            float[] vals = ((BarEntry)e).getYVals();
            if(vals != null)
                tvContent.setText(String.format("%.1f, %.1f, %.1f", vals[0], vals[1], vals[2]));
            else
                tvContent.setText("");

            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {

            // The marker is shifted left by a fifth of its width and up by its full height, so it
            // sits above the touched bar; the width uses integer division.
            return new MPPointF(-(getWidth() / 5), -getHeight());
        }
    }

    /**
     * Holds one month's bar. Y carries three hour values, or null when the month has no record;
     * entries take their x from the loop index.
     */
    private class ChartData {

        public int X;
        public float[] Y;
    }
}
