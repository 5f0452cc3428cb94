/*
 * Runs GPS workouts on HomeActivity's GPS page under Robolectric, with locations pushed into the
 * shadow LocationManager, a simulated band reached through SmartBandService, and speech captured
 * by the TextToSpeech shadow. Time moves only through AppRun.idle: go() alternates a location
 * every two seconds with one second of idle and a drain() that waits until EventBus's background
 * thread has handled everything posted so far, so the page, GPSTimerService and the band agree
 * before each check. start() launches GPSTimerService by hand from the intent the page sent, and
 * finish() tears it down. Results are read from page texts, map markers and polylines, stored
 * Sugar records and the sport lines the band received.
 */
package com.solravel.promossmartband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.orm.SugarContext;
import com.shawnlin.numberpicker.NumberPicker;
import com.solravel.promossmartband.BLE.HomeActivity;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.BLE.UartService;
import com.solravel.promossmartband.Event.Device_HeartRateEvent;
import com.solravel.promossmartband.GPS.GPSTimerService;
import com.solravel.promossmartband.GPS.GpsActivityDetails;
import com.solravel.promossmartband.GPS.GpsHomeFragment;
import com.solravel.promossmartband.MODEL.SportActivityModel;
import com.solravel.promossmartband.MODEL.SportActivityRawModel;
import com.solravel.promossmartband.MODEL.SportActivitySegmentModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.Utils.Global;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Band;

/** GPS workouts on HomeActivity's GPS page, on a route fed to the LocationManager going north from START. */
@RunWith(RobolectricTestRunner.class)
public class GpsWorkoutTest {
    static final String MAC = "C4:7C:8D:6A:12:34";
    /**
     * Latitude of the route's origin; every location lies due north of it at one longitude, and
     * 111195 metres per degree of latitude turns metres into degrees.
     */
    static final double START = 25.03;
    /** The first point of a workout at 3.33 m/s: its first fix, 6.66 m north. */
    static final double FIRST = START + 6.66 / 111195.0;
    /**
     * The Robolectric application, whose shadow grants permissions, records started and stopped
     * services and holds bound connections.
     */
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<HomeActivity> home;
    /**
     * Controller of the band service built by AppRun; destroyed in tearDown after the page.
     */
    ServiceController<SmartBandService> band;
    /**
     * Static so the static bandLines() can read what the band received.
     */
    static Band device;
    /**
     * Built by start() from the intent the page sent; null when no workout is running.
     */
    ServiceController<GPSTimerService> timer;
    GpsHomeFragment gps;
    View page;
    /**
     * Metres north of START of the latest location, summed by fix() over the whole test.
     */
    double north;

    @Before
    public void setUp() {
        AppRun.host();
        // Location is granted and the GPS provider enabled before the page exists, and a first
        // location is given at START, so the page finds GPS ready.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(0);
        // Clears the UartService singleton so this test's service opens a new link to its own
        // band.
        ReflectionHelpers.setStaticField(UartService.class, "instance", null);
        device = new Band(MAC, "4.10");
        AppRun.user("ann@example.com", MAC, device.name);
        band = AppRun.bandService();
        // Needed by drain(), whose latch is delivered to onDrain.
        EventBus.getDefault().register(this);
        openPage();
    }

    /** Opens HomeActivity on its GPS page. */
    void openPage() {
        // Also used by a test that reopens the page after destroying it.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TabLayout) home.get().findViewById(R.id.home_tabs)).getTabAt(2).select();
        AppRun.idle(1000);
        for (Fragment f : home.get().getSupportFragmentManager().getFragments())
            if (f instanceof GpsHomeFragment) gps = (GpsHomeFragment) f;
        // Every page lookup in the tests goes through this view.
        page = gps.getView();
    }

    @After
    public void tearDown() {
        // HomeActivity is destroyed before the services, so the page lets go of them first.
        home.pause().stop().destroy();
        // Null when no workout was started or finish() already destroyed the service.
        if (timer != null) timer.destroy();
        band.destroy();
        EventBus.getDefault().unregister(this);
        SugarContext.terminate();
    }

    /** Runs after every background event posted before it, e.g. GPSTimerService's pause and calorie reset. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDrain(CountDownLatch done) {
        // EventBus hands BACKGROUND events posted from the main thread to one background thread in
        // order, so this runs only after those posted before the latch.
        done.countDown();
    }

    void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        EventBus.getDefault().post(done);
        // Fails the test if the background queue has not reached the latch within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    LocationManager locations() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The next fix, the given metres further north. */
    void fix(double metres) {
        // Distances add up, so fix(0) repeats the current position, as go() does at speed 0.
        north += metres;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(START + north / 111195.0);
        l.setLongitude(121.56);
        // Stamped with SystemClock.elapsedRealtime, so successive locations carry the test's
        // clock.
        l.setTime(SystemClock.elapsedRealtime());
        shadowOf(locations()).simulateLocation(l);
    }

    /** The given seconds at the given speed, a fix every 2 s. */
    void go(int seconds, double metresPerSecond) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            // Locations fall on even seconds at twice the speed in metres, e.g. 3.33 m/s gives
            // 6.66 m each; 60 seconds give 30 of them.
            if (i % 2 == 0) fix(2 * metresPerSecond);
            AppRun.idle(1000);
            // Each simulated second ends only once the background events it caused have been
            // handled.
            drain();
        }
    }

    String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    Dialog open(int id) {
        page.findViewById(id).performClick();
        // Gives the dialog the click opens time to show before it is taken as the latest.
        AppRun.idle(20);
        return ShadowDialog.getLatestDialog();
    }

    static void pick(Dialog dialog, int row) {
        ListView list = dialog.findViewById(R.id.list_alert);
        // Clicks the row's child view at its position, with the row index doubling as id.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** Voice on, reminder type (0 distance, 1 time) with its value's index, and the content rows to tick. */
    void remind(int type, int value, int... rows) {
        ToggleButton voice = page.findViewById(R.id.toggle_voice);
        voice.setPressed(true);
        voice.performClick();
        Dialog dialog = open(R.id.rl_period_section);
        // Row 0 chooses distance reminders and row 1 time; OK here opens a number picker for the
        // value.
        pick(dialog, type);
        dialog.findViewById(R.id.btn_ok).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(value);
        dialog.findViewById(R.id.btn_ok).performClick();
        dialog = open(R.id.rl_data_section);
        ListView list = dialog.findViewById(R.id.list_alert);
        // Each listed row's checkbox is toggled; rows not listed keep their state.
        for (int row : rows) list.getChildAt(row).findViewById(R.id.chbContent).performClick();
        pick(dialog, 0);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Start, then the host runs the GPSTimerService the page started: half a second off the page's
     * one-second task, so that each second the page shows what the service has counted; frames
     * then take no time of their own, so the two stay apart.
     */
    void start() {
        ShadowChoreographer.setPaused(true);
        AppRun.idle(500);
        page.findViewById(R.id.btn_gpsstart).performClick();
        Intent started;
        // Robolectric records but does not run started services, so the queue is read until the
        // GPSTimerService intent appears; other services started earlier are skipped, and an empty
        // queue ends in a NullPointerException.
        do started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(GPSTimerService.class.getName()));
        // The service is created and handed the page's own intent, with flags 0 and start id 1.
        timer = Robolectric.buildService(GPSTimerService.class, started).create().startCommand(0, 1);
        AppRun.idle(500);
    }

    /** Pause, Finish, and the finish dialog's choice; a discard or save stops GPSTimerService. */
    void finish(int choice) throws InterruptedException {
        // The finish button is offered while paused, so the workout is paused first.
        page.findViewById(R.id.btn_pause).performClick();
        Dialog dialog = open(R.id.btn_finish);
        dialog.findViewById(choice).performClick();
        // The choice's background work must be handled before the stopped service is checked.
        drain();
        // getNextStoppedService reads Robolectric's record of stop requests, which a discard or
        // save must make for GPSTimerService.
        assertEquals(GPSTimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Robolectric does not destroy a stopped service itself, so its controller is destroyed
        // here and cleared for tearDown.
        timer.destroy();
        timer = null;
    }

    GoogleMap map() {
        // The track sits in a child fragment in frame1, whose own child fragment manager holds the
        // map fragment.
        Fragment track = gps.getChildFragmentManager().findFragmentById(R.id.frame1);
        return ((SupportMapFragment) track.getChildFragmentManager().findFragmentById(R.id.map)).getStandInMap();
    }

    /** The lines the app wrote (or would write, with the band away) to the band. */
    /** The sport lines the band stand-in was told. */
    static List<String> bandLines() {
        List<String> lines = new ArrayList<>();
        for (String line : device.received)
            if (Integer.parseInt(line.split("[,*]")[1]) >= SmartBandService.CMD_ID_SPORT_START) lines.add(line);
        return lines;
    }

    static List<String> spoken() {
        // Reads the latest TextToSpeech instance created, so the page's voice must be the last one
        // made.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    static <T> T last(List<T> list) {
        // Throws on an empty list.
        return list.get(list.size() - 1);
    }

    @Test
    public void choiceOfSportAndRemindersGivesAVoiceReportAtEachReminder() throws Exception {
        assertEquals("Walk\nOFF\nDistance - 1.00 km\nTime\nStart\n", AppRun.texts(page));
        Dialog sport = open(R.id.rl_walk);
        // Row 1 of the sport dialog is Run.
        pick(sport, 1);
        sport.findViewById(R.id.btn_ok).performClick();
        // A 30-second time reminder with content rows 1 and 4 ticked.
        remind(1, 0, 1, 4);
        assertEquals("Run", text(R.id.textView6));
        assertEquals("Time - 00:00:30", text(R.id.txt_period_type));
        assertEquals("Time, Distance, Calories", text(R.id.txt_data));

        start();
        // Thirty seconds hold 15 locations, the first being the start point, so 14 steps of 6.66 m
        // make 93 m, spoken as 0.09 km; the minute has 29 steps, 193 m, 0.19 km.
        go(60, 3.33);
        // The first sport line carries the chosen sport: 1 for Run here, 0 for the default Walk in
        // the other tests.
        assertEquals("S,29,1*E", bandLines().get(0));
        assertEquals(Arrays.asList("Workout started.",
                "Segment 1. Distance 0.09 kilometers. Time 30 seconds. Calories 5. ",
                "Segment 2. Distance 0.19 kilometers. Time 1 minutes 0 seconds. Calories 11. "), spoken());
    }

    @Test
    public void workoutShowsTimeDistanceKcalHeartAndTrackAndSyncsTheBand() throws Exception {
        start();
        go(30, 3.33);
        // A heart rate from the band halfway through shows on the page.
        EventBus.getDefault().post(new Device_HeartRateEvent(121));
        go(30, 3.33);
        assertEquals("0:01:00", text(R.id.txt_timer));
        assertEquals("0.19", text(R.id.txt_distance));
        assertEquals("11", text(R.id.txt_calories));
        assertEquals("121", text(R.id.txt_heart));
        assertEquals("Avg pace", text(R.id.lbl_avg_speed));
        // Pace is time over distance: 60 s over 0.193 km is about 310.6 s per km, shown as 5:11.
        assertEquals("5:11", text(R.id.txt_avg_speed));
        EventBus.getDefault().post(new Device_HeartRateEvent(190));
        // A reading of 190 is not shown; the heart field falls to 0.
        assertEquals("0", text(R.id.txt_heart));

        GoogleMap map = map();
        // Marker 0 sits at the current position and marker 1 at the workout's first location,
        // where the camera also stays.
        assertEquals(2, map.getMarkers().size());
        assertEquals(START + north / 111195.0, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(FIRST, map.getMarkers().get(1).getPosition().latitude, 1e-9);
        // At least one polyline per step between locations, 29 over the minute.
        assertTrue(map.getPolylines().size() >= 29);
        assertEquals(FIRST, map.getCameraPosition().target.latitude, 1e-9);

        List<String> lines = bandLines();
        assertEquals("S,29,0*E", lines.get(0));
        assertEquals("S,31,0,59,192,11.7,9*E", last(lines));
    }

    @Test
    public void pauseHoldsTheWorkoutAndResumeGoesOn() throws Exception {
        start();
        // Twenty seconds give ten locations and nine steps, 60 m.
        go(20, 3.33);
        page.findViewById(R.id.btn_pause).performClick();
        // The pause's background work must be handled before the band lines are counted.
        drain();
        int synced = bandLines().size();
        // Zero speed repeats the last position, so locations keep coming while paused without
        // moving.
        go(10, 0);
        // Paused seconds add neither time nor band lines.
        assertEquals("0:00:20", text(R.id.txt_timer));
        assertEquals(synced, bandLines().size());
        assertTrue(page.findViewById(R.id.btn_finish).isShown());

        page.findViewById(R.id.btn_resume).performClick();
        drain();
        go(10, 3.33);
        assertEquals("0:00:30", text(R.id.txt_timer));
        // Resume adds five steps to the nine before the pause: 14 times 6.66 is 93 m, 0.09 km; the
        // paused locations add nothing.
        assertEquals("0.09", text(R.id.txt_distance));
        assertTrue(page.findViewById(R.id.btn_pause).isShown());

        page.findViewById(R.id.btn_pause).performClick();
        // Choosing no in the finish dialog returns to the running workout, which goes on from
        // 0:00:30.
        open(R.id.btn_finish).findViewById(R.id.rl_no).performClick();
        drain();
        go(10, 3.33);
        assertEquals("0:00:40", text(R.id.txt_timer));
        assertTrue(page.findViewById(R.id.btn_pause).isShown());
        assertFalse(page.findViewById(R.id.btn_finish).isShown());
    }

    /** Back from the location settings that the page's prompt opens, with no workout running. */
    @Test
    public void aResumeWithNoWorkoutShowsTheWorkoutThatStartRuns() throws Exception {
        Dialog sport = open(R.id.rl_walk);
        // Row 2 of the sport dialog, different from the default Walk, so the reset below shows.
        pick(sport, 2);
        sport.findViewById(R.id.btn_ok).performClick();
        remind(1, 0);
        // Pausing and resuming the activity stands for the return from location settings; with no
        // workout running the page resets to Walk with voice off.
        home.pause().resume();
        assertEquals("Walk OFF", text(R.id.textView6) + " " + text(R.id.toggle_voice));
        start();
        // The start line then carries sport 0, the Walk the page shows.
        assertEquals("S,29,0*E", bandLines().get(0));
    }

    /**
     * Leaving the page with no workout lets go of its voice, band service and GPS; then a page
     * opened before the first fix, the GPS switched off, and back from the settings with it on.
     */
    @Test
    public void thePageKeepsOneListenerPromptsOnlyOnResumeAndLetsAllGoWhenLeft() throws Exception {
        // Taken before the page is destroyed, so its shutdown can be checked afterwards.
        TextToSpeech voice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        home.pause().stop().destroy();
        assertTrue(shadowOf(voice).isShutdown());
        // No bound service and no location listener are left once the page is gone.
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(0, shadowOf(locations()).getLocationUpdateListeners().size());

        // With no last known location the reopened page starts without a position.
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        openPage();
        AppRun.idle(2000);
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppRun.idle(3000);
        // Switching GPS off while the page stays in front shows no new dialog; the prompt comes
        // only on resume.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home.pause().resume();
        // After resuming with GPS back on, the page holds one location listener, not one per
        // resume.
        assertEquals(1, shadowOf(locations()).getLocationUpdateListeners().size());
        // A first location lets the start button begin a workout at once.
        fix(0);
        AppRun.idle(20);
        page.findViewById(R.id.btn_gpsstart).performClick();
        assertTrue(page.findViewById(R.id.btn_pause).isShown());
    }

    @Test
    public void discardKeepsNothingAndTheNextWorkoutStartsFresh() throws Exception {
        // A 30-second time reminder, so the second workout's 25 seconds reach no reminder.
        remind(1, 0);
        start();
        go(40, 3.33);
        // rl_dont discards, so no SportActivityModel row is stored.
        finish(R.id.rl_dont);
        assertEquals(0, SportActivityModel.count(SportActivityModel.class));
        // Discarding ends the band's sport session with the same line a save sends.
        assertEquals("S,30*E", last(bandLines()));
        assertTrue(page.findViewById(R.id.btn_gpsstart).isShown());
        // The discarded track is cleared from the map.
        assertEquals(0, map().getPolylines().size());

        int before = bandLines().size();
        start();
        go(25, 3.33);
        assertEquals("0:00:25", text(R.id.txt_timer));
        // Twenty-five seconds give 13 locations, 12 steps of 6.66 m, 80 m, shown as 0.08.
        assertEquals("0.08", text(R.id.txt_distance));
        // Only the start announcement: no segment report carries over from the discarded workout.
        assertEquals("Workout started.", last(spoken()));
        // The fourth comma-separated field of every sport line after the new start line stays at
        // or below 25, the new workout's length, rather than going on from the 40 discarded
        // seconds.
        for (String line : bandLines().subList(before + 1, bandLines().size()))
            assertTrue(line, Integer.parseInt(line.split(",")[3]) <= 25);
        assertEquals(2, map().getMarkers().size());
    }

    @Test
    public void saveStoresTheRecordSegmentsAndPointsAndOpensItsDetails() throws Exception {
        // A 100-metre distance reminder, so the saved workout splits into segments at 100 m.
        remind(0, 0);
        start();
        go(60, 3.33);
        finish(R.id.rl_yes);
        assertEquals("S,30*E", last(bandLines()));

        SportActivityModel saved = SportActivityModel.first(SportActivityModel.class);
        assertEquals(0, saved.Type);
        assertEquals(60, saved.Timer);
        // 29 steps of 6.66 m make 193.14 m, within a metre of 193.
        assertEquals(193, saved.Distance, 1);
        assertEquals(11.5, saved.Calories, 1e-6);
        List<SportActivitySegmentModel> segments = SportActivitySegmentModel.listAll(SportActivitySegmentModel.class);
        assertEquals(2, segments.size());
        assertEquals(100, segments.get(0).Distance, 1e-6);
        // The second segment holds the rest, about 93 m.
        assertEquals(saved.Distance - 100, segments.get(1).Distance, 1e-6);
        List<SportActivityRawModel> points = SportActivityRawModel.listAll(SportActivityRawModel.class);
        // Stored points start at the workout's first location, not at START, and end at the last
        // one.
        assertEquals(FIRST, points.get(0).Lat, 1e-9);
        assertEquals(START + north / 111195.0, last(points).Lat, 1e-9);

        // A second of idle lets the save open the details screen.
        AppRun.idle(1000);
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(saved.getId().longValue(), next.getLongExtra(GpsActivityDetails.ARG_ACTIVITY_ID, 0));
        GpsActivityDetails details = Robolectric.buildActivity(GpsActivityDetails.class, next).setup().get();
        AppRun.idle(1500);
        String texts = AppRun.texts(details.getWindow().getDecorView());
        // The details show distance to one decimal, 193 m as 0.2 km, with the one-minute time and
        // 11.5 kcal.
        assertTrue(texts, texts.contains("0.2\nKm\n") && texts.contains(" 1:00\n") && texts.contains("11.5 KCal\n") && texts.contains(" 0:33\n"));
        GoogleMap route = ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map)).getStandInMap();
        // The details route has one point per stored point.
        assertEquals(points.size(), route.getPolylines().get(0).getPoints().size());
    }

    /** A stored workout of today at the given time (HHmmss), with a three-point route and one segment. */
    static SportActivityModel record(int type, double metres, int seconds, int time) {
        SportActivityModel workout = new SportActivityModel();
        // Records belong to the default user, whose list the page shows.
        workout.UserId = UserModel.GetDefaultUser().getId();
        workout.Type = type;
        workout.Distance = metres;
        workout.Timer = seconds;
        // Dated today through Global.ConvDateToDBDate; the time is HHmmss, so 70000 is 07:00:00.
        workout.Date = Global.ConvDateToDBDate(Calendar.getInstance());
        workout.Time = time;
        workout.save();
        for (int i = 0; i < 3; i++) {
            SportActivityRawModel point = new SportActivityRawModel();
            point.ActivityId = workout.getId();
            point.SerialId = i;
            // Three points 0.001 degrees apart going north, giving a three-point polyline.
            point.Lat = START + i * 0.001;
            point.Lon = 121.56;
            point.save();
        }
        SportActivitySegmentModel segment = new SportActivitySegmentModel();
        // One segment covering the whole workout.
        segment.ActivityId = workout.getId();
        segment.Timer = seconds;
        segment.Distance = metres;
        segment.save();
        return workout;
    }

    @Test
    public void recordsListFiltersBySportAndARecordOpensItsDetails() throws Exception {
        // A walk at 07:00 and a run at 08:00, both today.
        record(0, 1500, 900, 70000);
        SportActivityModel run = record(1, 5000, 1500, 80000);
        ((TabLayout) page.findViewById(R.id.tab_gps)).getTabAt(1).select();
        AppRun.idle(500);
        ListView list = page.findViewById(R.id.listview);
        assertEquals(1, list.getCount());
        String row = AppRun.texts(list.getChildAt(0));
        // 900 s shows as 15:00 and 1500 m as 1.5 Km.
        assertTrue(row, row.contains("Walk\n") && row.contains("15:00\n1.5 Km\n"));
        MapView route = list.getChildAt(0).findViewById(R.id.map);
        assertEquals(3, route.getStandInMap().getPolylines().get(0).getPoints().size());

        Dialog filter = open(R.id.rl_sporttype);
        // Filter row 1 shows runs only; row 3 further down shows both sports.
        pick(filter, 1);
        filter.findViewById(R.id.btn_ok).performClick();
        AppRun.idle(500);
        assertEquals(1, list.getCount());
        assertTrue(AppRun.texts(list.getChildAt(0)).contains("Run\n"));
        assertEquals(1, ((MapView) list.getChildAt(0).findViewById(R.id.map)).getStandInMap().getPolylines().size());
        filter = open(R.id.rl_sporttype);
        pick(filter, 3);
        filter.findViewById(R.id.btn_ok).performClick();
        AppRun.idle(500);
        assertEquals(2, list.getCount());

        // Row 0 of the combined list is the run.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(run.getId().longValue(), next.getLongExtra(GpsActivityDetails.ARG_ACTIVITY_ID, 0));
        GpsActivityDetails details = Robolectric.buildActivity(GpsActivityDetails.class, next).setup().get();
        AppRun.idle(1500);
        String texts = AppRun.texts(details.getWindow().getDecorView());
        // 1500 s shows as 25:00 and 5000 m as 5.0 Km.
        assertTrue(texts, texts.contains("5.0\nKm\n") && texts.contains("25:00\n") && texts.contains("5000.0\n"));
        GoogleMap map = ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map)).getStandInMap();
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
    }
}
