/*
 * Shows one day's distance as a 24-bar hourly chart, with header totals for that day and a list of
 * every stored daily record for the default user's device. onCreateView binds the views, sets
 * stDate to the current moment and calls loadData. loadData rebuilds the chart from the raw
 * records for stDate and then calls loadHeader and loadItems. The previous and next buttons shift
 * stDate by one day, and a list tap jumps to that row's date; each of these reloads through
 * loadData. The shared state is stDate, userModel and listItems, and the inner adapter reads
 * listItems straight from this fragment.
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
import com.solravel.promossmartband.STEPS.steps_history.StepsHistoryActivity;
import com.solravel.promossmartband.Utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DistanceDayChartsFragment extends Fragment implements View.OnClickListener {
    final private static String TAG = DistanceDayChartsFragment.class.getSimpleName();
    /**
     * Indexed by userModel.Device.Unit: index 0 is the km label and index 1 is the miles label, so
     * any other Unit value makes the lookup throw ArrayIndexOutOfBoundsException.
     */
    String[] units;

    ListView listView;
    private listAdapter listAdapter;
    /**
     * Stays null until loadItems first runs; the adapter's getCount reports 0 in the meantime, so
     * the list is empty rather than failing.
     */
    List<DeviceDailyModel> listItems;

    Button btnLeft, btnCenter, btnRight;
    TextView txtLeft, txtCenter, txtRight;
    TextView txtLeftUnit, txtCenterUnit, txtRightUnit;
    TextView txtCenterTotal;
    TextView txtCenterTitle;

    TextView txtCurrentDate;
    BarChart mChart;

    // Core variable
    UserModel userModel;

    /**
     * The day the chart, header and date label describe. The prev and next buttons change it in
     * place, while a list tap replaces the object.
     */
    Calendar stDate;
    Calendar enDate;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            listItemClick(position);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_distance_daychart, container, false);

        // Must be built before txtCenterUnit and the adapter rows read it.
        units = new String[]{ getString(R.string.km), getString(R.string.miles) };

        userModel = UserModel.GetDefaultUser();

        mChart = view.findViewById(R.id.chart);

        txtCurrentDate = view.findViewById(R.id.txt_chart_current);

        btnCenter = view.findViewById(R.id.btn_center);
        btnCenter.setBackgroundResource(R.drawable.ic_steps_distance_s);

        // Looks up R.id.txt_center, the same id as txtCenter below, so both fields refer to one
        // TextView.
        txtCenterTotal = view.findViewById(R.id.txt_center);

        txtCenterUnit = view.findViewById(R.id.txt_center_unit);
        txtCenterUnit.setText(units[userModel.Device.Unit]);

        txtCenter = view.findViewById(R.id.txt_center);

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

        // Chart button
        view.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = view.findViewById(R.id.listview);
        listAdapter = new listAdapter(getActivity(), this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this.mItemClickListener);

        // stDate has to exist before loadData, which formats it. The adapter has to be attached
        // first too, because loadItems calls notifyDataSetChanged on it.
        stDate = Calendar.getInstance();

        loadData();

        return view;
    }

    /**
     * Fills the steps, distance and calories header for stDate from the DeviceDailyModel row
     * matching the device id and the yyMMdd date string. Only the first matching row is used. With
     * no row the header shows zeros, and this happens even when stDate is today.
     */
    private void loadHeader() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String dtTime = sdf.format(stDate.getTime());

        List<DeviceDailyModel> deviceDailys = DeviceDailyModel.find(DeviceDailyModel.class, "Device_id = ? and Date = ?", String.valueOf(userModel.Device.getId()), dtTime);
        DeviceModel device = userModel.Device;

        Log.d(TAG, "loadHeader " + dtTime + " count " + deviceDailys.size());

        if (deviceDailys.size() > 0) {
            DeviceDailyModel deviceDaily = deviceDailys.get(0);
            Log.e(TAG, String.format("Daily %s %d %d %d", deviceDaily.Date, deviceDaily.Steps, deviceDaily.Distance, deviceDaily.Calories));

            // Formatting both dates with the same yyMMdd pattern compares them by calendar day and
            // ignores the time of day.
            String strTime = sdf.format(Calendar.getInstance().getTime());
            if (strTime.equals(dtTime)) {
                // For today the header uses the device's live Current* fields instead of the
                // stored daily row, which can lag behind them. The distance is converted according
                // to Device.Unit and shown with two decimals.
                double distance = Global.ConvDistance(device.CurrentDistance, userModel.Device.Unit);

                txtLeft.setText(String.format("%d" , device.CurrentSteps));
                txtRight.setText(String.format("%.1f" , device.CurrentCalories));
                txtCenter.setText(String.format("%.2f", distance));
            }
            else {
                double distance = Global.ConvDistance(deviceDaily.Distance, userModel.Device.Unit);

                txtLeft.setText(String.format("%d", deviceDaily.Steps));
                // Calories is cast to double so that the %.1f format gets a floating-point
                // argument; an integer would make String.format throw.
                txtRight.setText(String.format("%.1f", (double) deviceDaily.Calories));
                txtCenter.setText(String.format("%.2f", distance));
            }
        }
        else {
            txtCenterTotal.setText("0");

            txtCenter.setText(String.format("0"));
            txtLeft.setText("0");
            txtRight.setText("0");
        }
    }

    /**
     * Sums the day's raw distance records into one bar per hour and sets the Y-axis range from the
     * peak hour and the target. It styles the chart and marker, updates the date label, then
     * refreshes the header and the list. Each navigation action runs it again.
     */
    private void loadData() {
        int nTime;
        int maxDistance = 0;

        final SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String dtTime = sdf.format(stDate.getTime());

        // Rows are sorted by Time, but the hourly sums below do not depend on that order.
        List<DeviceRawModel> deviceRaws = DeviceRawModel.find(DeviceRawModel.class, "Device_id = ? and Date = ?", new String[] {String.valueOf(userModel.Device.getId()), dtTime}, null, "Time", null);
        Log.d(TAG, String.format("loadData - %d", deviceRaws.size()));

        // Hourly totals, indexed by the hour part of the HHmmss time
        int chartData[] = new int[24];

        for (DeviceRawModel deviceRaw : deviceRaws) {
            nTime = deviceRaw.Time;

            // Time holds HHmmss as an integer, so integer division by 10000 gives the hour. For
            // example 143015 / 10000 = 14 adds to the 14th bar. A Time of 240000 or above would
            // index past the array.
            chartData[nTime / 10000] += deviceRaw.Distance;
        }

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        for (int i = 0; i < 24; i++) {
            yVals.add(new BarEntry(i, chartData[i]));
            
            // The peak is measured on the raw hourly sums, before any unit conversion.
            maxDistance = Math.max(maxDistance, chartData[i]);

            Log.d(TAG, String.format("loadData - %d,%d", i, chartData[i]));
        }

        // On later loads the existing dataset keeps its styling and only receives new values. The
        // create branch, including the 2500 ms Y animation, runs only while the chart has no data.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            BarDataSet set = (BarDataSet)mChart.getData().getDataSetByIndex(0);
            set.setValues(yVals);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            // create a dataset and give it a type
            BarDataSet set1 = new BarDataSet(yVals, "");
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

        // The date label uses the full yyyy/MM/dd form, while database queries use yyMMdd.
        SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy/MM/dd");
        txtCurrentDate.setText(sdfFormat.format(stDate.getTime()));

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        XAxis xAxis =  mChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis yLeftAxis = mChart.getAxisLeft();
        yLeftAxis.setEnabled(true);
        yLeftAxis.setTextColor(Color.WHITE);
        yLeftAxis.setTextSize(8f);

        // The axis always starts at zero. For a distance target the top is the larger of the peak
        // hourly value and the target, e.g. peak 80 and target 300 gives 300. Otherwise it is the
        // peak alone, which is 0 on a day with no records.
        yLeftAxis.setAxisMinimum(0f);
        if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_DISTANCE) {
            if (maxDistance > userModel.Device.Target.toValue()) {
                yLeftAxis.setAxisMaximum(maxDistance);
            }
            else {
                yLeftAxis.setAxisMaximum(userModel.Device.Target.toValue());
            }

        }
        else {
            yLeftAxis.setAxisMaximum(maxDistance);
        }

        YAxis yRightAxis = mChart.getAxisRight();
        yRightAxis.setEnabled(false);

        // A new marker view is created and attached on every load, replacing the previous one.
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        // The header and the list are refreshed only after the chart, so all three reflect the
        // same stDate.
        loadHeader();

        loadItems();
    }

    private void loadItems() {
        // Fetches every daily row for the device, newest date first. This does not depend on
        // stDate, so each reload re-queries the same set.
        listItems = DeviceDailyModel.find(DeviceDailyModel.class, "Device_id = ?", new String[] {String.valueOf(userModel.Device.getId())}, null, "Date Desc", null);
        // The adapter reads parent.listItems directly, so this notification is what makes the
        // reassigned list show.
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
        // Calendar.add rolls across month and year boundaries; for example, going back from the
        // 1st lands on the last day of the previous month. Neither direction is bounded, so a day
        // with no records simply shows empty bars and a zero header.
        stDate.add(Calendar.DATE, -1);

        loadData();
    }

    private void btnNextProcess() {
        stDate.add(Calendar.DATE, 1);

        loadData();
    }

    private void listItemClick(int position) {
        Log.d(TAG, "listItemClick");

        // The position indexes listItems in the same newest-first order the adapter shows, so the
        // tapped row's date becomes the displayed day.
        stDate = Global.ConvDbDateToDate(listItems.get(position).Date);
        loadData();
    }


    @Override
    public void onClick(View view) {
        // Views whose ids match no case, including the center button, which has no listener, are
        // ignored.
        switch (view.getId()) {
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
     * Builds one list row per DeviceDailyModel in the parent's listItems, showing the date, the
     * converted distance, the unit label and a crown when the distance target is met.
     */
    private class listAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        DistanceDayChartsFragment parent;

        public listAdapter(Context context, DistanceDayChartsFragment parent) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);

            this.parent = parent;
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewGroup vg;
            // A recycled row is reused, and every field is reset below, so no value from the row's
            // earlier position remains visible.
            if (view != null) {
                vg = (ViewGroup) view;
            } else {
                vg = (ViewGroup) inflater.inflate(R.layout.fragment_activity_list_item, null);
            }

            DeviceDailyModel data = (DeviceDailyModel) getItem(position);

            TextView title = vg.findViewById(R.id.txt_title);
            // Only month and day are shown, so rows from different years look alike.
            title.setText(Global.ConvDbDateToString(data.Date, "MM/dd"));

            TextView txtData = vg.findViewById(R.id.txt_data);
            TextView txtUnit = vg.findViewById(R.id.txt_data_unit);
            // Converted with the same unit rule as the header, to two decimals.
            txtData.setText(String.format("%.2f", Global.ConvDistance(data.Distance, userModel.Device.Unit)));
            txtUnit.setText(units[userModel.Device.Unit]);

            Button btnType = vg.findViewById(R.id.btn_type);
            btnType.setBackgroundResource(R.drawable.ic_list_distance);

            Button btnCrown = vg.findViewById(R.id.btn_crown);
            // The crown shows only when the target type is distance and the row's Distance reaches
            // the target value. Otherwise it is hidden.
            if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_DISTANCE) {
                // Unlike the chart's axis maximum, this comparison uses the converted distance
                // rather than the raw value.
                if (Global.ConvDistance(data.Distance, userModel.Device.Unit) >= userModel.Device.Target.toValue())
                    btnCrown.setVisibility(View.VISIBLE);
                else
                    btnCrown.setVisibility(View.GONE);
            }
            else {
                btnCrown.setVisibility(View.GONE);
            }

            return vg;
        }
    }
}
