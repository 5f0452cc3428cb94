/*
 * Shows one night's sleep for the default user's device as a bar chart, with one bar per raw
 * record and a list of every daily summary below it. The Calendar field stDate is the shared date
 * cursor. onCreateView sets it to yesterday, the prev and next buttons shift it by one day, and
 * tapping a list row jumps to that row's date; each of these then calls loadData. loadData looks
 * up the daily record, its sleep segments and the raw records they span, rebuilds the chart, and
 * then calls loadItems to refresh the list. The fragment also acts as the x-axis formatter,
 * turning bar indexes back into record times.
 */
package com.solravel.promossmartband.SLEEP;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.solravel.promossmartband.MODEL.DeviceDailySleepModel;
import com.solravel.promossmartband.MODEL.DeviceRawModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SleepDayChartsFragment extends Fragment implements View.OnClickListener, IAxisValueFormatter {

	private static final String TAG = SleepDayChartsFragment.class.getSimpleName();

	List<DeviceDailyModel> listItems;
	/**
	 * Raw records behind the current chart, in bar order. getFormattedValue reads it by bar index,
	 * and it is null when the selected day has no daily record or no sleep segments.
	 */
	List<DeviceRawModel> listRaws;
	ListView listView;

	BarChart mChart;
	TextView txtCurrentDate, txtListTitle;

	Calendar stDate, enDate;
	UserModel userModel;

	private listAdapter listAdapter;
	/**
	 * Bar colours indexed by DeviceRawModel.Status, so a status must lie in 0 to 3; statuses 0 and
	 * 1 share a colour.
	 */
	private int[] colorTB = new int[]{Color.rgb(245, 252, 206), Color.rgb(245, 252, 206), Color.rgb(45, 170, 189), Color.rgb(219, 153, 29)};


	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			listItemClick(position);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sleep_daycharts, container, false);

		userModel = UserModel.GetDefaultUser();

		AppCompatActivity activity = (AppCompatActivity) getActivity();

		mChart = view.findViewById(R.id.chart);
		txtCurrentDate = view.findViewById(R.id.txt_chart_current);
		txtListTitle = view.findViewById(R.id.list_title);
		txtListTitle.setText(getString(R.string.daily));

		view.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
		view.findViewById(R.id.btn_chart_next).setOnClickListener(this);

		listView = view.findViewById(R.id.listview);
		listAdapter = new listAdapter(getActivity(), this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(mItemClickListener);


		// Starts the cursor one day back, on yesterday.
		stDate = Calendar.getInstance();
		stDate.add(Calendar.DATE, -1);

		loadData();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes the default user so later loads use it; the chart itself is not reloaded here.
		userModel = UserModel.GetDefaultUser();

		Log.e(TAG, "onResume");
	}

	private void loadData() {

		// Without a default user there is no device to query, so the chart and list are left as
		// they were.
		if(userModel == null) return;

		// Daily records are matched by device id and by the cursor date as six-digit yyMMdd text.
		List<DeviceDailyModel> list = DeviceDailyModel.find(DeviceDailyModel.class, "Device_id = ? and Date = ?", String.valueOf(userModel.Device.getId()), new SimpleDateFormat("yyMMdd").format(stDate.getTime()));

		ArrayList<BarEntry> yVals1 = new ArrayList<>();
		ArrayList<Integer> colors = new ArrayList<>();
		// Cleared first so the axis formatter shows no labels when no sleep data is found below.
		listRaws = null;
		if(list.size() > 0) {

			// Ordering by start date and then start time puts the earliest segment first and the
			// latest last, which the window computed below relies on.
			List<DeviceDailySleepModel> listSleeps = DeviceDailySleepModel.find(DeviceDailySleepModel.class
					, "Daily_id = ?"
					, new String[]{String.valueOf(list.get(0).getId())}
					, null
					, "Start_date,Start_time"
					, null);

			if (listSleeps.size() > 0) {
				// These int locals shadow the Calendar fields stDate and enDate for the rest of
				// this block. The sleep window runs from the first segment's start to the last
				// segment's end.
				int stDate = listSleeps.get(0).StartDate;
				int stTime = listSleeps.get(0).StartTime;
				int enDate = listSleeps.get(listSleeps.size() - 1).EndDate;
				int enTime = listSleeps.get(listSleeps.size() - 1).EndTime;

				int cnt = 0;
				// Both bounds are inclusive and compare the date first, then the time within the
				// same date, so a window that crosses midnight picks up records on both dates.
				listRaws = DeviceRawModel.find(DeviceRawModel.class
						, "Device_id = ? and (Date > ? or (Date = ? and Time >= ?)) and (Date < ? or (Date = ? and Time <= ?))"
						, new String[]{String.valueOf(userModel.Device.getId())
								, String.valueOf(stDate)
								, String.valueOf(stDate)
								, String.valueOf(stTime)
								, String.valueOf(enDate)
								, String.valueOf(enDate)
								, String.valueOf(enTime)
								}
						, null
						, "Date,Time"
						, null);
				for (DeviceRawModel raw : listRaws) {
					Calendar cal = Global.ConvDbDateToDate(raw.Date, raw.Time);
					// deep and light sleep (status 0 and 1) are drawn as full-height bars
					int height = 800;
					if(raw.Status == 0 || raw.Status == 1) height = 1000;
					// Bars sit at x values 0, 1, 2 and so on, so each x value equals that record's
					// index in listRaws; every other status gets the shorter 800 bar.
					yVals1.add(new BarEntry(cnt++, height));
					colors.add(colorTB[raw.Status]);
				}
			}
		}

		// Reusing the existing data set swaps values and colours in place, and both notify calls
		// are needed so the chart recomputes its ranges before it redraws.
		if (mChart.getData() != null &&
				mChart.getData().getDataSetCount() > 0) {
			BarDataSet set1 = (BarDataSet)mChart.getData().getDataSetByIndex(0);
			set1.setValues(yVals1);
			set1.setColors(colors);

			mChart.getData().notifyDataChanged();
			mChart.notifyDataSetChanged();
			mChart.invalidate();
		}
		else {
			BarDataSet set1 = new BarDataSet(yVals1, "");
			set1.setColors(colors);

			ArrayList<IBarDataSet> dataSets = new ArrayList<>();
			dataSets.add(set1);

			BarData data = new BarData(dataSets);
			// A width of 1 on x steps of 1 makes adjacent bars touch, so they form one continuous
			// strip.
			data.setBarWidth(1f); // set custom bar width
			mChart.animateY(1000);
			data.setDrawValues(false);
			mChart.setData(data);
			mChart.setFitBars(true); // make the x-axis fit exactly all bars

		}

		SimpleDateFormat format = new SimpleDateFormat( "yyyy/MM/dd");
		// This uses the Calendar field again, because it is outside the shadowing block.
		txtCurrentDate.setText(format.format(stDate.getTime()));

		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);
		mChart.getDescription().setEnabled(false);

		// scaling can now only be done on x- and y-axis separately
		mChart.setPinchZoom(false);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextColor(Color.WHITE);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// Labels come from getFormattedValue, which turns a bar index into that record's HH:mm
		// time.
		xAxis.setValueFormatter(this);
		xAxis.setDrawGridLines(false);
		xAxis.setLabelCount(6, true);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setEnabled(true);
		leftAxis.setTextColor(Color.WHITE);
		leftAxis.setTextSize(8);
		leftAxis.setAxisMinimum(0f);
		// The fixed 0 to 1000 range matches the two bar heights, so a 1000 bar fills the chart and
		// an 800 bar reaches four fifths of it.
		leftAxis.setAxisMaximum(1000f);
		leftAxis.setEnabled(false);
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);

		mChart.getLegend().setEnabled(false);

		loadItems();

	}

	private void loadItems() {
		// Loads every daily record of the device, newest first. userModel is non-null here because
		// only loadData calls this, after its null check.
		listItems = DeviceDailyModel.find(DeviceDailyModel.class
				, "Device_id = ?"
				, new String[]{String.valueOf(userModel.Device.getId())}
				, null
				, "Date Desc"
				, null);
		listAdapter.notifyDataSetChanged();
	}

	private void btnPrevProcess() {
		stDate.add(Calendar.DATE, -1);
		loadData();
	}

	private void btnNextProcess() {
		stDate.add(Calendar.DATE, 1);
		loadData();
	}

	private void listItemClick(int pos) {
		Log.d(TAG, "listItemClick");

		// Moves the cursor to the tapped row's date. Positions line up with listItems because the
		// adapter reads that list directly.
		stDate = Global.ConvDbDateToDate(listItems.get(pos).Date);
		loadData();

	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_chart_prev: btnPrevProcess(); break;
			case R.id.btn_chart_next: btnNextProcess(); break;
			default: break;

		}
	}

	/**
	 * Clamps the axis value into the list's range and truncates it to an index, then returns that
	 * record's time as HH:mm. For example, with 50 records 57.3 gives index 49 and 3.7 gives index
	 * 3; with no records every label is empty.
	 */
	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		if(listRaws == null || listRaws.size() <= 0) return "";

		if(value < 0) value = 0;
		if(value >= listRaws.size()) value = listRaws.size() - 1;

		DeviceRawModel raw = listRaws.get((int) value);
		Calendar cal = Global.ConvDbDateToDate(raw.Date, raw.Time);
		return Global.ConvDateToString(cal, "HH:mm");
	}

	/**
	 * Adapter over the parent fragment's listItems, with one row per daily record showing its date
	 * and sleep totals in hours.
	 */
	private class listAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		SleepDayChartsFragment parent;

		public listAdapter(Context context, SleepDayChartsFragment parent){
			this.context = context;
			this.inflater = LayoutInflater.from(context);

			this.parent = parent;
		}

		@Override
		public int getCount() {
			// listItems is null until the first loadItems, so the list starts empty.
			if(parent.listItems != null) return parent.listItems.size();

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
			ViewGroup vg;

			// Reuses a recycled row when the list offers one instead of inflating a new layout.
			if (view != null) {
				vg = (ViewGroup) view;
			}
			else {
				vg = (ViewGroup) inflater.inflate(R.layout.fragment_sleep_list_item, null);
			}

			DeviceDailyModel item = (DeviceDailyModel) getItem(position);

			TextView txtDate = vg.findViewById(R.id.txt_date);
			txtDate.setText(Global.ConvDbDateToString(item.Date, "MM/dd"));

			// The three durations are treated as minutes, each divided by 60 and shown to one
			// decimal. For example, 270 deep plus 180 light plus 30 awake gives 480 and "8.0 Hrs".
			int total = item.Sleep_Deep + item.Sleep_Light + item.Sleep_Awake;

			TextView txtTotal = vg.findViewById(R.id.txt_total);
			txtTotal.setText(String.format("%.1f %s", total / 60., "Hrs"));

			TextView txtDeep = vg.findViewById(R.id.txt_deep);
			txtDeep.setText(String.format("%.1f %s", item.Sleep_Deep / 60., "Hrs"));

			TextView txtLight = vg.findViewById(R.id.txt_light);
			txtLight.setText(String.format("%.1f %s", item.Sleep_Light / 60., "Hrs"));

			TextView txtWake = vg.findViewById(R.id.txt_wake);
			txtWake.setText(String.format("%.1f %s", item.Sleep_Awake / 60., "Hrs"));

			return vg;
		}
	}

}
