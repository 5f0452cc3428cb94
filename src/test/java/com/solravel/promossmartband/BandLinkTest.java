/*
 * Drives the band link end to end with the Band object, which logs the commands the app writes in
 * `received`. The first test starts from an unbound user: it runs the scan, the tap that binds,
 * the connect, and the first commands. The second test gives the band stored records and readings
 * and checks the rows SmartBandService writes for each date key. The third test reads the live
 * values on HomeActivity through EventBus, as subscribed here. Every test first calls AppRun.host
 * and stores a user, because the screens and the service read the default user from the database.
 */
package com.solravel.promossmartband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.orm.SugarContext;
import com.solravel.promossmartband.BLE.HomeActivity;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.Event.Device_CurrentDataChangedEvent;
import com.solravel.promossmartband.Event.Device_FatigueEvent;
import com.solravel.promossmartband.Event.Device_HeartRateEvent;
import com.solravel.promossmartband.LOGIN.LaunchScreen;
import com.solravel.promossmartband.MODEL.DeviceDailyModel;
import com.solravel.promossmartband.MODEL.DeviceDailySleepModel;
import com.solravel.promossmartband.MODEL.DeviceHeartModel;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceMonthlyModel;
import com.solravel.promossmartband.MODEL.DeviceRawModel;
import com.solravel.promossmartband.MODEL.DeviceWeeklyModel;
import com.solravel.promossmartband.MODEL.DeviceYearlyModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.SETTINGS.DeviceConnection;
import com.solravel.promossmartband.SLEEP.SleepDayChartsFragment;
import com.solravel.promossmartband.SETTINGS.SettingHome;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.Band;

@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {
    /**
     * Serves both as the address the Band advertises and as the UUID stored on the bound device,
     * so the test can compare it with DeviceModel.UUID and MACAddress.
     */
    private static final String MAC = "C4:7C:8D:6A:12:34";
    private ServiceController<SmartBandService> service;
    private ActivityController<HomeActivity> home;
    /**
     * Filled by the subscribers below in arrival order; the third test compares the whole list, so
     * the order of events and their thread flags count.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // HomeActivity is torn down before the service, and only by the test that built it, since
        // the other tests leave the field null.
        if (home != null) home.pause().stop().destroy();
        if (service != null) service.destroy();
        EventBus.getDefault().unregister(this);
        // Closes the Sugar database, so the next test starts with a fresh store and not the rows
        // this test saved.
        SugarContext.terminate();
    }

    /**
     * Records the steps and whether the event was posted on the main looper; a delivery from a
     * Bluetooth or worker thread would show "main false".
     */
    @Subscribe
    public void on(Device_CurrentDataChangedEvent e) {
        events.add("current " + e.Steps + " main " + (Looper.myLooper() == Looper.getMainLooper()));
    }

    @Subscribe
    public void on(Device_HeartRateEvent e) {
        events.add("heart " + e.HeartRate + " main " + (Looper.myLooper() == Looper.getMainLooper()));
    }

    @Subscribe
    public void on(Device_FatigueEvent e) {
        events.add("fatigue " + e.Fatigue + "/" + e.Stress + " main " + (Looper.myLooper() == Looper.getMainLooper()));
    }

    /**
     * The user is stored with no MAC, so isBind is false. LaunchScreen therefore asks
     * DeviceConnection for a band, after its 1.5 s delay.
     */
    @Test
    public void bindsTheBandTheScanFindsThenConnectsAndSetsItsTime() {
        AppRun.host();
        Band band = new Band(MAC, "4.10");
        AppRun.user("ann@example.com", null, null);
        LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
        AppRun.idle(1500);
        Intent pick = shadowOf(launch).getNextStartedActivityForResult().intent;
        Activity connection = Robolectric.buildActivity(DeviceConnection.class, pick).setup().get();

        connection.findViewById(R.id.rl_start_search).performClick();
        // The scan has to be running before the band advertises, which is why the search area is
        // clicked first and the looper idled afterwards.
        band.advertise();
        AppRun.idle(100);
        ListView found = connection.findViewById(R.id.lv_listview);
        assertEquals("BLE-Band4.10", ((TextView) found.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        // Tapping the first row binds that band. The screen has to save the MAC, the advertised
        // name and the firmware "4.10" on the default user's device, then finish with RESULT_OK.
        found.getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(connection).getResultCode());
        assertTrue(connection.isFinishing());
        DeviceModel device = UserModel.GetDefaultUser().Device;
        assertTrue(device.isBind);
        assertEquals(MAC + " BLE-Band4.10 4.10", device.UUID + " " + device.DeviceName + " " + device.FirmwareVersion);

        // Handing RESULT_OK back to LaunchScreen stands in for the system delivering
        // DeviceConnection's result; only then does LaunchScreen start HomeActivity.
        shadowOf(launch).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(HomeActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        String today = new SimpleDateFormat("yyyy,MM,dd").format(new Date());
        // The service is created after the result, as HomeActivity would start it, and it connects
        // to the bound MAC within the following 100 ms.
        service = AppRun.bandService();
        AppRun.idle(100);
        assertEquals(SmartBandService.STATE_CONNECTED, SmartBandService.ConnectState);
        // The first command sets the clock, with today's date in yyyy,MM,dd order and three
        // two-digit time fields, e.g. "S,16,1,2024,05,15,09,30,00*E". The date is read before the
        // service starts, so a run that crosses midnight would fail this match.
        assertTrue(band.received.get(0), band.received.get(0).matches("S,16,1," + today + "(,\\d\\d){3}\\*E"));
        assertEquals("S,17*E", band.received.get(1));
        assertEquals(MAC, UserModel.GetDefaultUser().Device.MACAddress);
    }

    /**
     * Tue 14 to Wed 15 May 2024, the week of Sunday the 12th, with a night woken from 01:00 to 01:30;
     * malformed lines before a heart line; then a reconnect and the same records synced again.
     */
    @Test
    public void storesRecordsAndReadingsOnceUnderTheKeysTheChartsRead() {
        AppRun.host();
        Band band = new Band(MAC, "4.10");
        // Each record gives a date, a time, steps, distance, calories, a status and two readings.
        // The 255 values in the sleep rows appear in place of readings.
        band.record(240514, 220000, 100, 80, 5, DeviceRawModel.STATUS_WAKE, 255, 255);
        band.record(240514, 230000, 0, 0, 1, DeviceRawModel.STATUS_LIGHT_SLEEP, 255, 255);
        band.record(240515, 10000, 0, 0, 2, DeviceRawModel.STATUS_DEEP_SLEEP, 255, 255);
        band.record(240515, 13000, 0, 0, 0, DeviceRawModel.STATUS_WAKE, 255, 255);
        band.record(240515, 20000, 0, 0, 0, DeviceRawModel.STATUS_LIGHT_SLEEP, 255, 255);
        // Totals for 240515 go into a different daily row from those of the 240514 night. The
        // week, month and year rows add both days.
        band.record(240515, 80000, 500, 400, 20, DeviceRawModel.STATUS_WAKE, 70, 97);
        band.reading(240515, 805, 40, 55);
        // The device id, as a string, is the Device_id key of every aggregate row queried below.
        String device = String.valueOf(AppRun.user("ann@example.com", MAC, band.name).Device.getId());
        service = AppRun.bandService();
        AppRun.idle(100);
        // "A" and "A,144,240515*00" go first so that the later heart line shows that malformed
        // input neither stops parsing nor gets stored.
        band.send("A");
        band.send("A,144,240515*00");
        band.send("A,149,240515,0810,72*00");
        // Disconnect(true) drops the link, and the service reconnects and runs the whole sync a
        // second time, so every record and reading arrives twice.
        service.get().Disconnect(true);
        AppRun.idle(100);

        // The fourth command is again "S,17*E", which shows the link came back and the sync ran
        // again after the reconnect.
        assertEquals("S,17*E", band.received.get(3));
        assertEquals(SmartBandService.STATE_CONNECTED, SmartBandService.ConnectState);
        // There are six records but twelve arrivals. A count of 6 shows that re-synced raw rows
        // are not stored twice.
        assertEquals(6, DeviceRawModel.count(DeviceRawModel.class));
        DeviceDailyModel day = DeviceDailyModel.find(DeviceDailyModel.class, "Device_id = ? and Date = ?", device, "240514").get(0);
        // Day 240514 has steps 100, distance 80 and calories 5 + 1 = 6. The night that starts at
        // 23:00 is counted under this date: 120 deep, 90 light and the 30 minutes awake from 01:00
        // to 01:30.
        assertEquals("100 80 6 120 90 30", day.Steps + " " + day.Distance + " " + day.Calories + " " + day.Sleep_Deep + " " + day.Sleep_Light + " " + day.Sleep_Awake);
        DeviceWeeklyModel week = DeviceWeeklyModel.find(DeviceWeeklyModel.class, "Device_id = ? and Start_date = ?", device, "240512").get(0);
        // 12 May 2024 was a Sunday, so the week key is 240512 and the week ends on 240518. Steps
        // 100 + 500 = 600, distance 80 + 400 = 480, calories 5 + 1 + 2 + 0 + 0 + 20 = 28.
        assertEquals("240518 600 480 28 120 90 30", week.EndDate + " " + week.Steps + " " + week.Distance + " " + week.Calories + " " + week.Sleep_Deep + " " + week.Sleep_Light + " " + week.Sleep_Awake);
        // The month and year rows are keyed by their first day, 240501 and 240101, and hold the
        // same totals as the week, since all the data falls in one week.
        DeviceMonthlyModel month = DeviceMonthlyModel.find(DeviceMonthlyModel.class, "Device_id = ? and Date = ?", device, "240501").get(0);
        DeviceYearlyModel year = DeviceYearlyModel.find(DeviceYearlyModel.class, "Device_id = ? and Date = ?", device, "240101").get(0);
        assertEquals("600 120 600 30", month.Steps + " " + month.Sleep_Deep + " " + year.Steps + " " + year.Sleep_Awake);
        List<DeviceDailySleepModel> spans = DeviceDailySleepModel.find(DeviceDailySleepModel.class, "Daily_id = ?",
                new String[]{String.valueOf(day.getId())}, null, "Start_date,Start_time", null);
        assertEquals(2, spans.size());
        // The 30-minute wake splits the night. The first span runs from 23:00 to 01:00 with 120
        // deep and 60 light minutes, and a second span follows it.
        assertEquals("240514 230000 240515 10000 120 60", spans.get(0).StartDate + " " + spans.get(0).StartTime + " "
                + spans.get(0).EndDate + " " + spans.get(0).EndTime + " " + spans.get(0).Deep + " " + spans.get(0).Light);
        // Type 149 is the heart line at 08:10 with 72. The 08:05 reading of 40 and 55 is stored as
        // two rows, types 1641 and 1642. Each query takes the earliest row by Time.
        String[] types = {"149", "1641", "1642"};
        int[] values = {72, 40, 55};
        for (int i = 0; i < 3; i++)
            assertEquals(values[i], DeviceHeartModel.find(DeviceHeartModel.class, "Device_id = ? and Date = ? and Type = ?",
                    new String[]{device, "240515", types[i]}, null, "Time", null).get(0).Value);
    }

    /** HomeActivity opens first, as LaunchScreen opens it, and the service links and syncs after it. */
    @Test
    public void homePagesShowTheBandsLiveValuesFromEventsOnTheMainThreadAndTheSyncedNight() {
        AppRun.host();
        Band band = new Band(MAC, "4.10");
        Calendar day = Calendar.getInstance();
        // The records span yesterday 23:00 to today 09:00, so they form last night's sleep on the
        // day charts, and the 09:00 record gives today's 1234 steps and 45 kcal.
        int today = Integer.parseInt(new SimpleDateFormat("yyMMdd").format(day.getTime()));
        day.add(Calendar.DATE, -1);
        band.record(Integer.parseInt(new SimpleDateFormat("yyMMdd").format(day.getTime())), 230000, 0, 0, 0, DeviceRawModel.STATUS_LIGHT_SLEEP, 255, 255);
        band.record(today, 60000, 0, 0, 0, DeviceRawModel.STATUS_DEEP_SLEEP, 255, 255);
        band.record(today, 90000, 1234, 900, 45, DeviceRawModel.STATUS_WAKE, 68, 98);
        AppRun.user("ann@example.com", MAC, band.name);
        EventBus.getDefault().register(this);
        // The binder is registered before the service is created, so HomeActivity, set up first as
        // LaunchScreen opens it, can bind at once. The service is created and started only
        // afterwards.
        service = AppRun.bindable();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        service.create().startCommand(0, 1);
        AppRun.idle(100);
        band.send("A,149," + today + ",0905,72*00");
        band.send("A,164," + today + ",0905,40,55*00");
        AppRun.idle(100);

        // The three events arrive in order, each on the main thread: current data from the synced
        // record, then heart and fatigue from the two lines the band sends afterwards.
        assertEquals("[current 1234 main true, heart 72 main true, fatigue 40/55 main true]", events.toString());
        HomeActivity screen = home.get();
        assertEquals("1234 45.0 72 40", ((TextView) screen.findViewById(R.id.text_steps_num)).getText() + " "
                + ((TextView) screen.findViewById(R.id.text_kcal_num)).getText() + " "
                + ((TextView) screen.findViewById(R.id.text_heart_num)).getText() + " "
                + ((TextView) screen.findViewById(R.id.text_fatigue)).getText());
        // The sleep pages sit in the fragment at index 1. Its day chart should show two bars for
        // the synced night, and its list one entry.
        Fragment sleep = screen.getSupportFragmentManager().getFragments().get(1);
        for (Fragment page : sleep.getChildFragmentManager().getFragments())
            if (page instanceof SleepDayChartsFragment) {
                assertEquals(2, ((BarChart) page.getView().findViewById(R.id.chart)).getData().getDataSetByIndex(0).getEntryCount());
                assertEquals(1, ((ListView) page.getView().findViewById(R.id.listview)).getCount());
            }
        screen.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
