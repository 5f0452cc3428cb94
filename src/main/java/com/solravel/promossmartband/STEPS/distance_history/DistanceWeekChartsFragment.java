/*
 * Shows one Sunday-to-Saturday week of distance for the user's default device as a seven-bar
 * chart, with a header of weekly totals and a list of that device's stored weekly records.
 * onCreateView sets the week bounds stDate and enDate to the current week and calls loadData.
 * loadData queries the daily records in that range, fills the chart, then calls loadHeader for the
 * week's summary and loadItems to refresh the list. The prev and next buttons shift both bounds by
 * a week, a list click replaces them with that row's week, and each path ends in loadData. The
 * fragment also labels the x axis with weekday names, and its inner adapter reads the fragment's
 * listItems field.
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
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
import com.solravel.promossmartband.MODEL.DeviceWeeklyModel;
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
 * Implements the click listener and the axis formatter itself, so one object handles the buttons
 * and names the chart's x positions.
 */
public class DistanceWeekChartsFragment  extends Fragment implements View.OnClickListener, IAxisValueFormatter {

    private static final String TAG = DistanceWeekChartsFragment.class.getSimpleName();

    BarChart mChart;
    TextView txtCurrentDate;
    Button btnLeft, btnCenter, btnRight;
    TextView txtLeft, txtCenter, txtRight, txtLeftUnit, txtRightUnit, txtCenterTotal, txtCenterUnit, txtCenterTitle;
    ListView listView;
    /**
     * Indexed directly by userModel.Device.Unit, so index 0 is the km label and index 1 the miles
     * label.
     */
    String[] units;
    /**
     * Starts at Sunday so that index i matches the bar index DAY_OF_WEEK - 1 built in loadData.
     */
    String[] mWeekAxisValues;
    /**
     * Null until the first loadItems; getCount in the adapter treats null as an empty list.
     */
    List<DeviceWeeklyModel> listItems;
    UserModel userModel;
    /**
     * Bounds of the displayed week, shared by loadData, loadHeader and the navigation methods; the
     * chart, header and date text all follow them.
     */
    Calendar stDate, enDate;
    private listAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_distance_weekchart, container, false);
        units = new String[] { getString(R.string.km), getString(R.string.miles) };
        mWeekAxisValues = new String[] { getString(R.string.sun), getString(R.string.mon), getString(R.string.tue), getString(R.string.wed), getString(R.string.thu), getString(R.string.fri), getString(R.string.sat) };
        userModel = UserModel.GetDefaultUser();

        mChart = view.findViewById(R.id.chart);
        txtCurrentDate = view.findViewById(R.id.txt_chart_current);

        btnCenter = view.findViewById(R.id.btn_center);
        btnCenter.setBackgroundResource(R.drawable.ic_steps_distance_s);
        txtCenterTotal = view.findViewById(R.id.txt_toal);
        txtCenterTitle = view.findViewById(R.id.txt_avg_title);
        txtCenterTitle.setText(getString(R.string.weekly_avg));
        txtCenter = view.findViewById(R.id.txt_avg);
        txtCenterUnit = view.findViewById(R.id.txt_avg_unit);
        // The unit label is set once here, from the same Device.Unit index that the distance
        // conversions use.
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
        // The adapter must exist before loadData runs, because loadItems calls
        // notifyDataSetChanged on it.
        listAdapter = new listAdapter(getActivity(), this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // current week data
        stDate = Calendar.getInstance();
        // Moving by the day of the week gives the current week's Sunday and the Saturday after
        // it, whatever the locale's first day of week; the time of day is kept on both bounds.
        stDate.add(Calendar.DATE, Calendar.SUNDAY - stDate.get(Calendar.DAY_OF_WEEK));
        enDate = Calendar.getInstance();
        enDate.add(Calendar.DATE, Calendar.SATURDAY - enDate.get(Calendar.DAY_OF_WEEK));

        // Runs last because loadData writes to the chart, text views and adapter found above.
        loadData();

        return view;
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
            listItemClick(position);
        }
    };

    private void loadHeader() {
        // Keys weekly rows by the start date as six digits (two-digit year, month, day), the same
        // format loadData uses for its range.
        String date = new SimpleDateFormat("yyMMdd").format(stDate.getTime());
        List<DeviceWeeklyModel> list = DeviceWeeklyModel.find(DeviceWeeklyModel.class, "Device_id = ? and Start_date = ?",
                                                              String.valueOf(userModel.Device.getId()), date);
        DeviceModel deviceModel = userModel.Device;

        Log.d(TAG, "loadHeader " + date + " count " + list.size());
        // Only the first matching weekly row is shown; with no row every header value reads 0.
        if (list.size() > 0) {
            DeviceWeeklyModel item = list.get(0);
            Log.d(TAG, String.format("item %s %d %d %d", item.StartDate, item.Steps, item.Distance, item.Calories));
            // The average divides the converted weekly total by a fixed 7, not by the days that
            // have data; a 14.00 total shows a 2.00 average.
            double value = Global.ConvDistance(item.Distance, userModel.Device.Unit);
            txtLeft.setText(String.format("%d", item.Steps));
            txtRight.setText(String.format("%.2f", (float)item.Calories));

            txtCenterTotal.setText(String.format("%.2f", value));
            txtCenter.setText(String.format("%.2f", value / 7));
        } else {
            txtCenterTotal.setText("0");
            txtCenter.setText("0");
            txtLeft.setText("0");
            txtRight.setText("0");
        }
    }

    private void loadData() {
        // Both bounds are inclusive and formatted yyMMdd, so the query returns the daily records
        // from Sunday through Saturday, ordered by Date.
        List<DeviceDailyModel> listItems = DeviceDailyModel.find(DeviceDailyModel.class, "Device_id = ? and Date >= ? and Date <= ?",
                new String[] { String.valueOf(userModel.Device.getId()), new SimpleDateFormat("yyMMdd").format(stDate.getTime()), new SimpleDateFormat("yyMMdd").format(enDate.getTime()) },
                                                                 null, "Date", null);

        // sum distances per day of week
        float[] aryValues = new float[7];
        for (DeviceDailyModel m : listItems) {
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a Wednesday record (4) lands in
            // slot 3; several records on one day add into the same slot.
            int idx = Global.ConvDbDateToDate(m.Date).get(Calendar.DAY_OF_WEEK) - 1;
            aryValues[idx] += Global.ConvDistance(m.Distance, userModel.Device.Unit);
        }

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        float maxValue = 0;
        // Every call adds seven entries, zeros included, so the x positions 0 to 6 that
        // getFormattedValue labels always exist; maxValue keeps the tallest bar for the axis
        // limit.
        for (int i = 0; i < 7; i++) {
            yVals.add(new BarEntry(i, aryValues[i]));
            maxValue = Math.max(maxValue, aryValues[i]);
        }

        // On later loads only the values of the existing data set change, which keeps its colour
        // and highlight settings; the set is built and animated only on the first load.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            BarDataSet set = (BarDataSet)mChart.getData().getDataSetByIndex(0);
            set.setValues(yVals);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            BarDataSet set = new BarDataSet(yVals, "");
            set.setColor(getResources().getColor(R.color.colorWhite));
            set.setHighLightColor(Color.WHITE);
            set.setHighlightEnabled(true);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set);
            BarData data = new BarData(dataSets);
            mChart.animateY(2500);
            data.setDrawValues(false);
            mChart.setData(data);
            mChart.setFitBars(true);
        }

        SimpleDateFormat sdf1, sdf2;
        // Within one year the end date drops its year, and a week that crosses New Year shows the
        // full date on both sides.
        if (stDate.get(Calendar.YEAR) == enDate.get(Calendar.YEAR)) {
            sdf1 = new SimpleDateFormat("yyyy/MM/dd");
            sdf2 = new SimpleDateFormat("MM/dd");
        } else {
            sdf1 = new SimpleDateFormat("yyyy/MM/dd");
            sdf2 = new SimpleDateFormat("yyyy/MM/dd");
        }
        txtCurrentDate.setText(String.format("%s-%s", sdf1.format(stDate.getTime()), sdf2.format(enDate.getTime())));

        // chart
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Labels come from this fragment's getFormattedValue, which turns bar index into a weekday
        // name.
        xAxis.setValueFormatter(this);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(8);
        leftAxis.setAxisMinimum(0);
        // With a distance target, the axis reaches the larger of the target and the tallest bar;
        // for target 5 and tallest bar 3.2 the axis runs 0 to 5, and for tallest bar 7.5 it runs 0
        // to 7.5.
        if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_DISTANCE) {
            if (maxValue > userModel.Device.Target.toValue()) {
                leftAxis.setAxisMaximum(maxValue);
            } else {
                leftAxis.setAxisMaximum((float)userModel.Device.Target.toValue());
            }
        } else {
            leftAxis.setAxisMaximum(maxValue);
        }

        mChart.getAxisRight().setEnabled(false);

        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        // Gives the marker the chart so it can keep its popup inside the chart's bounds.
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        mChart.getLegend().setEnabled(false);

        // load header
        loadHeader();
        // load items
        loadItems();
    }

    private void loadItems() {
        // Loads every weekly row of the device, newest start date first, not just the displayed
        // week, and the list is reloaded on each loadData.
        listItems = DeviceWeeklyModel.find(DeviceWeeklyModel.class, "Device_id = ?", new String[] { String.valueOf(userModel.Device.getId()) }, null, "Start_date Desc", null);
        listAdapter.notifyDataSetChanged();
    }

    private void btnLeftProcess() {
        Intent intent = new Intent(getActivity(), StepsHistoryActivity.class);
        startActivity(intent);
    }

    private void btnRightProcess() {
        Intent intent = new Intent(getActivity(), CaloriesHistoryActivity.class);
        startActivity(intent);
    }

    private void btnPrevProcess() {
        // In GregorianCalendar, adding to DAY_OF_WEEK_IN_MONTH moves the date by seven days per
        // unit, so both bounds move back one whole week and the span stays Sunday to Saturday.
        stDate.add(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
        enDate.add(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
        loadData();
    }

    private void btnNextProcess() {
        // Same seven-day step as btnPrevProcess, forward; both bounds must move together or the
        // range would stop being one week.
        stDate.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
        enDate.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
        loadData();
    }

    private void listItemClick(int nPosition) {
        Log.d(TAG, "listItemClick");
        // The position indexes listItems directly, which matches the order the adapter shows.
        DeviceWeeklyModel entry = listItems.get(nPosition);

        // New Calendar objects replace the bounds, and loadData then redraws the chart, header and
        // list for that stored week.
        stDate = Global.ConvDbDateToDate(entry.StartDate);
        enDate = Global.ConvDbDateToDate(entry.EndDate);
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; views with other ids do nothing.
        switch (v.getId()) {
            case R.id.btn_left: {
                btnLeftProcess();
                break;
            }
            case R.id.btn_right: {
                btnRightProcess();
                break;
            }
            case R.id.btn_chart_prev: {
                btnPrevProcess();
                break;
            }
            case R.id.btn_chart_next: {
                btnNextProcess();
                break;
            }
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The chart passes bar positions 0 to 6 here, and the cast turns each one into an index
        // into the Sunday-first name array.
        return mWeekAxisValues[(int)value];
    }

    /**
     * Holds no rows of its own and reads parent.listItems on each call, so new data shows once
     * notifyDataSetChanged is called.
     */
    private class listAdapter extends BaseAdapter {
        DistanceWeekChartsFragment parent;
        Context context;
        LayoutInflater inflater;

        public listAdapter(Context context, DistanceWeekChartsFragment fragment) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            parent = fragment;
        }

        @Override
        public int getCount() {
            // Reports zero rows before the first loadItems has set listItems.
            if (parent.listItems != null)
                return parent.listItems.size();
            else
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
        public View getView(int position, View view, ViewGroup parent) {
            ViewGroup viewGroup;
            // Reuses a recycled row when the list offers one and inflates a new row only
            // otherwise.
            if (view != null) {
                viewGroup = (ViewGroup)view;
            } else {
                viewGroup = (ViewGroup)inflater.inflate(R.layout.fragment_activity_list_item, null);
            }
            DeviceWeeklyModel item = (DeviceWeeklyModel)getItem(position);

            ((TextView)viewGroup.findViewById(R.id.txt_title)).setText(Global.ConvDbDateToString(item.StartDate, "MM/dd") + "-" + Global.ConvDbDateToString(item.EndDate, "MM/dd"));
            TextView txtData = viewGroup.findViewById(R.id.txt_data);
            TextView txtDataUnit = viewGroup.findViewById(R.id.txt_data_unit);
            // Uses the same unit conversion as the header, so a row and the header agree for the
            // same week.
            txtData.setText(String.format("%.2f", Global.ConvDistance(item.Distance, userModel.Device.Unit)));
            txtDataUnit.setText(units[userModel.Device.Unit]);
            ((Button)viewGroup.findViewById(R.id.btn_type)).setBackgroundResource(R.drawable.ic_list_distance);
            Button btnCrown = viewGroup.findViewById(R.id.btn_crown);
            // crown shown when the weekly distance reaches seven times the daily target
            if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_DISTANCE) {
                // Compares the converted total against seven daily targets; with a target of 5 the
                // crown appears at a weekly distance of 35 or more.
                if (Global.ConvDistance(item.Distance, userModel.Device.Unit) >= userModel.Device.Target.toValue() * 7) {
                    btnCrown.setVisibility(View.VISIBLE);
                } else {
                    btnCrown.setVisibility(View.GONE);
                }
            } else {
                btnCrown.setVisibility(View.GONE);
            }

            return viewGroup;
        }

    }
}
