/*
 * Shows one Sunday-to-Saturday week of calories as a seven-bar chart, with a header of that week's
 * stored totals and a list of every stored week for the device. onCreateView binds the views, sets
 * stDate and enDate to the current week and calls loadData. loadData sums daily records into
 * per-weekday bars and rescales the chart, then calls loadHeader and loadItems. The prev and next
 * buttons shift both bounds by a week, and a list tap replaces them with a stored week's dates;
 * each then reloads through loadData. The adapter reads listItems straight from the fragment, so
 * loadItems must reassign it before notifying.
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
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
import com.solravel.promossmartband.MODEL.DeviceWeeklyModel;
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
 * Acts as its own click listener for the four buttons and as the x-axis formatter, turning bar
 * index 0 to 6 into a weekday label.
 */
public class CaloriesWeekChartsFragment extends Fragment implements View.OnClickListener, IAxisValueFormatter {

    private static final String TAG = CaloriesWeekChartsFragment.class.getSimpleName();

    TextView txtCurrentDate, txtCenter, txtLeft, txtRight;
    TextView txtCenterTotal, txtCenterUnit, txtCenterTitle;
    TextView txtLeftUnit, txtRightUnit;
    Button btnCenter, btnLeft, btnRight;
    BarChart mChart;

    ListView listView;
    /**
     * Stays null until the first loadItems call; the adapter reports zero rows while it is null.
     */
    List<DeviceWeeklyModel> listItems;

    /**
     * Indexed directly by userModel.Device.Unit, so that value must be 0 or 1 or the lookup
     * throws.
     */
    String[] units;
    /**
     * Index 0 is Sunday and index 6 is Saturday, matching the bar index DAY_OF_WEEK - 1 used in
     * loadData.
     */
    String[] mWeekAxisValues;

    /**
     * stDate and enDate bound the week on screen and are sent to queries only as yyMMdd strings,
     * so their time of day has no effect.
     */
    Calendar stDate;
    Calendar enDate;

    UserModel userModel;

    public CaloriesWeekChartsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_calories_weekchart, container, false);

        units = new String[]{getString(R.string.km), getString(R.string.miles)};

        mWeekAxisValues = new String[] {
                getString(R.string.sun),
                getString(R.string.mon),
                getString(R.string.tue),
                getString(R.string.wed),
                getString(R.string.thu),
                getString(R.string.fri),
                getString(R.string.sat)
        };

        // Every query, label and axis limit below reads this user's Device and its Target, so both
        // must be set before the fragment is shown.
        userModel = UserModel.GetDefaultUser();

        mChart = v.findViewById(R.id.chart);
        txtCurrentDate = v.findViewById(R.id.txt_chart_current);

        btnCenter = v.findViewById(R.id.btn_center);
        btnCenter.setBackgroundResource(R.drawable.ic_steps_kcal_s);
        txtCenterTotal = v.findViewById(R.id.txt_toal);
        txtCenterTitle = v.findViewById(R.id.txt_avg_title);
        txtCenterTitle.setText(getString(R.string.weekly_avg));
        txtCenter = v.findViewById(R.id.txt_avg);
        txtCenterUnit = v.findViewById(R.id.txt_avg_unit);
        txtCenterUnit.setText(getString(R.string.kcal));
        btnLeft = v.findViewById(R.id.btn_left);
        btnLeft.setBackgroundResource(R.drawable.icon_steps_distance_n);
        btnLeft.setOnClickListener(this);
        txtLeft = v.findViewById(R.id.txt_left);
        txtLeftUnit = v.findViewById(R.id.txt_left_unit);
        txtLeftUnit.setText(units[userModel.Device.Unit]);
        btnRight = v.findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.icon_steps_steps_n);
        btnRight.setOnClickListener(this);
        txtRight = v.findViewById(R.id.txt_right);
        txtRightUnit = v.findViewById(R.id.txt_right_unit);

        View btn;

        btn = v.findViewById(R.id.btn_chart_prev);
        btn.setOnClickListener(this);

        btn = v.findViewById(R.id.btn_chart_next);
        btn.setOnClickListener(this);

        listView = v.findViewById(R.id.listview);
        // The adapter must exist before loadData runs, because loadItems calls
        // notifyDataSetChanged on it.
        listAdapter = new listAdapter(getActivity(), this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // Calendar.SUNDAY is 1 and SATURDAY is 7, the same order as mWeekAxisValues, so the start
        // and end dates frame the week the chart labels, a Sunday-first week whatever the locale.
        stDate = Calendar.getInstance();
        // On a Wednesday, DAY_OF_WEEK is 4, so stDate moves by 1 - 4 = -3 days to Sunday and
        // enDate moves by 7 - 4 = 3 days to Saturday.
        stDate.add(Calendar.DATE, 1 - stDate.get(Calendar.DAY_OF_WEEK));
        enDate = Calendar.getInstance();
        enDate.add(Calendar.DATE, 7 - enDate.get(Calendar.DAY_OF_WEEK));

        loadData();
        return v;
    }

    /**
     * Looks up the weekly summary row whose start date equals stDate, using the first match if
     * there are several. The center average always divides by 7, whatever the number of days
     * recorded: 1400 kcal shows as 200.0. With no row, every header figure shows 0.
     */
    private void loadHeader() {
        String strCurrentDate = new SimpleDateFormat("yyMMdd").format(stDate.getTime());
        List<DeviceWeeklyModel> tmpItems = DeviceWeeklyModel.find(DeviceWeeklyModel.class, "Device_id = ? and Start_date = ?", String.valueOf(userModel.Device.getId()), strCurrentDate);
        DeviceModel selectDevice = userModel.Device;

        Log.d(TAG, "loadHeader " + strCurrentDate + " count " + tmpItems.size());

        if (tmpItems.size() > 0) {
            DeviceWeeklyModel item = tmpItems.get(0);

            Log.d(TAG, String.format("item %s %d %d %d", item.StartDate, item.Steps, item.Distance, item.Calories));

            txtRight.setText(String.format("%d", item.Steps));
            // Calories is a whole number shown with one decimal, so 1234 appears as 1234.0.
            txtCenterTotal.setText(String.format("%.1f", (float) item.Calories));

            // The stored distance goes through Global.ConvDistance for the device's unit, matching
            // the unit label set in onCreateView.
            txtLeft.setText(String.format("%.1f", Global.ConvDistance((float) item.Distance, userModel.Device.Unit)));
            txtCenter.setText(String.format("%.1f", item.Calories / 7.0f));
        } else {
            txtCenterTotal.setText("0");
            txtCenter.setText("0");

            txtLeft.setText("0");
            txtRight.setText("0");
        }
    }

    /**
     * Rebuilds the chart for the stDate to enDate range, then refreshes the header and the list.
     * Every navigation path calls it after changing the bounds.
     */
    private void loadData() {

        // Both bounds are inclusive and compared as fixed-width yyMMdd strings, so the range picks
        // up all seven days of the week.
        String strQuery = "Device_id = ? and Date >= ? and Date <= ?";
        String[] strParam = new String[]{
                String.valueOf(userModel.Device.getId()),
                new SimpleDateFormat("yyMMdd").format(stDate.getTime()),
                new SimpleDateFormat("yyMMdd").format(enDate.getTime())
        };

        List<DeviceDailyModel> dailyItems = DeviceDailyModel.find(DeviceDailyModel.class, strQuery, strParam, null, "Date", null);
        int[] sumCalories = new int[7];
        for (DeviceDailyModel item : dailyItems) {
            Calendar cal = Global.ConvDbDateToDate(item.Date);
            // Days are bucketed by weekday: a Tuesday record has DAY_OF_WEEK 3 and lands in index
            // 2. Several records for the same day add together.
            sumCalories[cal.get(Calendar.DAY_OF_WEEK) - 1] += item.Calories;
        }

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        // iMax starts at 0, so a week with no records leaves it at 0 and all bars at zero height.
        int iMax = 0;
        for (int i = 0; i < 7; i++) {
            yVals.add(new BarEntry(i, sumCalories[i]));
            iMax = Math.max(iMax, sumCalories[i]);
        }

        // After the first load the existing data set only gets new values, so the colors stay as
        // set and the 2500 ms rise animation plays only when the chart is first built.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet)mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            BarDataSet set1 = new BarDataSet(yVals, "");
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

        SimpleDateFormat formatStDate;
        SimpleDateFormat formatEdDate;
        // Within one year the end date drops its year, as in yyyy/MM/dd-MM/dd. A week that crosses
        // New Year shows the full date on both sides.
        if (stDate.get(Calendar.YEAR) == enDate.get(Calendar.YEAR)) {
            formatStDate = new SimpleDateFormat("yyyy/MM/dd");
            formatEdDate = new SimpleDateFormat("MM/dd");
        } else {
            formatStDate = new SimpleDateFormat("yyyy/MM/dd");
            formatEdDate = new SimpleDateFormat("yyyy/MM/dd");
        }
        txtCurrentDate.setText(String.format("%s-%s", formatStDate.format(stDate.getTime()), formatEdDate.format(enDate.getTime())));

        // These chart and axis settings are applied again on every loadData call. That is
        // harmless, because each one sets the same fixed value.
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(this);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(8f);
        leftAxis.setAxisMinimum(0f);
        // With a calories target, the axis top is the larger of the busiest day and the daily
        // target: target 500 with a peak of 320 gives 500, and a peak of 700 gives 700. Otherwise
        // it is the peak alone, which is 0 for an empty week.
        if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_CALORIES) {
            if (iMax > userModel.Device.Target.toValue()) {
                leftAxis.setAxisMaximum(iMax);
            } else {
                leftAxis.setAxisMaximum(userModel.Device.Target.toValue());
            }
        } else {
            leftAxis.setAxisMaximum(iMax);
        }

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        // The header depends on stDate, so it must run after the bounds change. The list does not
        // depend on the shown week.
        loadHeader();
        loadItems();
    }

    /**
     * Fetches every weekly row for the device, newest start date first, and reassigns listItems
     * before notifying the adapter so that getCount sees the new list.
     */
    private void loadItems() {
        String strQuery = "Device_id = ?";
        String[] strParam = new String[]{
                String.valueOf(userModel.Device.getId()),
        };

        listItems = DeviceWeeklyModel.find(DeviceWeeklyModel.class, strQuery, strParam, null, "Start_date Desc", null);
        listAdapter.notifyDataSetChanged();
    }

    private void btnLeftProcess() {
        startActivity(new Intent(getActivity(), DistanceHistoryActivity.class));
    }

    private void btnRightProcess() {
        startActivity(new Intent(getActivity(), StepsHistoryActivity.class));
    }

    /**
     * Moving both bounds by whole weeks keeps them on Sunday and Saturday.
     */
    private void btnPrevProcess() {
        stDate.add(Calendar.WEEK_OF_YEAR, -1);
        enDate.add(Calendar.WEEK_OF_YEAR, -1);
        loadData();
    }

    /**
     * Same shift as btnPrevProcess in the other direction; nothing stops it from going past the
     * current week.
     */
    private void btnNextProcess() {
        stDate.add(Calendar.WEEK_OF_YEAR, 1);
        enDate.add(Calendar.WEEK_OF_YEAR, 1);
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
     * The chart passes x positions here, and casting to int assumes they stay between 0 and 6, the
     * range of bar indexes.
     */
    @Override
    public String getFormattedValue(float v, AxisBase axisBase) {
        return mWeekAxisValues[(int) v];
    }

    /*
        ListView ListViewAdapter
     */

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            listItemClick(position);
        }
    };

    /**
     * The position indexes listItems directly, which works because the adapter's getItem reads the
     * same list in the same order. The row's stored start and end dates replace the bounds before
     * the reload.
     */
    private void listItemClick(int nIndex) {
        Log.d(TAG, "listItemClick");
        DeviceWeeklyModel item = listItems.get(nIndex);
        stDate = Global.ConvDbDateToDate(item.StartDate);
        enDate = Global.ConvDbDateToDate(item.EndDate);
        loadData();
    }

    /**
     * This field is declared after onCreateView assigns it, which Java allows for fields.
     */
    private listAdapter listAdapter;
    private class listAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        CaloriesWeekChartsFragment parent;

        public listAdapter(Context context, CaloriesWeekChartsFragment parent) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.parent = parent;
        }

        @Override
        public int getCount() {
            // A null listItems counts as an empty list, so the ListView can be bound before the
            // first loadItems.
            if (parent.listItems != null) {
                return parent.listItems.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return parent.listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; nothing here uses it to find a database row.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup vg;

            // Recycled rows are reused as they are, so every text and visibility below is set on
            // each call to keep old values from showing.
            if (convertView != null) {
                vg = (ViewGroup) convertView;
            } else {
                vg = (ViewGroup) inflater.inflate(R.layout.fragment_activity_list_item, null);
            }

            DeviceWeeklyModel curItem = (DeviceWeeklyModel) getItem(position);

            TextView txtTitle = vg.findViewById(R.id.txt_title);
            // The title shows only month and day for both ends of the week.
            txtTitle.setText(String.format("%s-%s",
                    Global.ConvDbDateToString(curItem.StartDate, "MM/dd"),
                    Global.ConvDbDateToString(curItem.EndDate, "MM/dd")));

            TextView txtData = vg.findViewById(R.id.txt_data);
            TextView txtDataUnit = vg.findViewById(R.id.txt_data_unit);
            txtData.setText(String.valueOf(curItem.Calories));
            txtDataUnit.setText(getString(R.string.kcal));

            Button btnType = vg.findViewById(R.id.btn_type);
            btnType.setBackgroundResource(R.drawable.icon_steps_kcal_n);

            Button btnCrown = vg.findViewById(R.id.btn_crown);

            // The crown compares the weekly total with seven times the daily target: a target of
            // 300 needs at least 2100 kcal. It stays hidden when the target is not calories.
            if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_CALORIES) {
                if (curItem.Calories >= userModel.Device.Target.toValue() * 7) {
                    btnCrown.setVisibility(View.VISIBLE);
                } else {
                    btnCrown.setVisibility(View.GONE);
                }
            } else {
                btnCrown.setVisibility(View.GONE);
            }

            return vg;
        }
    }
}
