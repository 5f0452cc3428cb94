/*
 * Shows one calendar month of a device's step counts as a bar chart, with a header of that month's
 * totals and a list of every stored monthly record. onCreateView wires the views, moves stDate to
 * the first day of the current month and calls loadData. loadData reads the daily rows between
 * stDate and the month's last day, sums them per day into bars, then refreshes the header through
 * loadHeader and the list through loadItems. The prev and next buttons shift stDate by one month
 * and a list tap jumps to that row's date, and each reruns loadData. The fragment also formats the
 * x axis itself, turning a bar index into a day number.
 */
package com.solravel.promossmartband.STEPS.steps_history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.solravel.promossmartband.STEPS.calories_history.CaloriesHistoryActivity;
import com.solravel.promossmartband.STEPS.distance_history.DistanceHistoryActivity;
import com.solravel.promossmartband.Utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StepsMonthChartsFragment extends Fragment implements View.OnClickListener, IAxisValueFormatter  {
    private static final String TAG = StepsMonthChartsFragment.class.getSimpleName();

    /**
     * Indexed by userModel.Device.Unit in loadHeader, so unit 0 shows the km label and unit 1 the
     * miles label, in the order they are built in onCreateView.
     */
    String[] units;

    BarChart mChart;
    Button btnCenter, btnLeft, btnRight;
    TextView txtCurrentDate, txtCenterTotal, txtCenterTitle, txtCenter, txtCenterUnit, txtLeft, txtLeftUnit, txtRight, txtRightUnit;
    /**
     * stDate holds the first day of the month being shown; loadData sets enDate to that month's
     * last day.
     */
    Calendar stDate, enDate;

    ListView listView;
    private listAdapter listAdapter;

    UserModel userModel;

    /**
     * Replaced by loadItems and read by the adapter; it stays null until the first load, which is
     * why getCount checks for null.
     */
    List<DeviceMonthlyModel> listItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_steps_monthkcharts, container, false);
        // Built before loadData runs, because loadHeader reads this array to label the distance.
        units = new String[]{getString(R.string.km), getString(R.string.miles)};

        mChart = v.findViewById(R.id.chart);

        txtCurrentDate = v.findViewById(R.id.txt_chart_current);

        btnCenter = v.findViewById(R.id.btn_center);
        btnCenter.setBackgroundResource(R.drawable.ic_steps_select);
        txtCenterTotal = v.findViewById(R.id.txt_toal);
        txtCenterTitle = v.findViewById(R.id.txt_avg_title);
        txtCenterTitle.setText(getString(R.string.monthly_avg));
        txtCenter = v.findViewById(R.id.txt_avg);
        txtCenterUnit = v.findViewById(R.id.txt_avg_unit);
        txtCenterUnit.setText(getString(R.string.steps));

        btnLeft = v.findViewById(R.id.btn_left);
        btnLeft.setBackgroundResource(R.drawable.icon_steps_kcal_n);
        btnLeft.setOnClickListener(this);
        txtLeft = v.findViewById(R.id.txt_left);
        txtLeftUnit = v.findViewById(R.id.txt_left_unit);
        txtLeftUnit.setText(getString(R.string.kcal));

        btnRight = v.findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.icon_steps_distance_n);
        btnRight.setOnClickListener(this);
        txtRight = v.findViewById(R.id.txt_right);
        txtRightUnit = v.findViewById(R.id.txt_right_unit);

        v.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        v.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = v.findViewById(R.id.listview);
        // The adapter must exist before loadData, since loadItems calls notifyDataSetChanged on
        // it.
        listAdapter = new listAdapter(getActivity(), this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // Pinning the day to 1 gives the daily query a start at the month's first day. It also
        // means later month shifts never hit a day that is missing in a shorter month.
        stDate = Calendar.getInstance();
        stDate.set(Calendar.DATE, 1);
        loadData();
        return v;
    }

    private void loadHeader() {
        // The header key is the first day of the month in yyMMdd form, so a monthly row is found
        // only when its Date equals that string.
        String strDate = new SimpleDateFormat("yyMMdd").format(stDate.getTime());
        List<DeviceMonthlyModel> listTotal = DeviceMonthlyModel.find(DeviceMonthlyModel.class, "Device_id = ? and Date = ?", String.valueOf(userModel.Device.getId()), strDate);
        DeviceModel deviceModel = userModel.Device;
        Log.d(TAG, "loadHeader " + strDate + " count " + listTotal.size());
        if(listTotal.size() > 0) {
            DeviceMonthlyModel item = listTotal.get(0);
            int monthMax = stDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            txtCenterTotal.setText(String.format("%d", item.Steps));
            // The average divides by every day in the month, not only days with data, and integer
            // division drops the remainder. For example, 93000 steps in a 31-day month shows 3000.
            txtCenter.setText(String.format("%d", item.Steps/monthMax));
            txtLeft.setText(String.format("%.1f", (double) item.Calories));
            txtRight.setText(String.format("%.1f", Global.ConvDistance((float) item.Distance, userModel.Device.Unit)));
        }
        else {
            txtCenterTotal.setText("0");
            txtCenter.setText("0");
            txtLeft.setText("0");
            txtRight.setText("0");
        }
        // Set outside both branches so the distance unit label is right even when no monthly row
        // exists.
        txtRightUnit.setText(units[userModel.Device.Unit]);
    }

    private void loadData() {
        // The month length is between 28 and 31, and it sizes both the per-day array and the
        // number of bars.
        final int monthMax = stDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        enDate = Calendar.getInstance();
        enDate.setTime(stDate.getTime());
        enDate.set(Calendar.DATE, monthMax);

        // The default user is fetched again on every load, so device and unit settings are reread
        // on each month change.
        userModel = UserModel.GetDefaultUser();

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        // Dates are compared as yyMMdd text, which sorts like the calendar within one century. The
        // inclusive bounds from the first to the last day therefore cover the whole month.
        List<DeviceDailyModel> listAll = DeviceDailyModel.find(DeviceDailyModel.class, "Device_id = ? and Date >= ? and Date <= ?", new String[]{String.valueOf(userModel.Device.getId()), sdf.format(stDate.getTime()), sdf.format(enDate.getTime())}, null, "Date", null);

        int[] values = new int[monthMax];
        for(DeviceDailyModel model : listAll) {
            Calendar tmpDate = Global.ConvDbDateToDate(model.Date);
            int day = tmpDate.get(Calendar.DATE);
            // Bars use zero-based indexes, so day 5 goes to values[4], and several rows for the
            // same day add up. For example, rows of 1200 and 800 steps on the 5th give 2000.
            values[day - 1] += model.Steps;
        }

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        int maxValue = 0;
        for(int i = 0; i < monthMax; i++) {
            // Every day of the month gets a bar, and days without rows stay at 0. The x value is
            // the zero-based index that getFormattedValue later turns back into a day.
            yVals.add(new BarEntry(i, values[i]));
            maxValue = Math.max(maxValue, values[i]);
        }

        BarDataSet set1;

        // On later loads the existing data set is reused and only its values are swapped, which
        // keeps its colours. The first load builds and styles the set and runs the Y animation.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet)mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            set1 = new BarDataSet(yVals, "");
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

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(8f);
        leftAxis.setAxisMinimum(0f);
        // The axis top is at least 6000, so quiet months do not stretch small bars to full height.
        // A best day of 4500 gives an axis from 0 to 6000, and a best day of 9000 gives 0 to 9000.
        leftAxis.setAxisMaximum(Math.max(maxValue, 6000));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        // The header and list are refreshed only after the chart, reusing the userModel loaded
        // above.
        loadHeader();
        loadItems();
    }

    private void loadItems() {
        // Every monthly row for the device is listed, newest first, whichever month the chart is
        // showing.
        listItems = DeviceMonthlyModel.find(DeviceMonthlyModel.class, "Device_id = ?", new String[]{String.valueOf(userModel.Device.getId())}, null, "Date Desc", null);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Reads parent.listItems directly rather than holding its own copy, so the view refreshes when
     * loadItems replaces the list and notifies it.
     */
    private class listAdapter extends BaseAdapter {
        Context context;
        StepsMonthChartsFragment parent;
        LayoutInflater inflater;

        public listAdapter(Context context, StepsMonthChartsFragment parent) {
            this.context	= context;
            this.inflater	= LayoutInflater.from(context);
            this.parent = parent;
        }

        @Override
        public int getCount() {
            if(parent.listItems != null) {
                return parent.listItems.size();
            }
            else {
                return  0;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public Object getItem(int i) {
            return parent.listItems.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row view when the list passes one in, and otherwise inflates a
            // new row.
            ViewGroup itemView = view != null ? (ViewGroup)view : (ViewGroup) inflater.inflate( R.layout.fragment_activity_list_item, null );
            DeviceMonthlyModel model = (DeviceMonthlyModel) getItem(i);

            TextView txtTitle = itemView.findViewById(R.id.txt_title);
            txtTitle.setText(Global.ConvDbDateToString(model.Date, "yyyy/MM"));

            TextView txtData = itemView.findViewById(R.id.txt_data);
            TextView txtDataUnit = itemView.findViewById(R.id.txt_data_unit);

            txtData.setText(String.valueOf(model.Steps));
            txtDataUnit.setText(getString(R.string.steps));

            Button btnType = itemView.findViewById(R.id.btn_type);
            btnType.setBackgroundResource(R.drawable.ic_list_steps);

            Button btnCrown = itemView.findViewById(R.id.btn_crown);
            // The monthly goal is the daily target times the days of the row's month, e.g.
            // 8000 × 30 = 240000.
            int monthMax = Global.ConvDbDateToDate(model.Date).getActualMaximum(Calendar.DAY_OF_MONTH);
            // The crown is shown only when the target type is steps. Calorie or distance targets
            // hide it even if the step count is high.
            if(userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_STEP) {
                if(model.Steps >= userModel.Device.Target.toValue() * monthMax) {
                    btnCrown.setVisibility(View.VISIBLE);
                }
                else
                    btnCrown.setVisibility(View.GONE);

            }
            else
                btnCrown.setVisibility(View.GONE);

            return itemView;
        }
    }

    private void btnLeftProcess() {
        Intent intent = new Intent(getActivity(), CaloriesHistoryActivity.class);
        startActivity(intent);
    }

    private void btnRightProcess() {
        Intent intent = new Intent(getActivity(), DistanceHistoryActivity.class);
        startActivity(intent);
    }

    private void btnPrevProcess() {
        // Because the day is 1, adding -1 month moves cleanly to the previous month, rolling from
        // January back to December of the prior year.
        stDate.add(Calendar.MONTH, -1);
        loadData();
    }

    private void btnNextProcess() {
        stDate.add(Calendar.MONTH, 1);
        loadData();
    }

    private void listItemClick(int position) {
        Log.d(TAG, "listItemClick");
        // The tapped row's Date becomes the new stDate. loadData then uses it both as the start of
        // the daily range and as the header key.
        stDate = Global.ConvDbDateToDate(listItems.get(position).Date);
        loadData();
    }

    @Override
    public void onClick(View view) {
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

            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            listItemClick(position);
        }
    };

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Turns a zero-based bar index back into a day number, so index 0 is labelled "1" and
        // index 30 is labelled "31".
        int day = (int) (value + 1f);
        return String.format("%d", day);
    }
}
