/*
 * Drives the steps, distance, calories, heart, fatigue and sleep history screens under Robolectric
 * and checks what each page reads after the band's records reach the app. Every test starts from
 * syncBand, which stores the band's records and readings, starts SmartBandService and
 * HomeActivity, and then sends the heart-rate and SpO2 lines. A test then moves through the
 * screens: open follows a click to the activity it starts, tab picks a pager page, and row and
 * click move that page to a period. read or list then turns the page into one string to compare.
 * Settings changed through target or the unit are saved before any screen is opened, and tearDown
 * destroys the activity and service before it closes the Sugar context.
 */
package com.solravel.promossmartband;

import static com.solravel.promossmartband.MODEL.DeviceRawModel.STATUS_DEEP_SLEEP;
import static com.solravel.promossmartband.MODEL.DeviceRawModel.STATUS_LIGHT_SLEEP;
import static com.solravel.promossmartband.MODEL.DeviceRawModel.STATUS_WAKE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.orm.SugarContext;
import com.solravel.promossmartband.BLE.HomeActivity;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
import com.solravel.promossmartband.MODEL.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.Band;

/**
 * The history screens as a user reaches them from the home screen, on what the band synced once:
 * Sat 20 Apr 2024, Tue 14 (with a night to Wed 15) and Wed 15 May 2024, in the week of Sunday the
 * 12th; today's heart rate, SpO2, fatigue and stress readings. Each list's row jumps to its period.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HistoryScreensTest {
    /**
     * Today as yyMMdd, the form the band lines and readings take; the heart and fatigue checks use
     * it because those pages open on today, titled day(0).
     */
    private static final String TODAY = new SimpleDateFormat("yyMMdd").format(new Date());
    private ServiceController<SmartBandService> service;
    private ActivityController<HomeActivity> home;
    private UserModel user;
    private Band band;

    @Before
    public void syncBand() {
        AppRun.host();
        band = new Band("C4:7C:8D:6A:12:34", "4.10");
        // After the date come the time as HHmmss, steps, metres and kcal, then the status; the
        // 240420 row alone gives its day 3000 steps, 2.4 km and 120 kcal.
        band.record(240420, 100000, 3000, 2400, 120, STATUS_WAKE, 255, 255);
        // The 240514 rows at 90000 and 93000 both fall in hour 9, so the steps day chart shows
        // 9.0=1500.0 (1000 + 500), and the day sums to 3500 steps, 2800 m and 151 kcal, the 1 kcal
        // of the 230000 sleep row included.
        band.record(240514, 90000, 1000, 800, 40, STATUS_WAKE, 255, 255);
        band.record(240514, 93000, 500, 400, 20, STATUS_WAKE, 255, 255);
        band.record(240514, 140000, 2000, 1600, 90, STATUS_WAKE, 255, 255);
        band.record(240514, 220000, 0, 0, 0, STATUS_WAKE, 255, 255);
        // The light, deep, awake and light rows from 230000 to 20000 the next day form the night
        // the sleep pages file under 05/14, while 240515 totals 12000 steps, 9000 m and 502 kcal
        // (2 from the 10000 deep row plus 500).
        band.record(240514, 230000, 0, 0, 1, STATUS_LIGHT_SLEEP, 255, 255);
        band.record(240515, 10000, 0, 0, 2, STATUS_DEEP_SLEEP, 255, 255);
        band.record(240515, 13000, 0, 0, 0, STATUS_WAKE, 255, 255);
        band.record(240515, 20000, 0, 0, 0, STATUS_LIGHT_SLEEP, 255, 255);
        band.record(240515, 100000, 12000, 9000, 500, STATUS_WAKE, 255, 255);
        // Readings give a time as HMM, then fatigue, then stress: 805 charts at x 8.05, and 905,
        // the later one, gives the headline 70 fatigue or 85 stress.
        band.reading(Integer.parseInt(TODAY), 805, 40, 55);
        band.reading(Integer.parseInt(TODAY), 905, 70, 85);
        user = AppRun.user("ann@example.com", "C4:7C:8D:6A:12:34", band.name);
        service = AppRun.bandService();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppRun.idle(100);
        // The A,149 lines are charted as heart rate and the A,150 line as SpO2, with HHmm read as
        // hour plus minutes over 100, so 0810 plots at 8.1.
        band.send("A,149," + TODAY + ",0800,72*00");
        band.send("A,149," + TODAY + ",0900,80*00");
        band.send("A,150," + TODAY + ",0810,97*00");
        AppRun.idle(100);
    }

    @After
    public void tearDown() {
        // The lifecycle runs pause, stop, destroy in Android's order, and the Sugar context is
        // closed only after the activity and service are gone.
        home.pause().stop().destroy();
        service.destroy();
        SugarContext.terminate();
    }

    /**
     * Saves a goal on the user's device target; screens opened after the save show the Best mark
     * against it, so tests call this before open.
     */
    private void target(int type, int value) {
        user.Device.Target.Type = type;
        user.Device.Target.Value = value;
        user.Device.Target.save();
    }

    /** Clicks a view of a screen and opens the screen it starts. */
    private static AppCompatActivity open(Activity from, View view) throws Exception {
        // The new activity is built from the very intent the click started, so its extras reach
        // the screen; if the click starts nothing, next is null and the call throws.
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started class is not an AppCompatActivity,
        // which the tab helpers need.
        AppCompatActivity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(AppCompatActivity.class), next).setup().get();
        AppRun.idle(100);
        return screen;
    }

    /** Selects a tab and gives the page it shows. */
    private static Fragment tab(View tabs, FragmentManager pages, int position) {
        ((TabLayout) tabs).getTabAt(position).select();
        AppRun.idle(100);
        // Only the page whose user-visible hint is set counts, because the manager can hold other
        // pages as well; with none visible the result is null and the screen overload fails on
        // getView.
        for (Fragment page : pages.getFragments()) if (page.getUserVisibleHint()) return page;
        return null;
    }

    private static View tab(AppCompatActivity screen, int position) {
        return tab(screen.findViewById(R.id.tabs), screen.getSupportFragmentManager(), position).getView();
    }

    /** Clicks a row of a page's list, which moves the page to that row's period. */
    private static View row(View page, int position) {
        ListView list = page.findViewById(R.id.listview);
        // The position serves as child index, adapter position and id at once, which holds only
        // while the list shows its first row at the top.
        list.performItemClick(list.getChildAt(position), position, position);
        return page;
    }

    private static View click(View page, int id) {
        page.findViewById(id).performClick();
        return page;
    }

    /** A page as it reads: its texts, then the entries charted other than 0, their count and the axis top. */
    private static String read(View page) {
        // Line breaks in the texts become spaces so that a whole page compares as one line.
        StringBuilder out = new StringBuilder(AppRun.texts(page).replace('\n', ' '));
        BarLineChartBase<?> chart = page.findViewById(R.id.chart);
        // Only the first data set is read.
        IDataSet<?> set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float[] stack = e instanceof BarEntry ? ((BarEntry) e).getYVals() : null;
            // Zero entries are skipped but still counted in "of N", so an empty day reads "of 24"
            // with no pairs, while a stacked bar prints every part, as in 2.0=[2.0, 1.5, 0.5].
            if (e.getY() != 0) out.append(e.getX()).append('=').append(stack != null ? Arrays.toString(stack) : round(e.getY())).append(' ');
        }
        // The axis top is rounded like the values, so a top such as 5.59 compares exactly.
        return out.append("of ").append(set.getEntryCount()).append(", top ").append(round(chart.getAxisLeft().getAxisMaximum())).toString();
    }

    /** The rows a page's list shows once it is laid out. */
    private static String list(View page) {
        AppRun.idle(100);
        // trim drops the space left by the last row.
        return AppRun.texts(page.findViewById(R.id.listview)).replace('\n', ' ').trim();
    }

    /** The band sends one more record, 4000 steps and 3.2 km at 10:00 on the date, as a sync does. */
    private void sync(int date) {
        // The 160 after 3200 is the kcal the calories lists then show, as in "Type 06/01 160 kcal"
        // after sync(240601).
        band.send("A,144," + date + ",100000,4000,0,3200,160,0,0,0," + STATUS_WAKE + ",0,255,255*00");
        AppRun.idle(100);
    }

    private static float round(float value) {
        // Keeps two decimals: 7.3319 becomes 733 and then 7.33, and float noise such as 8.099999
        // reads 8.1.
        return Math.round(value * 100) / 100f;
    }

    /** Today plus the given days, as the day charts title it. */
    private static String day(int days) {
        Calendar day = Calendar.getInstance();
        // Calendar.add carries across months and years, so day(-1) on the 1st gives the last day
        // of the month before.
        day.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
    }

    @Test
    public void stepsChartEachPeriodFromTheStoredTotalsWithTheStepTargetCrown() throws Exception {
        // Day list rows come newest first, so row 0 is 05/15, whose 24 hourly bars hold only hour
        // 10.
        AppCompatActivity steps = open(home.get(), home.get().findViewById(R.id.ll_steps));
        String days = " Type 05/15 Best 12000 steps Type 05/14 3500 steps Type 04/20 3000 steps ";
        assertEquals("502.0 kcal 12000 steps 9.0 km < 2024/05/15 >" + days + "10.0=12000.0 of 24, top 12000.0",
                read(row(tab(steps, 0), 0)));
        // One step back gives 05/14, and its axis stays at 10000 though the tallest bar is 2000.
        assertEquals("151.0 kcal 3500 steps 2.8 km < 2024/05/14 >" + days + "9.0=1500.0 14.0=2000.0 of 24, top 10000.0",
                read(click(tab(steps, 0), R.id.btn_chart_prev)));
        // Week bars count days from Sunday 05/12, so Tuesday 05/14 is 2.0 and 05/15 is 3.0; 15500
        // over 7 days gives the 2214 average.
        assertEquals("Kcal 653.0 kcal Steps 15500 Weekly avg 2214 steps Distance 11.8 km < 2024/05/12-05/18 > Type 05/12-05/18 15500 steps"
                + " Type 04/14-04/20 3000 steps 2.0=3500.0 3.0=12000.0 of 7, top 12000.0", read(row(tab(steps, 1), 0)));
        // April has 30 bars with the 20th at index 19, and 3000 over 30 days gives the 100
        // average.
        assertEquals("Kcal 120.0 kcal Steps 3000 Monthly avg 100 steps Distance 2.4 km < 2024/04 > Type 2024/05 15500 steps"
                + " Type 2024/04 3000 steps 19.0=3000.0 of 30, top 6000.0", read(click(row(tab(steps, 2), 0), R.id.btn_chart_prev)));
        // Months count from 0, so April is 3.0 and May 4.0, and the year adds 3000 + 3500 + 12000
        // = 18500.
        assertEquals("Kcal 773.0 kcal Steps 18500 Yearly avg 50 steps Distance 14.2 km < 2024 > Type 2024 18500 steps"
                + " 3.0=3000.0 4.0=15500.0 of 12, top 15500.0", read(row(tab(steps, 3), 0)));
    }

    @Test
    public void stepsListsTakeTheRecordsSyncedWhileTheyShow() throws Exception {
        AppCompatActivity steps = open(home.get(), home.get().findViewById(R.id.ll_steps));
        View week = tab(steps, 1);
        // 230101 is a Sunday, so its week row reads 01/01-01/07 and sorts last.
        sync(230101);
        // The list is read after the page moves, and by then it holds the record synced while the
        // page was shown.
        assertEquals("Type 05/12-05/18 15500 steps Type 04/14-04/20 3000 steps Type 01/01-01/07 4000 steps",
                list(click(week, R.id.btn_chart_prev)));
        assertEquals("Type 05/15 Best 12000 steps Type 05/14 3500 steps Type 04/20 3000 steps Type 01/01 4000 steps",
                list(click(tab(steps, 0), R.id.btn_chart_prev)));
        View year = tab(steps, 3);
        // A second sync on the year page adds 2022, while 2023 keeps the earlier 4000 steps.
        sync(221231);
        assertEquals("Type 2024 18500 steps Type 2023 4000 steps Type 2022 4000 steps", list(click(year, R.id.btn_chart_prev)));
    }

    @Test
    public void distanceChartsMetresByHourAndKmByPeriodWithTheDistanceTargetCrown() throws Exception {
        // The target of 8 km is set before the screens open, and the 9.00 km day carries Best.
        target(DeviceSettingTargetModel.TYPE_DISTANCE, 8);
        AppCompatActivity steps = open(home.get(), home.get().findViewById(R.id.ll_steps));
        // btn_right on the steps day page opens the distance screen.
        AppCompatActivity distance = open(steps, tab(steps, 0).findViewById(R.id.btn_right));
        // The day chart counts metres per hour (800 + 400 = 1200 in hour 9), while the period
        // charts below count km.
        assertEquals("Steps 3500 steps Distance 2.80 km Kcal 151.0 kcal < 2024/05/14 > Type 05/15 Best 9.00 km Type 05/14 2.80 km"
                + " Type 04/20 2.40 km 9.0=1200.0 14.0=1600.0 of 24, top 1600.0", read(row(tab(distance, 0), 1)));
        // 11.8 km over 7 days gives the 1.69 weekly average.
        assertEquals("Steps 15500 steps Distance 11.80 Weekly avg 1.69 km Kcal 653.00 kcal < 2024/05/12-05/18 > Type 05/12-05/18 11.80 km"
                + " Type 04/14-04/20 2.40 km 2.0=2.8 3.0=9.0 of 7, top 9.0", read(row(tab(distance, 1), 0)));
        // Month bars count from the 1st, so 05/14 is 13.0, and 11.8 km over 31 days gives 0.38.
        assertEquals("Steps 15500 steps Distance 11.80 Monthly avg 0.38 km Kcal 653.00 kcal < 2024/05 > Type 2024/05 11.80 km"
                + " Type 2024/04 2.40 km 13.0=2.8 14.0=9.0 of 31, top 9.0", read(row(tab(distance, 2), 0)));
        assertEquals("Steps 18500 steps Distance 14.20 Yearly avg 0.04 km Kcal 773.00 kcal < 2024 > Type 2024 14.20 km"
                + " 3.0=2.4 4.0=11.8 of 12, top 11.8", read(row(tab(distance, 3), 0)));
    }

    @Test
    public void caloriesChartEachPeriodWithTheCalorieTargetCrown() throws Exception {
        target(DeviceSettingTargetModel.TYPE_CALORIES, 4);
        AppCompatActivity calories = open(home.get(), home.get().findViewById(R.id.ll_calories));
        // Hour 1 shows 2.0, the kcal of the 10000 deep-sleep row, so sleep rows count on this
        // chart too.
        assertEquals("9.0 km 502.0 kcal 12000 steps < 2024/05/15 > Type 05/15 Best 502 kcal Type 05/14 151 kcal Type 04/20 120 kcal"
                + " 1.0=2.0 10.0=500.0 of 24, top 500.0", read(row(tab(calories, 0), 0)));
        // 653 is 151 + 502, and 653 over 7 days is about 93.3.
        assertEquals("Distance 11.8 km Kcal 653.0 Weekly avg 93.3 kcal Steps 15500 < 2024/05/12-05/18 > Type 05/12-05/18 653 kcal"
                + " Type 04/14-04/20 120 kcal 2.0=151.0 3.0=502.0 of 7, top 502.0", read(row(tab(calories, 1), 0)));
        assertEquals("Distance 11.8 km Kcal 653.0 Monthly avg 21.1 kcal Steps 15500 < 2024/05 > Type 2024/05 653 kcal"
                + " Type 2024/04 120 kcal 13.0=151.0 14.0=502.0 of 31, top 502.0", read(row(tab(calories, 2), 0)));
        assertEquals("Distance 14.2 km Kcal 773.0 Yearly avg 2.1 kcal Steps 18500 < 2024 > Type 2024 773 kcal"
                + " 3.0=120.0 4.0=653.0 of 12, top 653.0", read(row(tab(calories, 3), 0)));
    }

    @Test
    public void heartChartsTodaysSpO2AndHeartRateReadingsByTimeOfDay() throws Exception {
        View day = tab(open(home.get(), home.get().findViewById(R.id.ll_heart)), 0);
        // btn_right switches the day to SpO2; the one 0810 reading plots at 8.1, with a copy of
        // its value 0.01 earlier at 8.09.
        assertEquals("Heart SpO2 < " + day(0) + " - SpO2 > 8.09=97.0 8.1=97.0 of 2, top 110.0", read(click(day, R.id.btn_right)));
        day = tab(open(home.get(), home.get().findViewById(R.id.ll_heart)), 0);
        // The reopened screen shows the SpO2 button still selected, so the choice outlives the
        // screen.
        assertEquals(R.drawable.ic_heart_o2_select, shadowOf(day.findViewById(R.id.btn_right).getBackground()).getCreatedFromResId());
        // btn_left brings back heart rate: 0800 and 0900 plot at 8.0 and 9.0, with the lead copy
        // at 7.99.
        assertEquals("Heart SpO2 < " + day(0) + " - Heart rate > 7.99=72.0 8.0=72.0 9.0=80.0 of 3, top 110.0",
                read(click(day, R.id.btn_left)));
    }

    @Test
    public void fatigueShowsTheLatestReadingAndChartOfTheTypeChosen() throws Exception {
        View day = tab(open(home.get(), home.get().findViewById(R.id.ll_fatigue)), 0);
        // With stress chosen the headline shows 85, the stress of the later 905 reading, and the
        // 805 reading is led by a copy at 8.04.
        assertEquals("Fatigue 85 Stress < " + day(0) + " - Stress > Stress level measured by the band. Lower is better."
                + " 8.04=55.0 8.05=55.0 9.05=85.0 of 3, top 110.0", read(click(day, R.id.btn_right)));
        day = tab(open(home.get(), home.get().findViewById(R.id.ll_fatigue)), 0);
        assertEquals(R.drawable.ic_stress_select2, shadowOf(day.findViewById(R.id.btn_right).getBackground()).getCreatedFromResId());
        assertEquals("Fatigue 70 Stress < " + day(0) + " - Fatigue > Fatigue level measured by the band. Lower is better."
                + " 8.04=40.0 8.05=40.0 9.05=70.0 of 3, top 110.0", read(click(day, R.id.btn_left)));
        // Yesterday has no readings, so the headline loses its number and the title moves to
        // day(-1).
        assertTrue(read(click(day, R.id.btn_chart_prev)).startsWith("Fatigue Stress < " + day(-1)));
    }

    @Test
    public void sleepPageChartsTheNightsRecordsAndDeepLightAwakeHoursPerPeriod() {
        // Sleep is the home screen's second tab, and its period tabs live in its own child
        // fragment manager, which is why the three-argument tab is used.
        Fragment sleep = tab(home.get().findViewById(R.id.home_tabs), home.get().getSupportFragmentManager(), 1);
        View tabs = sleep.getView().findViewById(R.id.tabs);
        FragmentManager pages = sleep.getChildFragmentManager();
        // Row 1 picks 05/14, the evening the night begins; its four records give four bars, and
        // its hour figures total 4.0, split 2.0, 1.5 and 0.5 in the stacked period bars.
        assertEquals("< 2024/05/14 > Daily 05/15 0.0 Hrs 0.0 Hrs 0.0 Hrs 0.0 Hrs 05/14 4.0 Hrs 2.0 Hrs 1.5 Hrs 0.5 Hrs"
                + " 04/20 0.0 Hrs 0.0 Hrs 0.0 Hrs 0.0 Hrs 0.0=800.0 1.0=800.0 2.0=1000.0 3.0=800.0 of 4, top 1000.0",
                read(row(tab(tabs, pages, 0).getView(), 1)));
        // The night sits at index 2, Tuesday, and the sleep period axes top at 8.0, unlike the day
        // chart's 1000.
        assertEquals("< 2024/05/12-05/18 > Weekly avg 05/12-05/18 4.0 Hrs 2.0 Hrs 1.5 Hrs 0.5 Hrs 04/14-04/20 0.0 Hrs 0.0 Hrs 0.0 Hrs"
                + " 0.0 Hrs 2.0=[2.0, 1.5, 0.5] of 7, top 8.0", read(row(tab(tabs, pages, 1).getView(), 0)));
        assertEquals("< 2024/05 > Monthly avg 2024/05 4.0 Hrs 2.0 Hrs 1.5 Hrs 0.5 Hrs 2024/04 0.0 Hrs 0.0 Hrs 0.0 Hrs 0.0 Hrs"
                + " 13.0=[2.0, 1.5, 0.5] of 31, top 8.0", read(row(tab(tabs, pages, 2).getView(), 0)));
        assertEquals("< 2024 > Yearly avg 2024 4.0 Hrs 2.0 Hrs 1.5 Hrs 0.5 Hrs 4.0=[2.0, 1.5, 0.5] of 12, top 8.0",
                read(row(tab(tabs, pages, 3).getView(), 0)));
    }

    @Test
    public void imperialUnitsShowAndChartMiles() throws Exception {
        // The unit is saved before the steps screen opens; 9.0 km then reads 5.6 mi on the steps
        // page and 5.59 on the distance lists.
        user.Device.Unit = UserModel.UNIT_IMPERIAL;
        user.Device.save();
        AppCompatActivity steps = open(home.get(), home.get().findViewById(R.id.ll_steps));
        assertEquals("502.0 kcal 12000 steps 5.6 mi < 2024/05/15 > Type 05/15 Best 12000 steps Type 05/14 3500 steps"
                + " Type 04/20 3000 steps 10.0=12000.0 of 24, top 12000.0", read(row(tab(steps, 0), 0)));
        AppCompatActivity distance = open(steps, tab(steps, 0).findViewById(R.id.btn_right));
        // 11.8 km becomes 7.33 mi, and 7.33 over 7 days gives the 1.05 average.
        assertEquals("Steps 15500 steps Distance 7.33 Weekly avg 1.05 mi Kcal 653.00 kcal < 2024/05/12-05/18 > Type 05/12-05/18 7.33 mi"
                + " Type 04/14-04/20 1.49 mi 2.0=1.74 3.0=5.59 of 7, top 5.59", read(row(tab(distance, 1), 0)));
        AppCompatActivity calories = open(distance, tab(distance, 1).findViewById(R.id.btn_right));
        // Calories keep kcal, and only the distance text turns to miles, 14.2 km as 8.8 mi.
        assertEquals("Distance 8.8 mi Kcal 773.0 Yearly avg 2.1 kcal Steps 18500 < 2024 > Type 2024 773 kcal"
                + " 3.0=120.0 4.0=653.0 of 12, top 653.0", read(row(tab(calories, 3), 0)));
    }

    @Test
    public void imperialDistanceDayListShowsMiles() throws Exception {
        user.Device.Unit = UserModel.UNIT_IMPERIAL;
        user.Device.save();
        AppCompatActivity steps = open(home.get(), home.get().findViewById(R.id.ll_steps));
        AppCompatActivity distance = open(steps, tab(steps, 0).findViewById(R.id.btn_right));
        assertEquals("Type 05/15 5.59 mi Type 05/14 1.74 mi Type 04/20 1.49 mi", list(tab(distance, 0)));
    }

    @Test
    public void periodsWithoutRecordsShowZerosAndEmptyCharts() throws Exception {
        AppCompatActivity steps = open(home.get(), home.get().findViewById(R.id.ll_steps));
        // Past the newest day comes 05/16, with zero totals and 24 bars that are all 0, and the
        // axis stays at 10000.
        assertEquals("0 kcal 0 steps 0 km < 2024/05/16 > Type 05/15 Best 12000 steps Type 05/14 3500 steps Type 04/20 3000 steps"
                + " of 24, top 10000.0", read(click(row(tab(steps, 0), 0), R.id.btn_chart_next)));
        assertEquals("Kcal 0 kcal Steps 0 Weekly avg 0 steps Distance 0 km < 2024/05/05-05/11 > Type 05/12-05/18 15500 steps"
                + " Type 04/14-04/20 3000 steps of 7, top 10000.0", read(click(row(tab(steps, 1), 0), R.id.btn_chart_prev)));
        // The empty year tops at 6000, not the 10000 of the empty day and week.
        assertEquals("Kcal 0 kcal Steps 0 Yearly avg 0 steps Distance 0 km < 2023 > Type 2024 18500 steps of 12, top 6000.0",
                read(click(row(tab(steps, 3), 0), R.id.btn_chart_prev)));
        View heart = tab(open(home.get(), home.get().findViewById(R.id.ll_heart)), 0);
        // Heart rate for yesterday gives 11 entries, all of them 0.
        assertEquals("Heart SpO2 < " + day(-1) + " - Heart rate > of 11, top 110.0", read(click(click(heart, R.id.btn_left), R.id.btn_chart_prev)));
    }

    /** Moves a page to its previous period and lets its list lay out the rows it then holds. */
    private static View prev(View page) {
        click(page, R.id.btn_chart_prev);
        AppRun.idle(100);
        return page;
    }

    /** This week, Sunday to Saturday, as the week charts title it. */
    private static String week() {
        Calendar sunday = Calendar.getInstance();
        // Adding SUNDAY minus today's DAY_OF_WEEK always lands on the Sunday at or before today,
        // whatever day the locale starts its week on: a Wednesday (4) goes back 3 days, and a
        // Sunday stays put.
        sunday.add(Calendar.DATE, Calendar.SUNDAY - sunday.get(Calendar.DAY_OF_WEEK));
        Calendar saturday = (Calendar) sunday.clone();
        saturday.add(Calendar.DATE, 6);
        // The end keeps its year only when Saturday is in the next year, so a week from 12/29 to
        // 01/04 prints the full date on both ends.
        String end = sunday.get(Calendar.YEAR) == saturday.get(Calendar.YEAR) ? "MM/dd" : "yyyy/MM/dd";
        return new SimpleDateFormat("yyyy/MM/dd").format(sunday.getTime()) + "-" + new SimpleDateFormat(end).format(saturday.getTime());
    }

    @Test
    public void fatigueChartScalesFromZeroSoReadingsBelow70Show() throws Exception {
        View day = tab(open(home.get(), home.get().findViewById(R.id.ll_fatigue)), 0);
        BarLineChartBase<?> chart = click(day, R.id.btn_left).findViewById(R.id.chart);
        // btn_left picks fatigue, whose readings are 40 and 70, and the axis must start at exactly
        // 0.
        assertEquals(0, chart.getAxisLeft().getAxisMinimum(), 0);
    }

    @Test
    public void caloriesListsGainTheRecordsTheBandSyncsWhileTheScreenIsOpen() throws Exception {
        AppCompatActivity calories = open(home.get(), home.get().findViewById(R.id.ll_calories));
        // 240601 is a Saturday, so it ends the week from 05/26 and tops the newest-first lists.
        sync(240601);
        assertTrue(read(prev(tab(calories, 0))).contains("Type 06/01 160 kcal Type 05/15 502 kcal"));
        assertTrue(read(prev(tab(calories, 1))).contains("Type 05/26-06/01 160 kcal Type 05/12-05/18 653 kcal"));
    }

    @Test
    public void sleepListsGainTheDaysTheBandSendsWhileThePageIsOpen() {
        Fragment sleep = tab(home.get().findViewById(R.id.home_tabs), home.get().getSupportFragmentManager(), 1);
        View tabs = sleep.getView().findViewById(R.id.tabs);
        FragmentManager pages = sleep.getChildFragmentManager();
        sync(240601);
        // A synced day with only an awake record still gets a sleep row, with 0.0 hours.
        assertTrue(read(prev(tab(tabs, pages, 0).getView())).contains("Daily 06/01 0.0 Hrs"));
        assertTrue(read(prev(tab(tabs, pages, 1).getView())).contains("Weekly avg 05/26-06/01 0.0 Hrs"));
    }

    @Test
    public void weekChartsRunSundayToSaturdayInAMondayFirstLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Locale.setDefault applies to the whole process, so the old default goes back in finally
        // even when an assertion fails.
        Locale.setDefault(new Locale("en", "GB"));
        // A second HomeActivity is built after the change, so the screens it opens are made under
        // en-GB, where weeks begin on Monday.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            AppRun.idle(100);
            AppCompatActivity steps = open(again.get(), again.get().findViewById(R.id.ll_steps));
            assertEquals(week(), ((TextView) tab(steps, 1).findViewById(R.id.txt_chart_current)).getText().toString());
            // The distance, calories and sleep week pages must all title the same
            // Sunday-to-Saturday week.
            assertTrue(read(tab(open(steps, tab(steps, 0).findViewById(R.id.btn_right)), 1)).contains("< " + week() + " >"));
            assertTrue(read(tab(open(again.get(), again.get().findViewById(R.id.ll_calories)), 1)).contains("< " + week() + " >"));
            Fragment sleep = tab(again.get().findViewById(R.id.home_tabs), again.get().getSupportFragmentManager(), 1);
            View week = tab(sleep.getView().findViewById(R.id.tabs), sleep.getChildFragmentManager(), 1).getView();
            assertTrue(read(week).startsWith("< " + week() + " >"));
            // Row 0 of the sleep week list still leads to the week from Sunday 05/12, with the
            // night at index 2.
            assertEquals("< 2024/05/12-05/18 > Weekly avg 05/12-05/18 4.0 Hrs 2.0 Hrs 1.5 Hrs 0.5 Hrs 04/14-04/20 0.0 Hrs 0.0 Hrs 0.0 Hrs"
                    + " 0.0 Hrs 2.0=[2.0, 1.5, 0.5] of 7, top 8.0", read(row(week, 0)));
        } finally {
            again.pause().stop().destroy();
            Locale.setDefault(locale);
        }
    }
}
