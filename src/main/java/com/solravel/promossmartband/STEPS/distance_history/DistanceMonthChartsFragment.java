/*
 * Shows one month of the device's distance: a bar chart with one bar per day built from daily
 * records, header figures from the month's stored record, and a list of every stored monthly
 * record. stDate marks the month on screen; it starts at the first of the current month, and the
 * prev/next buttons and list taps change it. Each change calls loadData, which rebuilds the chart
 * and then calls loadHeader and loadItems, so all three views always follow the same stDate.
 * Distances pass through Global.ConvDistance with the device's Unit, which also picks the unit
 * label. The two side buttons open the step and calorie history screens.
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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.solravel.promossmartband.MODEL.DeviceDailyModel;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceMonthlyModel;
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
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
 * The fragment is its own click listener for the prev, next, left and right buttons, and its own
 * x-axis formatter, so getFormattedValue labels the chart's day indices.
 */
public class DistanceMonthChartsFragment extends Fragment implements View.OnClickListener, IAxisValueFormatter {
    final static private String TAG = DistanceMonthChartsFragment.class.getSimpleName();
    /**
     * Monthly records for the device, newest first, replaced on each loadItems call; it stays null
     * until the first load, which getCount handles by reporting zero rows.
     */
    List<DeviceMonthlyModel> listItems;
    BarChart mChart;
    TextView txtCurrentDate;
    Button btnCenter, btnLeft, btnRight;
    TextView txtCenter, txtLeft, txtRight, txtCenterTotal;
    TextView txtCenterTitle, txtCenterUnit, txtLeftUnit, txtRightUnit;
    ListView listView;
    /**
     * stDate is the date whose month is shown; enDate is rebuilt in loadData as the last day of
     * that month, giving an inclusive range.
     */
    Calendar stDate, enDate;
    UserModel userModel;
    /**
     * Index 0 holds the km label and index 1 the miles label; Device.Unit picks the entry here, in
     * the header and in each list row.
     */
    String[] units;

    private listAdapter listAdapter;
    /**
     * Passes the tapped row's position to listItemClick, which indexes listItems with it.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            listItemClick(i);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_distance_monthchart, container, false);

        // units and userModel must be set before loadData runs below, because the header, chart
        // and rows all read them.
        units = new String[] {getString(R.string.km), getString(R.string.miles)};

        userModel = UserModel.GetDefaultUser();

        mChart = view.findViewById(R.id.chart);
        txtCurrentDate = view.findViewById(R.id.txt_chart_current);

        btnCenter = view.findViewById(R.id.btn_center);
        btnCenter.setBackgroundResource(R.drawable.ic_steps_distance_s);
        txtCenterTotal = view.findViewById(R.id.txt_toal);
        txtCenterTitle = view.findViewById(R.id.txt_avg_title);
        txtCenterTitle.setText(getString(R.string.monthly_avg));
        txtCenter = view.findViewById(R.id.txt_avg);
        txtCenterUnit = view.findViewById(R.id.txt_avg_unit);
        txtCenterUnit.setText(units[userModel.Device.Unit]);

        btnLeft = view.findViewById(R.id.btn_left);
        btnLeft.setBackgroundResource(R.drawable.icon_steps_steps_n);
        btnLeft.setOnClickListener(this);
        txtLeft = view.findViewById(R.id.txt_left);
        txtLeftUnit = view.findViewById(R.id.txt_left_unit);
        txtLeftUnit.setText(getString(R.string.steps));

        btnRight = view.findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.icon_steps_kcal_n);
        btnRight.setOnClickListener(this);
        txtRight = view.findViewById(R.id.txt_right);
        txtRightUnit = view.findViewById(R.id.txt_right_unit);
        txtRightUnit.setText(getString(R.string.kcal));

        view.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = view.findViewById(R.id.listview);
        // The adapter must exist before loadData, since loadItems ends by calling
        // notifyDataSetChanged on it.
        listAdapter = new listAdapter(getActivity(), this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        stDate = Calendar.getInstance();
        // Only the day is reset, so stDate keeps the current time of day; the yyMMdd queries
        // ignore the time.
        stDate.set(Calendar.DAY_OF_MONTH, 1);
        loadData();

        return view;
    }

    /**
     * Looks up the monthly record whose Date equals stDate as yyMMdd, so for 1 March 2024 it
     * matches only "240301". The average divides the converted total by the month's day count, so
     * 62 km in a 31-day month shows 2.00.
     */
    private void loadHeader(){

        String date = new SimpleDateFormat("yyMMdd").format(stDate.getTime());
        List<DeviceMonthlyModel> items = DeviceMonthlyModel.find(DeviceMonthlyModel.class,  "Device_id = ? and Date = ?",
                String.valueOf(userModel.Device.getId()), date);
        DeviceModel deviceModel = userModel.Device;

        Log.d(TAG, "loadHeader " + date + " count " + items.size());

        if (items.size() > 0) {
            DeviceMonthlyModel item = items.get(0);
            Log.d(TAG, String.format("item %s %d %d %d", item.Date, item.Steps, item.Distance, item.Calories));

            // selDate is the same Calendar object as stDate, not a copy; it is only read here.
            Calendar selDate = stDate;
            int countDays = selDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            double distance = Global.ConvDistance(item.Distance, userModel.Device.Unit);

            txtLeft.setText(String.format("%d", item.Steps));
            // The cast is needed because %.2f accepts only floating-point arguments and would
            // throw IllegalFormatConversionException for an integer.
            txtRight.setText(String.format("%.2f", (float) item.Calories));

            txtCenterTotal.setText(String.format("%.2f", distance));
            txtCenter.setText(String.format("%.2f", distance / countDays));
        }
        else{

            // With no record for the month, all four header fields show 0 and no average is
            // computed.
            txtCenterTotal.setText("0");
            txtCenter.setText("0");
            txtLeft.setText("0");
            txtRight.setText("0");
        }

    }

    /**
     * Builds the chart from daily records between the first and last day of stDate's month, then
     * refreshes the header and the list.
     */
    private void loadData(){
        int countDays = stDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        enDate = Calendar.getInstance();
        // enDate starts as a copy of stDate's time, so moving it to the month's last day leaves
        // stDate unchanged.
        enDate.setTime(stDate.getTime());
        enDate.set(Calendar.DAY_OF_MONTH, countDays);

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        // The bounds are fixed-width yyMMdd strings, so the range test selects that month's dates,
        // ordered by Date.
        List<DeviceDailyModel> listDaystep = DeviceDailyModel.find(DeviceDailyModel.class,
                "Device_id = ? and Date >= ? and Date <= ?",
                new String[] {String.valueOf(userModel.Device.getId()), sdf.format(stDate.getTime()), sdf.format(enDate.getTime()) },
                null, "Date", null);

        float[] values = new float[countDays];
        for (DeviceDailyModel item : listDaystep) {
            // Days map to zero-based slots, so a record dated the 15th goes into values[14];
            // several records on the same day add up in one slot.
            int idx = Global.ConvDbDateToDate(item.Date).get(Calendar.DAY_OF_MONTH) - 1;
            values[idx] += Global.ConvDistance(item.Distance, userModel.Device.Unit);
        }

        // one bar per day of the month
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        float maxDistance = 0;
        // Every day gets a bar, and days with no record stay at 0, so the chart always has one bar
        // per day of the month.
        for (int i = 0; i < countDays; i++){
            yVals1.add(new BarEntry(i, values[i]));
            maxDistance = Math.max(maxDistance, values[i]);
        }

        // If a data set already exists, its values are swapped in place and the chart is notified;
        // otherwise, on first use, a white data set is created and animated in.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet)mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            BarDataSet set1 = new BarDataSet(yVals1, "");
            set1.setColor(getResources().getColor(R.color.colorWhite));
            set1.setHighLightColor(Color.WHITE);
            set1.setHighlightEnabled(true);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            mChart.animateY(2500);
            data.setDrawValues(false);
            mChart.setData(data);
            mChart.setFitBars(true);
        }

        txtCurrentDate.setText(Global.ConvDateToString(stDate, "yyyy/MM"));

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(this);

        YAxis yAxis1 = mChart.getAxisLeft();
        yAxis1.setEnabled(true);
        yAxis1.setTextColor(Color.WHITE);
        yAxis1.setTextSize(8);
        yAxis1.setAxisMinimum(0f);
        // The floor of 1 keeps a nonzero axis range when every day is 0, for example in a month
        // with no records.
        yAxis1.setAxisMaximum(Math.max(maxDistance, 1)); //sets maximum, all yVals.y data is Float

        mChart.getAxisRight().setEnabled(false);

        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        mChart.getLegend().setEnabled(false);


        // The header and the list are refreshed after the chart, so every navigation step updates
        // all three.
        loadHeader();
        loadItems();
    }

    private void loadItems()
    {
        // Loads every monthly record for the device, not just the shown month, so the list stays
        // the same while the chart moves.
        listItems = DeviceMonthlyModel.find(DeviceMonthlyModel.class,
                "Device_id = ?",
                new String[] {String.valueOf(userModel.Device.getId())},
                null, "Date Desc", null);
        listAdapter.notifyDataSetChanged();
    }

    private void btnLeftProcess(){
        Intent intent = new Intent(getActivity(), StepsHistoryActivity.class);
        startActivity(intent);
    }

    private void btnRightProcess(){
        Intent intent = new Intent(getActivity(), CaloriesHistoryActivity.class);
        startActivity(intent);
    }

    private void btnPrevProcess(){
        // Calendar.add carries across years, so stepping back from January 2024 gives December
        // 2023 and then reloads.
        stDate.add(Calendar.MONTH, -1);

        loadData();
    }

    private void btnNextProcess(){
        // Stepping forward works the same way, so December 2023 moves on to January 2024.
        stDate.add(Calendar.MONTH, 1);

        loadData();
    }

    private void listItemClick(int idx){
        Log.d(TAG, "listItemClick");

        // stDate becomes the row's converted date, so the chart, the header and the range queries
        // move to that record's month.
        stDate = Global.ConvDbDateToDate(listItems.get(idx).Date);
        loadData();
    }

    @Override
    public void onClick(View v) {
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
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Bar x values are zero-based day indices, so index 0 is labelled "1" and index 30 is
        // labelled "31".
        return String.format("%d", (int)(value + 1));
    }

    /**
     * Reads parent.listItems on every call rather than keeping its own copy, so after loadItems
     * replaces the list, calling notifyDataSetChanged is enough.
     */
    private class listAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        DistanceMonthChartsFragment parent;

        public listAdapter(Context context, DistanceMonthChartsFragment parent){
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.parent = parent;
        }

        @Override
        public int getCount() {
            if (parent.listItems != null) {
                return parent.listItems.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            // Assumes listItems is loaded; the ListView asks only for positions below getCount.
            return parent.listItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewGroup listItem;
            // Recycled rows are reused as they are, so every field below is set again for each
            // position.
            if (view != null) {
                listItem = (ViewGroup)view;
            } else {
                listItem = (ViewGroup)inflater.inflate(R.layout.fragment_activity_list_item, null);
            }

            DeviceMonthlyModel item = (DeviceMonthlyModel)getItem(i);

            TextView txtTitle = listItem.findViewById(R.id.txt_title);
            txtTitle.setText(Global.ConvDbDateToString(item.Date, "yyyy/MM"));

            TextView txtData = listItem.findViewById(R.id.txt_data);
            TextView txtDataUnit = listItem.findViewById(R.id.txt_data_unit);
            // Each row converts the stored distance with the current unit, matching the header's
            // formatting to two decimals.
            txtData.setText(String.format("%.2f", Global.ConvDistance(item.Distance, userModel.Device.Unit)));
            txtDataUnit.setText(units[userModel.Device.Unit]);

            Button btnType = listItem.findViewById(R.id.btn_type);
            btnType.setBackgroundResource(R.drawable.ic_list_distance);

            // The crown's visibility is set in every branch, because a recycled row could
            // otherwise keep an earlier row's crown.
            Button btnCrown = listItem.findViewById(R.id.btn_crown);
            // The day count comes from the row's month.
            int countDays = Global.ConvDbDateToDate(item.Date).getActualMaximum(Calendar.DAY_OF_MONTH);
            // Crowns appear only when the device's target type is distance; for any other target
            // type every row hides its crown.
            if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_DISTANCE) {
                // The crown shows when the month's stored distance reaches the daily target times
                // countDays, both in the device's unit.
                if (Global.ConvDistance(item.Distance, userModel.Device.Unit) >= userModel.Device.Target.toValue() * countDays)
                    btnCrown.setVisibility(View.VISIBLE);
                else
                    btnCrown.setVisibility(View.GONE);
            }
            else
                btnCrown.setVisibility(View.GONE);


            return listItem;
        }
    }
}
