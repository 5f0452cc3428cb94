/*
 * Shows one month of calorie data for the default user's device as a bar chart of daily totals, a
 * header with that month's totals and daily average, and a list of every stored monthly record.
 * onCreateView wires the views, sets stDate to the first day of the current month and calls
 * loadData, which builds the chart and then calls loadHeader and loadItems. stDate is the shared
 * selection: the previous and next buttons shift it by one month, and tapping a list row replaces
 * it with that row's date, each followed by a full loadData. The left and right header buttons
 * open the distance and steps history screens.
 */
package com.solravel.promossmartband.STEPS.calories_history;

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
import com.solravel.promossmartband.MODEL.DeviceMonthlyModel;
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.STEPS.MyMarkerView;
import com.solravel.promossmartband.STEPS.distance_history.DistanceHistoryActivity;
import com.solravel.promossmartband.STEPS.steps_history.StepsHistoryActivity;
import com.solravel.promossmartband.Utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Besides handling clicks, the fragment is its own x-axis label formatter, registered on the chart
 * in loadData.
 */
public class CaloriesMonthChartsFragment extends Fragment implements View.OnClickListener, IAxisValueFormatter {
    private static final String TAG = CaloriesMonthChartsFragment.class.getSimpleName();

    BarChart mChart;
    ListView listView;

    TextView txtCurrentDate, txtCenterTotal, txtCenterTitle, txtCenter, txtCenterUnit;
    TextView txtLeft, txtLeftUnit, txtRight, txtRightUnit;
    Button btnCenter, btnLeft, btnRight;

    /**
     * Stays null until loadItems runs; the adapter's getCount treats null as an empty list.
     */
    List<DeviceMonthlyModel> listItems;

    UserModel userModel;

    /**
     * stDate selects the month shown; enDate is recomputed by every loadData call as the last day
     * of stDate's month.
     */
    Calendar stDate, enDate;
    /**
     * Indexed by the device's Unit setting, so the order here must be km at index 0 and miles at
     * index 1.
     */
    String[] units;

    private listAdapter listAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calories_monthchart, container, false);


        units = new String[] {getString(R.string.km), getString(R.string.miles)};
        userModel = UserModel.GetDefaultUser();


        mChart = v.findViewById(R.id.chart);

        txtCurrentDate = v.findViewById(R.id.txt_chart_current);

        btnCenter = v.findViewById(R.id.btn_center);
        btnCenter.setBackgroundResource(R.drawable.ic_steps_kcal_s);
        txtCenterTotal = v.findViewById(R.id.txt_toal);
        txtCenterTitle = v.findViewById(R.id.txt_avg_title);
        txtCenterTitle.setText(getString(R.string.monthly_avg));
        txtCenter = v.findViewById(R.id.txt_avg);
        txtCenterUnit = v.findViewById(R.id.txt_avg_unit);
        txtCenterUnit.setText(getString(R.string.kcal));

        btnLeft = v.findViewById(R.id.btn_left);
        btnLeft.setBackgroundResource(R.drawable.icon_steps_distance_n);
        btnLeft.setOnClickListener(this);
        txtLeft = v.findViewById(R.id.txt_left);
        txtLeftUnit = v.findViewById(R.id.txt_left_unit);
        // Unit is used directly as an array index, so any value other than 0 or 1 throws here.
        txtLeftUnit.setText(units[userModel.Device.Unit]);

        Log.e("Marker"
                ,"=========== CaloriesMonthChartsFragment===userModel.Device.Unit==:="
                        + userModel.Device.Unit);

        btnRight = v.findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.icon_steps_steps_n);
        btnRight.setOnClickListener(this);
        txtRight = v.findViewById(R.id.txt_right);
        txtRightUnit = v.findViewById(R.id.txt_right_unit);

        v.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        v.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = v.findViewById(R.id.listview);
        listAdapter = new listAdapter(getActivity(), this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // Starting on day 1 matters because loadHeader looks up the monthly record by this exact
        // yyMMdd date, not by month.
        stDate = Calendar.getInstance();
        stDate.set(Calendar.DAY_OF_MONTH, 1);

        loadData();
        return v;
    }


    /**
     * Reads the fragment's listItems on every call instead of keeping a copy, so assigning a new
     * list and calling notifyDataSetChanged is enough to refresh it.
     */
    private class listAdapter extends BaseAdapter {
        Context context;
        CaloriesMonthChartsFragment parent;
        LayoutInflater inflater;

        public listAdapter(Context context, CaloriesMonthChartsFragment parent) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.parent = parent;
        }

        @Override
        public int getCount() {
            if (parent.listItems != null) {
                return parent.listItems.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            // No bounds or null check; the list view only asks for positions below getCount.
            return parent.listItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses a recycled row view when the list passes one and inflates a new row
            // otherwise.
            ViewGroup rv = null;

            if (view != null) {
                rv = (ViewGroup) view;
            } else {
                rv = (ViewGroup) inflater.inflate(R.layout.fragment_activity_list_item, null);
            }
            DeviceMonthlyModel item = (DeviceMonthlyModel) getItem(position);

            TextView txtTitle = rv.findViewById(R.id.txt_title);
            txtTitle.setText(Global.ConvDbDateToString(item.Date, "yyyy/MM"));
            TextView txtData = rv.findViewById(R.id.txt_data);
            TextView txtDataUnit = rv.findViewById(R.id.txt_data_unit);
            txtData.setText(String.valueOf(item.Calories));
            txtDataUnit.setText(getString(R.string.kcal));
            Button btnType = rv.findViewById(R.id.btn_type);
            btnType.setBackgroundResource(R.drawable.icon_steps_kcal_n);

            Button btnCrown = rv.findViewById(R.id.btn_crown);

            // Crown shows when the month's calories reach the daily target times the days of the row's month
            int countDays = Global.ConvDbDateToDate(item.Date).getActualMaximum(Calendar.DAY_OF_MONTH);
            // Only a calories-type target can earn a crown; for example, a target whose toValue is
            // 300 in a 30-day month needs at least 9000 kcal in that row.
            if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_CALORIES) {
                if (item.Calories >= userModel.Device.Target.toValue() * countDays) {
                    btnCrown.setVisibility(View.VISIBLE);
                } else {
                    btnCrown.setVisibility(View.GONE);
                }
            } else {
                btnCrown.setVisibility(View.GONE);
            }

            return rv;
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            listItemClick(position);
        }
    };

    /**
     * Fills the header from the single monthly record whose date equals stDate; with several
     * matches only the first is used, and with none every figure shows 0.
     */
    private void loadHeader() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String sdate = sdf.format(stDate.getTime());
        List<DeviceMonthlyModel> items = DeviceMonthlyModel.find(DeviceMonthlyModel.class,
                "Device_id = ? and Date = ?", String.valueOf(userModel.Device.getId()), sdate);

        DeviceModel device = userModel.Device;
        Log.d(TAG, "loadHeader " + sdate + " count " + items.size());
        if (items.size() > 0) {
            DeviceMonthlyModel item = items.get(0);
            Log.d(TAG, String.format("item %s %d %d %d",
                    item.Date, item.Steps, item.Distance, item.Calories));

            // getActualMaximum is between 28 and 31, so the average below never divides by zero;
            // for example, 6200 kcal in a 31-day month shows 200.0.
            int countDays = stDate.getActualMaximum(Calendar.DAY_OF_MONTH);

            txtRight.setText(String.format("%d", item.Steps));
            txtCenterTotal.setText(String.format("%.1f", (float) item.Calories));
            // Stored distance is converted for display according to the device's Unit setting,
            // matching the unit label set in onCreateView.
            txtLeft.setText(String.format("%.1f", Global.ConvDistance((float) item.Distance, userModel.Device.Unit)));
            txtCenter.setText(String.format("%.1f", (float) item.Calories / countDays));
        } else {
            txtCenterTotal.setText("0");
            txtCenter.setText("0");
            txtLeft.setText("0");
            txtRight.setText("0");
        }
    }

    private void loadData() {
        // countDays sets both the query's end date and the number of bars; for February 1 of a
        // leap year it is 29, so enDate becomes February 29.
        int countDays = stDate.getActualMaximum(Calendar.DAY_OF_MONTH);

        enDate = Calendar.getInstance();
        enDate.setTime(stDate.getTime());
        enDate.set(Calendar.DAY_OF_MONTH, countDays);

        int maxValue = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        // The date bounds are inclusive and use the same yyMMdd format as stDate, so the query
        // covers the whole selected month.
        List<DeviceDailyModel> items = DeviceDailyModel.find(DeviceDailyModel.class,
                "Device_id = ? and Date >= ? and Date <= ?",
                new String[]{String.valueOf(userModel.Device.getId()), sdf.format(stDate.getTime()), sdf.format(enDate.getTime())},
                null, "Date", null);

        // Index day-1 maps each day of the month to its bar; several daily records on the same day
        // are summed into one bar.
        int[] values = new int[countDays];
        for (DeviceDailyModel item : items) {
            int day = Global.ConvDbDateToDate(item.Date).get(Calendar.DAY_OF_MONTH);
            values[day - 1] += item.Calories;
        }

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        // Days without records still get a zero-height bar, so x always runs from 0 to
        // countDays-1.
        for (int i = 0; i < countDays; i++) {
            float v = (float) values[i];
            yVals.add(new BarEntry(i, v));
            maxValue = Math.max(maxValue, (int) v);
        }

        // After the first load, the existing data set gets the new values and the chart is only
        // refreshed; the else branch, which builds the set and plays the 2500 ms animation, runs
        // only while the chart has no data.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            BarDataSet set1;

            set1 = new BarDataSet(yVals, "");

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

        // Header label for the selected month, e.g. "2024/03".
        txtCurrentDate.setText(Global.ConvDateToString(stDate, "yyyy/MM"));

        // These chart, axis, marker and legend settings are reapplied on every loadData call, not
        // just the first.
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(this);

        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.setEnabled(true);
        axisLeft.setTextColor(Color.WHITE);
        axisLeft.setTextSize(8);
        axisLeft.setAxisMinimum(0f);
        // The floor of 100 keeps a visible scale when a month is empty or low; all zeros give 0 to
        // 100, while a tallest bar of 2345 gives 0 to 2345.
        axisLeft.setAxisMaximum(Math.max(maxValue, 100));
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // A new marker view is created and attached on each call, replacing the previous one.
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        // The header and list are refreshed after the chart so that one loadData call updates the
        // whole screen for the new stDate.
        loadHeader();
        loadItems();
    }

    /**
     * Newest month first; the list is told to show the new rows.
     */
    private void loadItems() {
        // Loads every monthly record for the device, not just the selected month, so the list
        // always shows the full history.
        listItems = DeviceMonthlyModel.find(DeviceMonthlyModel.class,
                "Device_id = ?", new String[]{String.valueOf(userModel.Device.getId())},
                null, "Date Desc", null);
        listAdapter.notifyDataSetChanged();
    }


    private void btnLeftProcess() {
        Intent myIntent = new Intent(getActivity(), DistanceHistoryActivity.class);
        this.startActivity(myIntent);
    }

    private void btnRightProcess() {
        Intent myIntent = new Intent(getActivity(), StepsHistoryActivity.class);
        this.startActivity(myIntent);
    }

    /**
     * Calendar.add clamps the day when the target month is shorter, e.g. January 31 becomes
     * February 28 in a common year; a date on day 1 stays on day 1.
     */
    private void btnPrevProcess() {
        stDate.add(Calendar.MONTH, -1);
        loadData();
    }

    private void btnNextProcess() {
        stDate.add(Calendar.MONTH, 1);
        loadData();
    }

    /**
     * position comes from the list view, so it indexes the listItems from the last loadItems call;
     * loadData then rebuilds the chart, header and list for the row's month.
     */
    private void listItemClick(int position) {
        Log.d(TAG, "listItemClick");
        DeviceMonthlyModel item = listItems.get(position);
        stDate = Global.ConvDbDateToDate(item.Date);
        loadData();
    }

    /**
     * Dispatches by view id; any other id, such as the center button, which never gets this
     * listener, does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                btnLeftProcess();
                break;
            case R.id.btn_right:
                btnRightProcess();
                break;
            case R.id.btn_chart_prev:
                btnPrevProcess();
                break;
            case R.id.btn_chart_next:
                btnNextProcess();
                break;
        }

    }


    /**
     * Bars sit at x = 0..countDays-1, so the label adds 1 to show the day of month, e.g. x 0 shows "1"
     * and x 30 shows "31". The cast truncates, so a fractional x takes the label of the bar below
     * it.
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int ivalue = (int) (value + 1);

        return String.format("%d", ivalue);
    }
}
