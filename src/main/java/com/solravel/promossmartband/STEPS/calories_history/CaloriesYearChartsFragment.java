/*
 * Shows one year of calories for the user's device as a twelve-bar monthly chart, with a header of
 * yearly totals and a list of every stored yearly record. onCreateView wires the views, sets
 * stDate to January 1 of the current year and calls loadData. loadData sums the monthly records
 * into months, updates the chart and then calls loadHeader and loadItems. The prev and next
 * buttons move stDate by one year, and a list tap sets stDate from that row's date. Each of them
 * reloads through loadData, so stDate is the single piece of state that picks the shown year.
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
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceMonthlyModel;
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
import com.solravel.promossmartband.MODEL.DeviceYearlyModel;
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
 * The fragment is its own click listener for the buttons and its own x-axis label formatter, so
 * onClick and getFormattedValue are called by the views and the chart rather than by this class.
 */
public class CaloriesYearChartsFragment extends Fragment implements View.OnClickListener, IAxisValueFormatter {
    private static final String TAG = CaloriesYearChartsFragment.class.getSimpleName();

    BarChart mChart;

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

    /**
     * Yearly records for the device, newest first, as read by the list adapter; it stays null
     * until the first loadItems call.
     */
    List<DeviceYearlyModel> listItems;

    /**
     * stDate marks the first day of the shown year, and loadData derives enDate as December 31 of
     * the same year.
     */
    Calendar stDate;
    Calendar enDate;
    UserModel userModel;
    ListView listView;
    private listAdapter listAdapter;

    /**
     * Indexed by userModel.Device.Unit, so that value must be 0 (km) or 1 (miles), or the lookup
     * throws.
     */
    String[] units;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Defines the xml file for the fragment

        View view = inflater.inflate(R.layout.fragment_calories_yearchart, container, false);

        // These strings are read from resources here, so the fragment must already be attached
        // when this runs.
        units = new String[]{getString(R.string.km), getString(R.string.miles)};

        userModel = UserModel.GetDefaultUser();

        mChart = view.findViewById(R.id.chart);

        txtCurrentDate = view.findViewById(R.id.txt_chart_current);

        btnCenter = view.findViewById(R.id.btn_center);
        btnCenter.setBackgroundResource(R.drawable.ic_steps_kcal_s);
        txtCenterTotal = view.findViewById(R.id.txt_toal);
        txtCenterTitle = view.findViewById(R.id.txt_avg_title);
        txtCenterTitle.setText(getString(R.string.yearly_avg));
        txtCenter = view.findViewById(R.id.txt_avg);
        txtCenterUnit = view.findViewById(R.id.txt_avg_unit);
        txtCenterUnit.setText(getString(R.string.kcal));

        btnLeft = view.findViewById(R.id.btn_left);
        btnLeft.setBackgroundResource(R.drawable.icon_steps_distance_n);
        btnLeft.setOnClickListener(this);
        txtLeft = view.findViewById(R.id.txt_left);
        txtLeftUnit = view.findViewById(R.id.txt_left_unit);
        // The distance unit label follows the device's unit setting and is set only once, when the
        // view is created.
        txtLeftUnit.setText(units[userModel.Device.Unit]);

        btnRight = view.findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.icon_steps_steps_n);
        btnRight.setOnClickListener(this);
        txtRight = view.findViewById(R.id.txt_right);
        txtRightUnit = view.findViewById(R.id.txt_right_unit);

        view.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = view.findViewById(R.id.listview);
        listAdapter = new listAdapter(getActivity(), this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // Only the month and day are reset, so the time of day stays as it is; the queries format
        // dates as yyMMdd, so the time has no effect on them.
        stDate = Calendar.getInstance();
        stDate.set(Calendar.MONTH, 0);
        stDate.set(Calendar.DAY_OF_MONTH, 1);

        // The adapter must be attached before this call, because loadData ends by calling
        // loadItems, which notifies the adapter.
        loadData();

        return view;
    }

    /**
     * Fills the header from the yearly record whose Date string equals stDate formatted as yyMMdd;
     * only the first match is used.
     */
    private void loadHeader() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String date = format.format(stDate.getTime());
        List<DeviceYearlyModel> items = DeviceYearlyModel.find(DeviceYearlyModel.class, "Device_id = ? and Date = ?", String.valueOf(userModel.Device.getId()), date);
        DeviceModel deviceModel = userModel.Device;

        Log.d(TAG, "loadHeader " + date + " count " + items.size());
        if (items.size() > 0) {
            DeviceYearlyModel item = items.get(0);
            Log.d(TAG, String.format("Item %s %d %d %d", item.Date, item.Steps, item.Distance, item.Calories));
            Global.ConvDistance(item.Distance, userModel.Device.Unit);
            txtRight.setText(String.format("%d", item.Steps));
            txtCenterTotal.setText(String.format("%.1f", (float) item.Calories));
            txtLeft.setText(String.format("%.1f", Global.ConvDistance((float) item.Distance, userModel.Device.Unit)));
            // The daily average always divides by 365, even in leap years; for example, 73000 kcal
            // gives 200.0.
            txtCenter.setText(String.format("%.1f",(float)item.Calories / 365.f));
        }
        else {
            txtCenterTotal.setText("0");
            txtCenter.setText("0");
            txtLeft.setText("0");
            txtRight.setText("0");
        }

    }

    /**
     * Rebuilds the chart for the year that contains stDate, then refreshes the header and the
     * list, so callers only need to change stDate and call this.
     */
    private void loadData() {

        // enDate is copied from stDate and then moved to December 31, so the query below stays
        // inside a single calendar year.
        enDate = Calendar.getInstance();
        enDate.setTime(stDate.getTime());
        enDate.set(Calendar.MONTH, 11);
        enDate.set(Calendar.DAY_OF_MONTH, 31);

        // Dates are compared as zero-padded yyMMdd strings; within one year the two-digit year
        // prefix is the same, so string order matches date order.
        List<DeviceMonthlyModel> items = DeviceMonthlyModel.find(DeviceMonthlyModel.class, "Device_id = ? and Date >= ? and Date <= ?",
                new String[]{String.valueOf(userModel.Device.getId()), new SimpleDateFormat("yyMMdd").format(stDate.getTime()), new SimpleDateFormat("yyMMdd").format(enDate.getTime())}, null, "Date", null);

        // One slot per month, indexed by Calendar.MONTH (0 to 11); several records that fall in
        // the same month are added together.
        int totals[] = new int[12];

        for (DeviceMonthlyModel item : items) {
            Calendar date = Global.ConvDbDateToDate(item.Date);

            totals[date.get(Calendar.MONTH)]+= item.Calories;
        }

        ArrayList<BarEntry> values = new ArrayList<BarEntry>();

        // The largest monthly total sets the top of the y axis further down.
        int max_value = 0;
        for (int i = 0; i < 12; i++) {
            values.add(new BarEntry(i, totals[i]));
            max_value = Math.max(max_value, totals[i]);
        }

        // If a data set already exists, its values are replaced in place and the chart is told to
        // redraw; the animation below runs only when the data is first created.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet barSet = (BarDataSet)mChart.getData().getDataSetByIndex(0);
            barSet.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        }
        else {
            BarDataSet barSet = new BarDataSet(values, "");
            barSet.setColor(getResources().getColor(R.color.colorWhite));
            barSet.setHighLightColor(Color.WHITE);
            barSet.setHighlightEnabled(true);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(barSet);
            BarData barData = new BarData(dataSets);

            // The y animation plays only the first time data is set, so moving between years does
            // not animate.
            mChart.animateY(2500);
            barData.setDrawValues(false);
            mChart.setData(barData);
            mChart.setFitBars(true);
        }

        txtCurrentDate.setText(Global.ConvDateToString(stDate, "yyyy"));

        // The styling here is applied on every load, even though it only has to be set once.
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);

        XAxis xAxis=mChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Bars sit at x values 0 to 11, and getFormattedValue turns each one into a month number.
        xAxis.setValueFormatter(this);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(8f);
        leftAxis.setAxisMinimum(0f);
        // The axis top is at least 100, so small years still get a usable scale; for example, a
        // maximum of 40 gives 0 to 100, while 9000 gives 0 to 9000.
        leftAxis.setAxisMaximum(Math.max(max_value, 100));

        mChart.getAxisRight().setEnabled(false);


        // A new marker is built and attached on each load, replacing the previous one.
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        loadHeader();
        loadItems();
    }

    private void loadItems() {
        // All yearly records for the device are read, not just the shown year. The adapter reads
        // listItems directly, so it must be notified after the reassignment.
        listItems = DeviceYearlyModel.find(DeviceYearlyModel.class, "Device_id = ?", new String[]{String.valueOf(userModel.Device.getId())}, null, "Date Desc", null);
        listAdapter.notifyDataSetChanged();
    }

    private void btnLeftProcess() {
        // Go to Distance history
        Intent intent = new Intent(getActivity(), DistanceHistoryActivity.class);
        startActivity(intent);
    }

    private void btnRightProcess() {
        // Go to Steps history
        Intent intent = new Intent(getActivity(), StepsHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Adding or removing a year keeps stDate's month and day; loadData works out the matching year
     * end again.
     */
    private void btnPrevProcess() {
        stDate.add(Calendar.YEAR, -1);
        loadData();
    }

    private void btnNextProcess() {
        stDate.add(Calendar.YEAR, 1);
        loadData();
    }

    /**
     * The position maps straight into listItems, since the rows are built from that list in the
     * same order.
     */
    private void listItemClick(int index) {
        Log.d(TAG, "listItemClick");

        // stDate takes the row's stored date as it is, so the header query then looks up exactly
        // that date.
        stDate = Global.ConvDbDateToDate(listItems.get(index).Date);
        loadData();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            listItemClick(position);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_chart_prev:       btnPrevProcess();       break;
            case R.id.btn_chart_next:       btnNextProcess();       break;
            case R.id.btn_left:             btnLeftProcess();       break;
            case R.id.btn_right:            btnRightProcess();      break;
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Moves the zero-based bar index to a one-based month number: x = 0 shows "1" and x = 11
        // shows "12". The int cast truncates any fraction.
        return String.format("%d", (int)(value + 1));
    }

    /**
     * Reads the outer fragment's listItems and userModel directly, so each refresh depends on the
     * fragment replacing listItems and then calling notifyDataSetChanged.
     */
    private class listAdapter extends BaseAdapter {

        Context context;

        LayoutInflater inflater;

        CaloriesYearChartsFragment parent = null;

        public listAdapter(Context context, CaloriesYearChartsFragment parent) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.parent = parent;
        }

        @Override
        public int getCount() {

            int count = 0;

            // While listItems is null (before the first load), the list shows no rows.
            if (listItems != null) {
                count = listItems.size();
            }

            return count;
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
        public View getView(int position, View v, ViewGroup parent) {

            ViewGroup view = null;

            TextView txtTitle;
            TextView txtData;
            Button btnType;
            Button btnCrown;
            TextView txtUnit;

            // Reuses the recycled row view when one is given; otherwise it inflates a new row,
            // without a parent.
            if (v != null) {
                view = (ViewGroup)v;
            }
            else {
                view = (ViewGroup) inflater.inflate(R.layout.fragment_activity_list_item, null);
            }

            DeviceYearlyModel model = (DeviceYearlyModel)getItem(position);
            txtTitle = view.findViewById(R.id.txt_title);
            txtData = view.findViewById(R.id.txt_data);
            btnType = view.findViewById(R.id.btn_type);
            btnCrown = view.findViewById(R.id.btn_crown);
            txtUnit = view.findViewById(R.id.txt_data_unit);

            txtTitle.setText(Global.ConvDbDateToString(model.Date, "yyyy"));
            txtData.setText(String.format("%.1f", Global.ConvDistance(model.Distance, userModel.Device.Unit)));
            txtUnit.setText(units[userModel.Device.Unit]);

            // The row's text ends up as the record's calorie total in kcal, written over the
            // distance text set just above.
            txtData.setText(String.valueOf(model.Calories));
            txtUnit.setText(getString(R.string.kcal));
            btnType.setBackgroundResource(R.drawable.icon_steps_kcal_n);

            // A crown can appear only when the device target type is calories; for every other
            // target type it stays hidden.
            if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_CALORIES) {
                // getActualMaximum gives the length of the row's year: 366 in a leap year, 365
                // otherwise.
                int days = Global.ConvDbDateToDate(model.Date).getActualMaximum(Calendar.DAY_OF_YEAR);
                // The crown shows when the yearly total reaches the daily target times the number
                // of days in the row's year. For example, a target of 300 over 365 days needs
                // at least 109500.
                if (model.Calories >= userModel.Device.Target.toValue() * days) {
                    btnCrown.setVisibility(View.VISIBLE);
                }
                else {
                    btnCrown.setVisibility(View.GONE);
                }
            }
            else {
                btnCrown.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
