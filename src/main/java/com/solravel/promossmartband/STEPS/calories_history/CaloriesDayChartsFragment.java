/*
 * Shows one day's calorie burn for the user's default device as 24 hourly bars, with that day's
 * totals in a header and a list of every stored day below. loadData drives each refresh: it sums
 * raw events into hourly bars, styles the chart, then calls loadHeader for the day's totals and
 * loadItems to reload the day list. The selected day is held in stDate. The previous and next
 * buttons shift it by one day, and tapping a list row replaces it with that row's date; each of
 * these calls loadData again. The left and right buttons open the distance and steps history
 * screens instead.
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
import com.solravel.promossmartband.STEPS.distance_history.DistanceHistoryActivity;
import com.solravel.promossmartband.STEPS.steps_history.StepsHistoryActivity;
import com.solravel.promossmartband.Utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CaloriesDayChartsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = CaloriesDayChartsFragment.class.getSimpleName();

    BarChart mChart;
    Button btnCenter, btnLeft, btnRight;
    TextView txtCurrentDate, txtCenterTotal, txtCenterUnit, txtLeft, txtLeftUnit, txtRight, txtRightUnit, txtCenterTitle;
    ListView listView;
    private listAdapter listAdapter;
    List<DeviceDailyModel> listItems;
    /**
     * Display labels for distance, indexed directly by userModel.Device.Unit: index 0 is
     * kilometres and index 1 is miles. Any other Unit value throws ArrayIndexOutOfBoundsException
     * at the label lookup.
     */
    String units[];
    UserModel userModel;
    Calendar stDate, enDate;

    /**
     * Forwards the tapped row position to listItemClick. The position indexes listItems directly,
     * because the adapter shows rows in the same order as that list.
     */
    private ListView.OnItemClickListener mItemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            listItemClick(position);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_steps_daycharts, container, false);

        // Built here rather than in a field initializer because getString needs the fragment to be
        // attached to a context.
        units = new String[]{getString(R.string.km), getString(R.string.miles)};
        userModel = UserModel.GetDefaultUser();

        mChart = v.findViewById(R.id.chart);
        txtCurrentDate = v.findViewById(R.id.txt_chart_current);

        btnCenter = v.findViewById(R.id.btn_center);
        btnCenter.setBackgroundResource(R.drawable.ic_steps_kcal_s);
        txtCenterTotal = v.findViewById(R.id.txt_center);
        txtCenterUnit = v.findViewById(R.id.txt_center_unit);
        txtCenterUnit.setText(getString(R.string.kcal));

        btnLeft = v.findViewById(R.id.btn_left);
        btnLeft.setBackgroundResource(R.drawable.icon_steps_distance_n);
        btnLeft.setOnClickListener(this);
        txtLeft = v.findViewById(R.id.txt_left);
        txtLeftUnit = v.findViewById(R.id.txt_left_unit);
        txtLeftUnit.setText(units[userModel.Device.Unit]);
        Log.e("Marker", "===========CaloriesDayChartsFragment===userModel.Device.Unit===" + userModel.Device.Unit);

        btnRight = v.findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.icon_steps_steps_n);
        btnRight.setOnClickListener(this);
        txtRight = v.findViewById(R.id.txt_right);
        txtRightUnit = v.findViewById(R.id.txt_right_unit);
        txtRightUnit.setText(R.string.steps);

        v.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        v.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        listView = v.findViewById(R.id.listview);
        listAdapter = new listAdapter(getActivity(), this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // Starts on the current day. Previous and next mutate this same Calendar in place, while a
        // list tap replaces it with a new instance.
        stDate = Calendar.getInstance();
        loadData();
        return v;
    }

    private void loadHeader() {
        // Two-digit year, month and day with no separators, the same key format the Date column is
        // queried with.
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyMMdd");
        String dbDate = dateFmt.format(stDate.getTime());

        // Only the first matching row is used below; any extra rows for the same device and day
        // are ignored.
        List<DeviceDailyModel> arrDaily = DeviceDailyModel.find(DeviceDailyModel.class, "Device_id = ? and Date = ?", String.valueOf(userModel.Device.getId()), dbDate);

        DeviceModel m = userModel.Device;
        Log.d(TAG, "loadDailyHeader " + dbDate + " count " + arrDaily.size());

        if (arrDaily.size() > 0) {
            DeviceDailyModel daily = arrDaily.get(0);
            Log.d(TAG, String.format("Daily %s %d %d %d", daily.Date, daily.Steps, daily.Distance, daily.Calories));

            // For today the header shows the live counters held on the device model rather than
            // the stored daily row. This only happens when a daily row for today already exists;
            // otherwise the zero branch below is used.
            String curDate = dateFmt.format(Calendar.getInstance().getTime());
            if (curDate.equals(dbDate)) {
                txtRight.setText(String.format("%d", m.CurrentSteps));
                txtCenterTotal.setText(String.format("%.1f", m.CurrentCalories));
                txtLeft.setText(String.format("%.1f", Global.ConvDistance(m.CurrentDistance, userModel.Device.Unit)));
            } else {
                txtRight.setText(String.format("%d", daily.Steps));
                // Calories is integral (it is printed with %d above), so it is cast because %.1f
                // needs a floating argument and would otherwise throw
                // IllegalFormatConversionException.
                txtCenterTotal.setText(String.format("%.1f", (float) daily.Calories));
                txtLeft.setText(String.format("%.1f", Global.ConvDistance(daily.Distance, userModel.Device.Unit)));
            }
        } else {
            // With no daily row for the selected day, all three header values read 0.
            txtCenterTotal.setText("0");
            txtLeft.setText("0");
            txtRight.setText("0");
        }

    }

    private void loadData() {
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyMMdd");
        String dbDate = dateFmt.format(stDate.getTime());

        // Raw events for the selected day, ordered by their Time column.
        List<DeviceRawModel> events = DeviceRawModel.find(
                DeviceRawModel.class,
                "Device_id = ? and Date = ?",
                new String[]{String.valueOf(userModel.Device.getId()), dbDate},
                null,
                "Time",
                null);

        // sum calories per hour of the day
        int arrData[] = new int[24];
        for (DeviceRawModel event : events) {
            // Time is packed as hours, minutes and seconds in decimal digits, so integer division
            // by 10000 leaves the hour; 143015 / 10000 = 14. A value of 240000 or more would index
            // past the 24-slot array.
            int hr = event.Time / 10000;
            arrData[hr] += event.Calories;
        }

        ArrayList<BarEntry> yVals = new ArrayList<>();
        int maxCalories = 0;
        // Every hour gets an entry even when it is zero, so the x axis always spans 0 to 23. The
        // same pass records the largest hourly sum for the axis maximum.
        for (int h = 0; h < 24; h++) {
            yVals.add(new BarEntry(h, arrData[h]));
            maxCalories = Math.max(maxCalories, arrData[h]);
        }

        // After the first load the existing data set is reused and only its values are swapped, so
        // color and highlight settings stay in place. The 2.5 s animation therefore plays only
        // when the chart is first built.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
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

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            mChart.animateY(2500);
            data.setDrawValues(false);
            mChart.setData(data);
            mChart.setFitBars(true);
        }

        // Display format for the selected day, separate from the database key format used for
        // queries.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
        txtCurrentDate.setText(fmt.format(stDate.getTime()));

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);

        // x axis
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        // y axis
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(8);
        leftAxis.setAxisMinimum(0);
        // With a calories target, the axis reaches the larger of the peak hour and the target, so
        // the target height is always on scale. For example, with a target of 300, a peak of 120
        // gives a top of 300, while a peak of 450 gives 450. With any other target type, the peak
        // hour alone sets the top.
        if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_CALORIES) {
            if (maxCalories > userModel.Device.Target.toValue()) {
                leftAxis.setAxisMaximum(maxCalories);
            } else {
                leftAxis.setAxisMaximum(userModel.Device.Target.toValue());
            }
        } else {
            leftAxis.setAxisMaximum(maxCalories);
        }

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // A new marker is created and attached on every load, replacing the one set by the
        // previous call.
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        // Set the marker to the chart
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        // Header and list are refreshed after the chart, so all three reflect the current stDate.
        // loadItems reloads every day regardless of stDate.
        loadHeader();
        loadItems();
    }

    private void loadItems() {
        String[] arrArgs = new String[]{String.valueOf(userModel.Device.getId())};
        // All daily rows for the device, newest first. The adapter reads this field through its
        // parent reference, so reassigning it here is enough for the list to see the new rows.
        listItems = DeviceDailyModel.find(
                DeviceDailyModel.class,
                "Device_id = ?",
                arrArgs,
                null,
                "Date Desc",
                null);
        // Needed so the ListView re-queries the count and rows after listItems is replaced.
        listAdapter.notifyDataSetChanged();
    }

    private void btnLeftProcess() {
        Intent intent = new Intent(getActivity(), DistanceHistoryActivity.class);
        startActivity(intent);
    }

    private void btnRightProcess() {
        Intent intent = new Intent(getActivity(), StepsHistoryActivity.class);
        startActivity(intent);
    }

    private void btnPrevProcess() {
        // Calendar.add carries across month and year boundaries, so stepping back from the first
        // of a month lands on the last day of the previous month.
        stDate.add(Calendar.DAY_OF_MONTH, -1);
        loadData();
    }

    private void btnNextProcess() {
        stDate.add(Calendar.DAY_OF_MONTH, 1);
        loadData();
    }

    private void listItemClick(int position) {
        Log.d(TAG, "listItemClick");
        DeviceDailyModel m = listItems.get(position);
        // Later previous and next presses step from the tapped day, since they mutate this new
        // Calendar.
        stDate = Global.ConvDbDateToDate(m.Date);
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Only these four ids are handled. The center button never gets this listener, so tapping
        // it does nothing.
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
     * Rows come straight from the fragment's listItems through the parent reference, so the
     * adapter holds no copy of its own.
     */
    private class listAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        CaloriesDayChartsFragment parent;

        public listAdapter(Context context, CaloriesDayChartsFragment fragment) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.parent = fragment;
        }

        @Override
        public int getCount() {
            // listItems is null until loadItems first runs, and the list then shows no rows.
            if (parent.listItems != null)
                return parent.listItems.size();
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return parent.listItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply positions, matching how listItemClick indexes listItems.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewGroup viewCtrl;
            // Recycled rows are reused, so every field below is set on each call, including the
            // crown's visibility on every branch. Otherwise a reused row could keep a stale value.
            if (convertView != null) {
                viewCtrl = (ViewGroup) convertView;
            } else {
                viewCtrl = (ViewGroup) inflater.inflate(R.layout.fragment_activity_list_item, null);
            }
            DeviceDailyModel item = (DeviceDailyModel) getItem(i);

            // date
            TextView txt = viewCtrl.findViewById(R.id.txt_title);
            // The stored Date key is shown as month and day only.
            txt.setText(Global.ConvDbDateToString(item.Date, "MM/dd"));

            TextView txtData = viewCtrl.findViewById(R.id.txt_data);
            TextView txtDataUnit = viewCtrl.findViewById(R.id.txt_data_unit);

            txtData.setText(String.valueOf(item.Calories));
            txtDataUnit.setText(getString(R.string.kcal));

            Button btn = viewCtrl.findViewById(R.id.btn_type);
            btn.setBackgroundResource(R.drawable.icon_steps_kcal_n);

            // crown shown when the calories target was reached
            Button crown = viewCtrl.findViewById(R.id.btn_crown);
            // The crown appears only when the target type is calories and the day's total meets or
            // beats it. For example, with a target of 300, a day at 300 shows it and a day at 299
            // hides it. Any other target type hides it.
            if (userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_CALORIES) {
                if (item.Calories >= userModel.Device.Target.toValue()) {
                    crown.setVisibility(View.VISIBLE);
                } else {
                    crown.setVisibility(View.GONE);
                }
            } else {
                crown.setVisibility(View.GONE);
            }

            return (viewCtrl);
        }
    }
}
