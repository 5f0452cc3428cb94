/*
 * Shows one day of fatigue or stress readings from the user's band as a line chart, with the
 * newest reading of that day in the centre text, coloured by level. onCreateView binds the views,
 * starts on the current day and calls loadData. Each tap then either moves stDate one day back or
 * forward or switches the static currType, and calls loadData again. loadData queries the stored
 * readings for the default user's device, that day and that type, then redraws the chart, the date
 * title and the description. It ends by calling loadHeader, which reads currType rather than the
 * type passed in, so currType must be updated before loadData runs.
 */
package com.solravel.promossmartband.HEART;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.solravel.promossmartband.MODEL.DeviceDailyModel;
import com.solravel.promossmartband.MODEL.DeviceHeartModel;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.STEPS.MyMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FatigueDayChartsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = FatigueDayChartsFragment.class.getSimpleName();

    UserModel userModel;
    Calendar stDate;
    Calendar enDate;
    BarChart mChart;
    LineChart lChart;
    List<DeviceDailyModel> listItems;
    ListView listView;

    TextView txtCurrentDate;
    TextView txtCenterTitle;
    Button btnLeft;
    TextView txtLeftTitle;
    Button btnRight;
    TextView txtRightTitle;
    TextView txt_desc;
    Button btnCenter;
    TextView txtCenterTitleUnit;
    TextView txtCenterTotal;

    TextView txtLeftTitleUnit;
    TextView txtRightTitleUnit;

    String[] units;

    /**
     * Static, so the chosen type outlives a single fragment instance; onCreateView reads it to
     * pick which button image shows as selected and which type to load first.
     */
    private static String currType = "1641";           // 1641 = fatigue, 1642 = stress

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fatigue_daycharts, container, false);
        units = new String[]{getString(R.string.km), getString(R.string.miles)};
        lChart = view.findViewById(R.id.chart);
        txtCurrentDate = view.findViewById(R.id.txt_chart_current);
        txt_desc = view.findViewById(R.id.txt_desc);
        txtCenterTitle = view.findViewById(R.id.txt_center);
        btnLeft = view.findViewById(R.id.btn_left);
        // The button images follow currType, so a recreated view shows the type that was chosen
        // last.
        btnLeft.setBackgroundResource(currType.equals("1641") ? R.drawable.ic_fatigue_select2 : R.drawable.ic_fatigue_unselect2);
        btnLeft.setOnClickListener(this);
        txtLeftTitle = view.findViewById(R.id.txt_left);
        btnRight = view.findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(currType.equals("1642") ? R.drawable.ic_stress_select2 : R.drawable.ic_stress_unselect2);
        btnRight.setOnClickListener(this);
        txtRightTitle = view.findViewById(R.id.txt_right);
        view.findViewById(R.id.btn_chart_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_chart_next).setOnClickListener(this);

        // stDate must be set before loadData, which formats it into both the database date key and
        // the title.
        stDate = Calendar.getInstance();
        loadData(currType);
        return view;
    }

    /**
     * Shows the newest reading of the current type for the shown day. With no readings the centre
     * text is blank.
     */
    private void loadHeader() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");

        // Ordering by Time descending puts the latest reading of the day at index 0.
        List<DeviceHeartModel> itemlist = DeviceHeartModel.find(DeviceHeartModel.class, "Device_id = ? and Date = ? and Type = ?", new String[]{String.valueOf(userModel.Device.getId()), dateFormat.format(stDate.getTime()), currType}, null, "Time desc", null);
        DeviceModel currentDevice = userModel.Device;

        if (itemlist.size() > 0) {
            DeviceHeartModel newItem = itemlist.get(0);

            // 255 marks an invalid measurement
            if (newItem.Value != 255)
            {
                txtCenterTitle.setText(String.format("%d", newItem.Value));
                setColor(newItem.Value);
            }else {
                txtCenterTitle.setText("");
            }
        } else {
            txtCenterTitle.setText("");
        }

    }

    /**
     * Colours the centre value by band. For fatigue, up to 60 is white, 61 to 80 orange and above
     * 80 light red. For stress, up to 60 is white, up to 75 yellow, up to 90 orange and above that
     * light red. For example, a stress value of 82 is past 75 but not past 90, so it turns orange.
     * The type comes from currType, not from a parameter.
     */
    private void setColor(int value){
        if (currType == "1641" ){
            if (value <= 60)
            {
                txtCenterTitle.setTextColor(getResources().getColor(R.color.white));
            } else if (value <= 80)
            {
                txtCenterTitle.setTextColor(getResources().getColor(R.color.orange));
            }else if (value >  80)
            {
                txtCenterTitle.setTextColor(getResources().getColor(R.color.lightred));
            }
        }
        if (currType == "1642" ){
            if (value <= 60)
            {
                txtCenterTitle.setTextColor(getResources().getColor(R.color.white));
            } else if (value <= 75)
            {
                txtCenterTitle.setTextColor(getResources().getColor(R.color.colorYellow));
            }else if (value <=  90)
            {
                txtCenterTitle.setTextColor(getResources().getColor(R.color.orange));
            } else if (value > 90)
            {
                txtCenterTitle.setTextColor(getResources().getColor(R.color.lightred));
            }
        }
    }

    private void loadData(String type) {

        // Re-reads the default user on every load; loadHeader later takes the device id from this
        // field.
        userModel = UserModel.GetDefaultUser();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        // Starts with 24 slots so the empty-day case below can write index 9; it is replaced by a
        // larger array only when the day has more than 24 readings.
        float[] time_array = new float[24] ;
        // Readings are ordered by Time ascending so the line runs left to right; the date key is
        // stDate formatted as yyMMdd.
        List<DeviceHeartModel> heartList = DeviceHeartModel.find(DeviceHeartModel.class, "Device_id = ? and Date = ? and Type=?", new String[]{String.valueOf(userModel.Device.getId()), dateFormat.format(stDate.getTime()),type}, null, "Time", null);

        int count = heartList.size() ;

        int[] value_array = new int[count];

        if (count > 24)
        {
            time_array = new float[count];
        }
        int i = 0 ;
        for (DeviceHeartModel item : heartList)
        {
            // Dividing by 100 turns a Time of 1430 into x = 14.3, and 2400 into x = 24.
            time_array[i] = item.Time /100.f;
            value_array[i] = Integer.parseInt(String.format("%d", item.Value));
            i++;
        }

        int maxVlaue = 0 ;
        int minValue = 0;
        // no data: draw a flat line up to 24h
        if (heartList.size() <= 0)
        {
            // Ten zero values are used and times 0 to 8 keep the zeros already in time_array, so
            // the entries become (-0.01, 0), nine points at (0, 0), then (24, 0).
            value_array = new int[10];

            time_array[9] = 24;

            value_array[9] = 0;
        }

        ArrayList<Entry> values = new ArrayList<>();
        for (int j= 0 ; j < value_array.length ; j++)
        {
            // An extra point 0.01 before the first one is added once, so the line has count plus
            // one entries; a first reading at x = 8.0 is preceded by the same value at 7.99.
            if (j == 0) {
                values.add(new Entry((float) (time_array[0] - 0.01), value_array[0]));
            }
            values.add(new Entry(time_array[j], value_array[j]));
            maxVlaue = Math.max(maxVlaue, value_array[j]);
            minValue = Math.min(minValue, value_array[j]);
        }

        ArrayList<Entry> values1 = new ArrayList<>();
        values1.clear();
        for (int j = 0; j < 6; j++) {

            float val = (float) (Math.random() * 15) + 50;
            values1.add(new Entry(j, val));
        }

        // Drops the previous day's data before the axes and dataset are set up again.
        lChart.clear();

        lChart.setPinchZoom(false);

        lChart.getDescription().setEnabled(false);


        XAxis xAxis = lChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis leftAxis = lChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(12);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setGridLineWidth(1);
        leftAxis.setGranularity(1f);

        // Both fatigue and stress types take the else branch, so their left axis spans 0 to 110
        // with five labels forced evenly across it.
        if(type == "149")
        {
            leftAxis.setAxisMinimum(60);
            leftAxis.setAxisMaximum(110);
            leftAxis.setLabelCount(5, true);
        }
        else
        {
            leftAxis.setAxisMinimum(0);
            leftAxis.setAxisMaximum(110);
            leftAxis.setLabelCount(5, true);
        }

        YAxis rightAxis = lChart.getAxisRight();
        rightAxis.setEnabled(false);

        // Reuses the first dataset when the chart still holds data; otherwise a new yellow line
        // dataset with value labels turned off is built and set.
        if (lChart.getData() != null &&
                lChart.getData().getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet) lChart.getData().getDataSetByIndex(0);

            set1.setValues(values);

            set1.setDrawValues(false);

            lChart.getData().notifyDataChanged();

            // let the chart know it's data has changed
            lChart.notifyDataSetChanged();

        } else {

            // create a dataset
            LineDataSet set1;
            set1 = new LineDataSet(values, "");

            set1.setColor(getResources().getColor(R.color.colorYellow));
            set1.setHighLightColor(Color.YELLOW);

            set1.setValueTextSize(8f);
            set1.setDrawValues(false);
            set1.setLineWidth(3f);
            set1.setHighlightEnabled(true);

            // create a data object with the data sets
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            LineData data = new LineData(dataSets);

            // set data
            lChart.setData(data);
            lChart.invalidate();
        }
        String title = "";
        String descVaule = "";
        // For a type other than 1641 or 1642, the title and description stay empty and the header
        // shows the date followed by " - ".
        if(type == "1641"){
            title = getString(R.string.fatigue);
            descVaule = getString(R.string.fatigue_desc);
        }
        if(type == "1642") {
            title = getString(R.string.stress);
            descVaule = getString(R.string.stress_desc);
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        txtCurrentDate.setText(formatter.format(stDate.getTime()) + " - " + title);
        txt_desc.setText(descVaule);

        // A new marker view is created and bound to the chart on each load.
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        // Set the marker to the chart
        mv.setChartView(lChart);
        lChart.setMarker(mv);

        Legend l = lChart.getLegend();
        l.setEnabled(false);
        // Runs last because it uses the userModel refreshed at the top of this method and the
        // currType set by the caller.
        loadHeader();
    }


    /**
     * Selects fatigue. currType is set before loadData because loadHeader reads it; the same day
     * is reloaded, then the button images swap and both side labels are hidden.
     */
    private void btnLeftProcess() {
        stDate.add(Calendar.DATE, 0);

        currType = "1641";
        loadData("1641");

        btnLeft.setBackgroundResource(R.drawable.ic_fatigue_select2);
        btnRight.setBackgroundResource(R.drawable.ic_stress_unselect2);

        txtLeftTitle.setVisibility(View.INVISIBLE);
        txtRightTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Selects stress in the same order as the fatigue button: currType first, then the reload,
     * then the button images.
     */
    private void btnRightProcess() {
        stDate.add(Calendar.DATE, 0);

        currType = "1642";
        loadData("1642");

        btnLeft.setBackgroundResource(R.drawable.ic_fatigue_unselect2);
        btnRight.setBackgroundResource(R.drawable.ic_stress_select2);

        txtLeftTitle.setVisibility(View.INVISIBLE);
        txtRightTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Calendar.add rolls across month and year ends, so stepping back from the first of a month
     * lands on the last day of the previous month.
     */
    private void btnPrevProcess() {
        stDate.add(Calendar.DATE, -1);
        loadData(currType);
    }

    private void btnNextProcess() {
        stDate.add(Calendar.DATE, 1);
        loadData(currType);
    }

    @Override
    public void onClick(View v) {
        // Routes the four buttons registered in onCreateView; any other id falls through with no
        // action.
        switch (v.getId()) {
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
        }
    }
}
