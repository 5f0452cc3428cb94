/*
 * Shows one day of step activity: an hourly bar chart, a header with that day's step, calorie and
 * distance totals, and a list of every stored daily record for the user's device. onCreateView
 * wires the views and sets stDate, then loadData rebuilds the chart from that day's raw records
 * and calls loadHeader and loadItems in turn. The previous and next buttons move stDate by one
 * day, and tapping a list row jumps to that row's date. Each of these paths ends in loadData, so
 * stDate alone decides what is shown. The left and right buttons open the calorie and distance
 * history screens instead.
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.solravel.promossmartband.MODEL.DeviceDailyModel;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceRawModel;
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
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

public class StepsDayChartsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = StepsDayChartsFragment.class.getSimpleName();

    BarChart mChart;
    /**
     * stDate is the day currently displayed; every query and the date label are derived from it.
     */
    Calendar stDate, enDate;
    Button btnLeft, btnCenter, btnRight;
    TextView txtLeftTitle, txtLeftTitleUnit;
    TextView txtCenterTotal, txtCenterTitleUnit;
    TextView txtRightTitle, txtRightTitleUnit;
    TextView txtCurrentDate;

    /**
     * Indexed directly by the device's Unit value, so index 0 gives the km label and index 1 gives
     * the miles label.
     */
    String[] units;
    UserModel userModel;

    ListView listView;
    /**
     * Reads listItems through its parent reference, so the list shows whatever loadItems last
     * stored.
     */
    private listAdapter listAdapter;
    List<DeviceDailyModel> listItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_steps_daycharts, container, false);

        units = new String[]{
                getString(R.string.km),
                getString(R.string.miles)
        };

        mChart = view.findViewById(R.id.chart);

        txtCurrentDate = view.findViewById(R.id.txt_chart_current);
        btnCenter = view.findViewById(R.id.btn_center);
        btnCenter.setBackgroundResource(R.drawable.ic_steps_select);
        txtCenterTotal = view.findViewById(R.id.txt_center);
        txtCenterTitleUnit = view.findViewById(R.id.txt_center_unit);
        txtCenterTitleUnit.setText(getString(R.string.steps));

        btnLeft = view.findViewById(R.id.btn_left);
        btnLeft.setBackgroundResource(R.drawable.icon_steps_kcal_n);
        btnLeft.setOnClickListener(this);
        txtLeftTitle = view.findViewById(R.id.txt_left);
        txtLeftTitleUnit = view.findViewById(R.id.txt_left_unit);
        txtLeftTitleUnit.setText(getString(R.string.kcal));

        btnRight = view.findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.icon_steps_distance_n);
        btnRight.setOnClickListener(this);
        txtRightTitle = view.findViewById(R.id.txt_right);
        txtRightTitleUnit = view.findViewById(R.id.txt_right_unit);
        userModel = UserModel.GetDefaultUser();
        // The unit label is set here for the first draw and again in loadHeader, so a changed unit
        // setting appears on the next reload.
        txtRightTitleUnit.setText(units[userModel.Device.Unit]);

        view.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = view.findViewById(R.id.listview);
        // The adapter has to exist before loadData runs, because loadItems calls
        // notifyDataSetChanged on it.
        listAdapter = new listAdapter(getActivity(), this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // Starts on the current day. loadData needs stDate to be set before it runs.
        stDate = Calendar.getInstance();

        loadData();

        return view;
    }

    /**
     * Fills the three header totals for stDate from the DeviceDailyModel row whose Date matches
     * the yyMMdd string of stDate. Only the first matching row is used.
     */
    private void loadHeader() {
        List<DeviceDailyModel> items = DeviceDailyModel.find(
                DeviceDailyModel.class,
                "Device_id = ? and Date = ?",
                String.valueOf(userModel.Device.getId()),
                new SimpleDateFormat("yyMMdd").format(stDate.getTime()));

        DeviceModel dm = userModel.Device;

        Log.d(TAG, "loadDailyHeader " + new SimpleDateFormat("yyMMdd").format(stDate.getTime()) + " count " + items.size());

        // Live device values are used only when a stored row for today also exists. If there is no
        // row, even today shows zeros.
        if (items.size() > 0) {
            DeviceDailyModel item = items.get(0);
            // today's totals come from the live device values instead of the stored daily record
            if (new SimpleDateFormat("yyMMdd").format(Calendar.getInstance().getTime())
                    .equals(new SimpleDateFormat("yyMMdd").format(stDate.getTime()))) {
                txtCenterTotal.setText(String.format("%d", dm.CurrentSteps));
                txtLeftTitle.setText(String.format("%.1f", dm.CurrentCalories));
                // Stored distance is converted to the user's unit by Global.ConvDistance before it
                // is formatted to one decimal.
                txtRightTitle.setText(String.format("%.1f", Global.ConvDistance(dm.CurrentDistance, userModel.Device.Unit)));
            } else {
                txtCenterTotal.setText(String.format("%d", item.Steps));
                txtLeftTitle.setText(String.format("%.1f", (double) item.Calories));
                txtRightTitle.setText(String.format("%.1f", Global.ConvDistance((float) item.Distance, userModel.Device.Unit)));
            }
        } else {
            txtCenterTotal.setText("0");
            txtLeftTitle.setText("0");
            txtRightTitle.setText("0");
        }
        txtRightTitleUnit.setText(units[userModel.Device.Unit]);
    }

    /**
     * Rebuilds the whole screen for stDate: the hourly chart, the date label, the axis range, then
     * the header and the list.
     */
    private void loadData() {
        int maxSteps = 0;

        // The user is fetched again on each reload, so target and unit changes made elsewhere are
        // picked up.
        userModel = UserModel.GetDefaultUser();
        // Ordered by Time, so the raw records for the day arrive in chronological order.
        List<DeviceRawModel> items = DeviceRawModel.find(
                DeviceRawModel.class,
                "Device_id = ? and Date = ?",
                new String[]{
                        String.valueOf(userModel.Device.getId()),
                        new SimpleDateFormat("yyMMdd").format(stDate.getTime())
                },
                null,
                "Time",
                null);

        int hr = 0;

        // Time is stored as HHmmss; sum the steps per hour
        int stepsCnt[] = new int[24];
        for (DeviceRawModel dm : items) {
            // Integer division drops minutes and seconds. For example, Time 143015 / 10000 = 14,
            // so those steps add to the 14:00 bar.
            hr = dm.Time / 10000;
            stepsCnt[hr] += dm.Steps;
            Log.d(TAG, String.format("===nina==DeviseRawModel %s %d %d %d", dm.Date, dm.Time, hr, dm.Steps));
        }

        ArrayList<BarEntry> values = new ArrayList<>();

        // All 24 hours always get an entry, so hours with no records still appear as zero-height
        // bars.
        for (hr = 0; hr < 24; hr++) {
            values.add(new BarEntry(hr, stepsCnt[hr]));
            maxSteps = Math.max(maxSteps, stepsCnt[hr]);
        }

        // On reloads, the existing data set is reused. Its values are swapped and both the data
        // and the chart are notified, so the styling and the single animation from the first load
        // are kept.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            ((BarDataSet) (mChart.getData()).getDataSetByIndex(0)).setValues(values);
            (mChart.getData()).notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            // First load only: creates the single white data set. animateY runs only on this path.
            BarDataSet set = new BarDataSet(values, "");
            set.setColor(getResources().getColor(R.color.colorWhite));
            set.setHighLightColor(Color.WHITE);
            set.setHighlightEnabled(true);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            BarData data = new BarData(dataSets);
            mChart.animateY(2500);
            data.setDrawValues(false);
            mChart.setData(data);
            mChart.setFitBars(true);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // The label uses the full year/month/day form, while queries use the compact yyMMdd key.
        txtCurrentDate.setText(sdf.format(stDate.getTime()));

        {
            mChart.setDrawBarShadow(false);
            mChart.setDrawValueAboveBar(true);

            mChart.getDescription().setEnabled(false);
            // scaling can now only be done on x- and y-axis separately
            mChart.setPinchZoom(false);

            XAxis xAxis = mChart.getXAxis();
            xAxis.setTextColor(Color.WHITE);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);

            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setEnabled(true);
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setTextSize(8f);
            // The setters mark both limits as fixed, so the chart keeps them when it recalculates
            // its range from the data.
            leftAxis.setAxisMinimum(0f);
            // With a step target, the axis top is the larger of the target and the busiest hour.
            // For example, target 8000 and peak 1200 gives 8000, and a peak of 9500 gives 9500.
            // This keeps the target level in view.
            if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_STEP) {
                if (maxSteps > userModel.Device.Target.toValue()) {
                    leftAxis.setAxisMaximum(maxSteps);
                } else {
                    leftAxis.setAxisMaximum(userModel.Device.Target.toValue());
                }

            } else {
                // For any other target type, the axis simply fits the busiest hour.
                leftAxis.setAxisMaximum(maxSteps);
            }

            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);

            // A new marker view is attached on every reload and replaces the previous one.
            MyMarkerView markerView = new MyMarkerView(this.getActivity(), R.layout.custom_marker_view);
            markerView.setChartView(mChart);
            mChart.setMarker(markerView);

            Legend l = mChart.getLegend();
            l.setEnabled(false);
        }

        // The header and the list are refreshed after the chart, using the userModel that loadData
        // just reloaded.
        loadHeader();
        loadItems();
    }

    /**
     * Loads every daily record for the device, newest date first. List positions map straight into
     * listItems.
     */
    private void loadItems() {
        listItems = DeviceDailyModel.find(
                DeviceDailyModel.class,
                "Device_id = ?",
                new String[]{
                        String.valueOf(userModel.Device.getId())},
                null,
                "Date Desc",
                null);
        listAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            listItemClick(position);
        }
    };

    private void btnLeftProcess() {
        Intent intent = new Intent(getActivity(), CaloriesHistoryActivity.class);
        startActivity(intent);
    }

    private void btnRightProcess() {
        Intent intent = new Intent(getActivity(), DistanceHistoryActivity.class);
        startActivity(intent);
    }

    private void btnPrevProcess() {
        // Calendar.add rolls across month and year boundaries, so stepping back from the first of
        // a month lands on the previous month's last day.
        stDate.add(Calendar.DAY_OF_MONTH, -1);
        loadData();
    }

    private void btnNextProcess() {
        stDate.add(Calendar.DAY_OF_MONTH, 1);
        loadData();
    }

    private void listItemClick(int position) {
        Log.d(TAG, "listItemClick");
        // Replaces stDate with a new Calendar built from the tapped record's stored date, then
        // redraws the chart for that day.
        stDate = Global.ConvDbDateToDate(listItems.get(position).Date);
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Only four ids are handled here. btnCenter is given no listener in onCreateView, so it
        // never reaches this method.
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


    private class listAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        StepsDayChartsFragment parent;

        public listAdapter(Context context, StepsDayChartsFragment parent) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.parent = parent;
        }

        @Override
        public int getCount() {
            // Returns 0 until loadItems has filled listItems, so the list can be attached before
            // any query has run.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup v;

            // Reuses a recycled row when the list supplies one, and otherwise inflates a fresh
            // row.
            if (convertView != null)
                v = (ViewGroup) convertView;
            else
                v = (ViewGroup) inflater.inflate(R.layout.fragment_activity_list_item, null);

            DeviceDailyModel item = (DeviceDailyModel) this.getItem(position);

            TextView txtTitle = v.findViewById(R.id.txt_title);
            // The row title shows only month and day, converted from the stored date by
            // Global.ConvDbDateToString.
            txtTitle.setText(Global.ConvDbDateToString(item.Date, "MM/dd"));

            TextView txtData = v.findViewById(R.id.txt_data);
            TextView txtDataUnit = v.findViewById(R.id.txt_data_unit);
            txtData.setText(String.valueOf(item.Steps));
            // getString and userModel belong to the enclosing fragment, which this inner class can
            // reach.
            txtDataUnit.setText(getString(R.string.steps));
            Button btnType = v.findViewById(R.id.btn_type);
            btnType.setBackgroundResource(R.drawable.ic_list_steps);

            // the crown marks a day whose steps reached the step target
            Button btnCrown = v.findViewById(R.id.btn_crown);
            if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_STEP) {
                // A day that exactly equals the target also gets the crown, because the comparison
                // is greater-or-equal.
                if (item.Steps >= userModel.Device.Target.toValue()) {
                    btnCrown.setVisibility(View.VISIBLE);
                } else {
                    btnCrown.setVisibility(View.GONE);
                }
            } else {
                btnCrown.setVisibility(View.GONE);
            }

            return v;
        }
    }
}
