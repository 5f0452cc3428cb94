/*
 * Shows one year of step data as a twelve-bar monthly chart, a header of yearly totals and
 * averages, and a list of every stored yearly record for the default user's device. onCreateView
 * binds the views, sets stDate to 1 January of the current year and calls loadData. loadData
 * reloads the user, fills the chart from monthly records, then calls loadHeader and loadItems,
 * which both depend on the user it has just loaded. The previous and next buttons move stDate by a
 * year, and a list tap jumps to that row's date; each of these calls loadData again. The inner
 * adapter reads the fragment's listItems and userModel directly.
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
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceMonthlyModel;
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
import com.solravel.promossmartband.MODEL.DeviceYearlyModel;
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

public class StepsYearChartsFragment extends Fragment implements View.OnClickListener, IAxisValueFormatter {

    private static final String TAG = StepsYearChartsFragment.class.getSimpleName();
    /**
     * Unit labels indexed by the device's Unit value: index 0 is the km string and index 1 is the
     * miles string.
     */
    String[] units;
    UserModel userModel;

    ListView listView;
    /**
     * Yearly records shown in the list. Null until the first loadItems call, so the adapter's
     * getCount has to treat null as empty.
     */
    List<DeviceYearlyModel> listItems;
    private listAdapter listAdapter;

    BarChart mChart;
    TextView txtCurrentDate;
    Button btnCenter, btnRight, btnLeft;
    TextView txtCenterTitle, txtCenterUnit, txtCenterTotal;
    TextView txtCenter, txtLeft, txtRight, txtLeftUnit, txtRightUnit;


    /**
     * stDate is the year being shown and drives every query. enDate is recomputed from it in each
     * loadData call as 31 December of the same year.
     */
    Calendar stDate, enDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_steps_yearcharts, container, false);

        units = new String[]{getString(R.string.km), getString(R.string.miles)};

        mChart = root.findViewById(R.id.chart);
        txtCurrentDate = root.findViewById(R.id.txt_chart_current);

        btnCenter = root.findViewById(R.id.btn_center);
        btnCenter.setBackgroundResource(R.drawable.ic_steps_select);
        txtCenterTotal = root.findViewById(R.id.txt_toal);
        txtCenterTitle = root.findViewById(R.id.txt_avg_title);
        txtCenterTitle.setText(getString(R.string.yearly_avg));
        txtCenter = root.findViewById(R.id.txt_avg);
        txtCenterUnit = root.findViewById(R.id.txt_avg_unit);
        txtCenterUnit.setText(getString(R.string.steps));

        btnLeft = root.findViewById(R.id.btn_left);
        btnLeft.setBackgroundResource(R.drawable.icon_steps_kcal_n);
        btnLeft.setOnClickListener(this);
        txtLeft = root.findViewById(R.id.txt_left);
        txtLeftUnit = root.findViewById(R.id.txt_left_unit);
        txtLeftUnit.setText(getString(R.string.kcal));

        btnRight = root.findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.icon_steps_distance_n);
        btnRight.setOnClickListener(this);
        txtRight = root.findViewById(R.id.txt_right);
        txtRightUnit = root.findViewById(R.id.txt_right_unit);

        root.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        root.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = root.findViewById(R.id.listview);
        // The adapter is created before loadData runs, so it starts with listItems still null.
        listAdapter = new listAdapter(getActivity(), this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // start of the current year
        stDate = Calendar.getInstance();
        // Only month and day are changed; the time of day stays the current time, and only the
        // date part reaches the yyMMdd strings.
        stDate.set(Calendar.MONTH, 0);
        stDate.set(Calendar.DAY_OF_MONTH, 1);
        loadData();

        return root;
    }

    // 1. load header
    private void loadHeader() {
        // current
        String date = new SimpleDateFormat("yyMMdd").format(stDate.getTime());
        int position = 0;
        // Only a yearly record whose stored Date equals stDate formatted as yyMMdd can match, and
        // only the first match (position 0) is displayed.
        List<DeviceYearlyModel> listItems = DeviceYearlyModel.find(DeviceYearlyModel.class, "Device_id = ? and Date = ?",
                                                        String.valueOf(userModel.Device.getId()), date);

        Log.d(TAG, "loadHeader " + date + " count " + listItems.size());
        DeviceModel device = userModel.Device;

        // 2. set values
        if(listItems.size() > 0)
        {
            DeviceYearlyModel item = listItems.get(position);
            Log.d(TAG, String.format("Item %s %d %d %d", item.Date, item.Steps, item.Distance, item.Calories));

            txtCenterTotal.setText(String.format("%d", item.Steps));
            // Integer division by a fixed 365, so 730000 steps shows an average of 2000 and any
            // remainder is dropped.
            txtCenter.setText(String.format("%d", item.Steps / 365));
            txtLeft.setText(String.format("%.1f", (float) item.Calories));
            txtRight.setText(String.format("%.1f", Global.ConvDistance((float) item.Distance, userModel.Device.Unit)));
        }
        else
        {
            txtCenterTotal.setText("0");
            txtCenter.setText("0");
            txtLeft.setText("0");
            txtRight.setText("0");
        }
        // Set in both branches, so the distance unit label stays in step with the device setting
        // even when the year has no record.
        txtRightUnit.setText(units[userModel.Device.Unit]);

    }

    // 2. Load chart
    private void loadData() {
        // set dates
        enDate = Calendar.getInstance();
        // Copies the instant rather than sharing the Calendar, so changing enDate's month and day
        // leaves stDate untouched.
        enDate.setTime(stDate.getTime());
        enDate.set(Calendar.MONTH, 11);
        enDate.set(Calendar.DAY_OF_MONTH, 31);

        // select records
        userModel = UserModel.GetDefaultUser();
        // Within one century, yyMMdd strings sort in date order, so this string range returns that
        // year's monthly rows sorted by Date.
        List<DeviceMonthlyModel> monthlys = DeviceMonthlyModel.find(DeviceMonthlyModel.class, "Device_id = ? and Date >= ? and Date <= ?",
                new String[]{String.valueOf(userModel.Device.getId()),
                        new SimpleDateFormat("yyMMdd").format(stDate.getTime()),
                        new SimpleDateFormat("yyMMdd").format(enDate.getTime())},
                            null, "Date", null);

        int max_steps = 0;
        // One step total per month, indexed 0 to 11 like Calendar.MONTH. Months without records
        // stay 0, so all twelve bars are always drawn.
        int[] totalsteps = new int[12];
        for(int i=0; i<monthlys.size(); i++)
        {
            DeviceMonthlyModel monthly = monthlys.get(i);
            Calendar date = Global.ConvDbDateToDate(monthly.Date);

            // Adds rather than assigns, so two records in the same month are summed into one bar.
            totalsteps[date.get(Calendar.MONTH)] += monthly.Steps;
        }

        ArrayList<BarEntry> values = new ArrayList<>();
        for(int i=0;i<12;i++) {
            values.add(new BarEntry(i, totalsteps[i]));
            // Tracks the tallest bar so that the left axis maximum set later can fit it.
            max_steps = Math.max(max_steps, totalsteps[i]);
        }

        BarDataSet dataset;
        // After the first load, the existing data set is updated in place and the chart is told to
        // redraw. Styling and the Y animation are applied only when the data is first created.
        if(mChart.getData() != null && mChart.getData().getDataSetCount() > 0)
        {
            dataset = (BarDataSet)mChart.getData().getDataSetByIndex(0);
            dataset.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        }
        else
        {
            BarDataSet dataset1 = new BarDataSet(values, "");
            dataset1.setColor(getResources().getColor(R.color.colorWhite));
            dataset1.setHighLightColor(Color.WHITE);
            dataset1.setHighlightEnabled(true);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataset1);

            BarData data = new BarData(dataSets);
            mChart.animateY(2500);
            data.setDrawValues(false);
            mChart.setData(data);
            mChart.setFitBars(true);
        }

        // The label shows the four-digit year of stDate, for example 2023 for a stDate in that
        // year.
        txtCurrentDate.setText(Global.ConvDateToString(stDate, "yyyy"));

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // The fragment itself formats X labels through getFormattedValue, which turns bar indexes
        // into month numbers.
        xAxis.setValueFormatter(this);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(8);
        leftAxis.setAxisMinimum(0f);
        // The axis top is the larger of the tallest bar and 6000. An empty year still gets a 0 to
        // 6000 scale, and a 9000-step month raises the top to 9000.
        leftAxis.setAxisMaximum(Math.max(max_steps, 6000));

        mChart.getAxisRight().setEnabled(false);

        // marker view when selecting a bar
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        // Runs after the chart so that both calls see the userModel loaded above.
        loadHeader();
        loadItems();
    }

    // 3. load yearly items
    private void loadItems() {
        // Fetches every yearly record for the device, newest Date first, and is not limited to the
        // year shown. The adapter then rereads the list.
        listItems = DeviceYearlyModel.find(DeviceYearlyModel.class, "Device_id = ?",
                new String[]{String.valueOf(userModel.Device.getId())},
                null, "Date Desc", null);
        listAdapter.notifyDataSetChanged();
    }

    private void btnLeftProcess() {
        startActivity(new Intent(getActivity(), CaloriesHistoryActivity.class));
    }

    private void btnRightProcess() {
        startActivity(new Intent(getActivity(), DistanceHistoryActivity.class));
    }

    private void btnPrevProcess() {
        // Keeps the month and day of stDate and moves only the year, so the header lookup and the
        // chart stay aligned to the same date in the new year.
        stDate.add(Calendar.YEAR, -1);
        loadData();
    }

    private void btnNextProcess() {
        stDate.add(Calendar.YEAR, 1);
        loadData();
    }

    private void listItemClick(int position) {
        Log.d(TAG, "listItemClick");
        // Replaces stDate with the clicked row's own Date. loadHeader then looks up exactly that
        // record, so the header matches the tapped row.
        stDate = Global.ConvDbDateToDate(listItems.get(position).Date);
        loadData();
    }

    /**
     * Passes the row position straight through, which relies on list positions matching indexes in
     * listItems.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            listItemClick(position);
        }
    };

    @Override
    public void onClick(View v) {
        // Any other view id falls to the default case and does nothing.
        switch (v.getId())
        {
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

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Chart X values are zero-based month indexes, so bar 0 is labelled 1 (January) and bar 11
        // is labelled 12.
        return String.format("%d", (int)(value + 1));
    }

    /**
     * Adapter that reads its rows from the enclosing fragment's listItems at call time, so it
     * never holds a copy of the data.
     */
    private class listAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        StepsYearChartsFragment parent;

        public listAdapter(Context context, StepsYearChartsFragment parent) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.parent = parent;
        }

        @Override
        public int getCount() {

            // Returns 0 before the first loadItems call, when listItems is still null.
            if(parent.listItems != null) return parent.listItems.size();
            return 0;
        }

        @Override
        public Object getItem(int i) {

            return parent.listItems.get(i);
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ViewGroup itemView;
            // Reuses a recycled row view when the ListView supplies one and inflates a new row
            // only otherwise.
            if(convertView != null) {
                itemView = (ViewGroup) convertView ;
            }else{
                itemView = (ViewGroup) inflater.inflate(R.layout.fragment_activity_list_item, null);
            }

            DeviceYearlyModel item = (DeviceYearlyModel) getItem(position);

            TextView title = itemView.findViewById(R.id.txt_title);
            title.setText(Global.ConvDbDateToString(item.Date, "yyyy"));

            TextView txt_data = itemView.findViewById(R.id.txt_data);
            TextView txt_data_unit = itemView.findViewById(R.id.txt_data_unit);

            txt_data.setText(String.format("%.1f", Global.ConvDistance(item.Steps, userModel.Device.Unit)));
            txt_data_unit.setText(getString(R.string.steps));

            // The row shows the record's raw step count with the steps unit label.
            txt_data.setText(String.valueOf(item.Steps));
            txt_data_unit.setText(getString(R.string.steps));

            Button btn_type = itemView.findViewById(R.id.btn_type);
            btn_type.setBackgroundResource(R.drawable.ic_list_steps);

            Button btn_crown = itemView.findViewById(R.id.btn_crown);

            // The crown check applies only when the device's target is a step target; for other
            // target types the crown stays hidden.
            if(userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_STEP)
            {
                // A crown means the year's steps reached the daily step target times the days in
                // the row's year; a target of 10000 over 365 days needs 3650000.
                int days = Global.ConvDbDateToDate(item.Date).getActualMaximum(Calendar.DAY_OF_YEAR);
                // In a leap year the actual maximum day of the year is 366, so a 10000 target
                // needs 3660000 steps.
                if(item.Steps >= userModel.Device.Target.toValue() * days)
                {
                    btn_crown.setVisibility(View.VISIBLE);
                }
                else
                {
                    btn_crown.setVisibility(View.GONE);
                }
            }
            else
            {
                btn_crown.setVisibility(View.GONE);
            }

            // The same row view, recycled or newly inflated, is returned after every field has
            // been set, so no stale values carry over from earlier use.
            return itemView ;
        }
    }
}
