/*
 * Runs the app's start flows under Robolectric and prints each screen reached, through show(), as
 * its texts and a PNG drawing. start goes from the launcher through sign-up, PIN check and login
 * to account settings; startWithBand pairs a Band object holding generated records, syncs it and
 * goes through the history, about and update screens; gpsWorkout drives a GpsWorkoutTest instance
 * by hand; settingsHub reuses SettingsHubTest's helpers on two accounts that really signed in.
 * Each test but gpsWorkout calls AppRun.host() first, and only startWithBand sets the service
 * field that tearDown destroys.
 */
package com.solravel.promossmartband;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.orm.SugarContext;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.LOGIN.LaunchScreen;
import com.solravel.promossmartband.LOGIN.LoginActivity;
import com.solravel.promossmartband.LOGIN.SignupActivity;
import com.solravel.promossmartband.SETTINGS.AccountSettings;
import com.solravel.promossmartband.MODEL.DeviceRawModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.SETTINGS.AboutappActivity;
import com.solravel.promossmartband.SETTINGS.DeviceConnection;
import com.solravel.promossmartband.SETTINGS.SettingHome;
import com.solravel.promossmartband.SETTINGS.SwitchUserActivity;
import com.solravel.promossmartband.SETTINGS.UpdateFw;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.Band;

/**
 * The app's start under Robolectric, its host here (README: `mvn test -Dtest=StartApp`): the
 * launcher screen with Bluetooth on, then each screen the start reaches, printed as its texts and
 * drawn to target/*.png; past the login screen, an account made for the run signs up, verifies and
 * logs in, and the start goes on to its profile set-up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Set only by startWithBand; other tests leave it null, and settingsHub destroys its own
     * service through SettingsHubTest.tearDown.
     */
    private ServiceController<SmartBandService> service;

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        SugarContext.terminate();
    }

    /**
     * Prints the view tree's texts, then has AppRun.shot write the drawing under the given name.
     */
    private static void show(String name, android.view.View root) throws Exception {
        System.out.println("== " + name + " ==\n" + AppRun.texts(root));
        AppRun.shot(root, name);
        System.out.println("(drawn to target/" + name + ".png)");
    }

    @Test
    public void start() throws Exception {
        AppRun.host();
        LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
        show("launch_screen", launch.getWindow().getDecorView());

        // 1500 ms lets LaunchScreen show its sign-in prompt.
        AppRun.idle(1500);
        Dialog prompt = ShadowDialog.getLatestDialog();
        show("sign_in_prompt", prompt.getWindow().getDecorView());

        prompt.findViewById(R.id.btn_verify).performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        // The class comes from the started intent, so whatever screen the prompt opens is built
        // and shown.
        Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppRun.idle(500);
        show("login_screen", login.getWindow().getDecorView());

        // An account made for this run on the account server stand-in: sign up, the PIN it mailed, log in
        login.findViewById(R.id.sign_up).performClick();
        // The sign-up screen is built from the intent LoginActivity started.
        Activity signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        AppRun.type(signup, R.id.edit_email, "runner@example.com");
        AppRun.type(signup, R.id.edit_password, "run-pass");
        signup.findViewById(R.id.button_signup).performClick();
        AppRun.answer();
        // The PIN is read from AccountServer for this address, the code the sign-up had mailed.
        AppRun.type(signup, R.id.edit_pin, AccountServer.pinFor("runner@example.com"));
        show("sign_up_screen", signup.getWindow().getDecorView());
        signup.findViewById(R.id.button_verify).performClick();
        AppRun.answer();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        // Back on the first login screen, log in with the new account.
        AppRun.type(login, R.id.ed_email, "runner@example.com");
        AppRun.type(login, R.id.ed_password, "run-pass");
        login.findViewById(R.id.signin).performClick();
        AppRun.answer();
        // LoginActivity's result goes back to LaunchScreen, which starts AccountSettings for the
        // profile set-up.
        shadowOf(launch).receiveResult(next, shadowOf(login).getResultCode(), null);
        Activity settings = Robolectric.buildActivity(AccountSettings.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        show("account_settings", settings.getWindow().getDecorView());
    }

    /**
     * A signed-in user without a band binds the band stand-in, which holds three days of hourly
     * records (asleep from midnight to 7); the home screen opens, then the band's records sync, then
     * each history screen opens (on a phone tall enough to show their lists). Then Settings, About,
     * and the firmware and resources update run from it.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void startWithBand() throws Exception {
        AppRun.host();
        Band band = new Band("C4:7C:8D:6A:12:34", "4.00");
        Calendar hour = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // From midnight two days ago up to now: two full days and the hours of today.
        hour.add(Calendar.DATE, -2);
        hour.set(Calendar.HOUR_OF_DAY, 0);
        for (; hour.before(now); hour.add(Calendar.HOUR_OF_DAY, 1)) {
            // date is yyMMdd as a number; h * 10000 puts the hour in an HHmmss form, e.g. hour 9
            // gives 90000.
            int h = hour.get(Calendar.HOUR_OF_DAY), date = Integer.parseInt(new SimpleDateFormat("yyMMdd").format(hour.getTime()));
            // Before 7 no steps; hours 1 and 4 give deep sleep (h % 3 == 1), the other hours light
            // sleep.
            if (h < 7) band.record(date, h * 10000, 0, 0, 4, h % 3 == 1 ? DeviceRawModel.STATUS_DEEP_SLEEP : DeviceRawModel.STATUS_LIGHT_SLEEP, 255, 255);
            else band.record(date, h * 10000, 300 + h * 20, 220 + h * 15, 15, DeviceRawModel.STATUS_WAKE, 60 + h, 97);
        }
        // One extra reading for today.
        band.reading(Integer.parseInt(new SimpleDateFormat("yyMMdd").format(now.getTime())), 800, 35, 42);
        AppRun.user("ann@example.com", null, null);

        LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
        // After 1500 ms LaunchScreen has started DeviceConnection for a result, since the user has
        // no band.
        AppRun.idle(1500);
        Intent pick = shadowOf(launch).getNextStartedActivityForResult().intent;
        Activity connection = Robolectric.buildActivity(DeviceConnection.class, pick).setup().get();
        connection.findViewById(R.id.rl_start_search).performClick();
        // The band advertises only after the search has started, so the scan finds it.
        band.advertise();
        AppRun.idle(500);
        show("band_found", connection.getWindow().getDecorView());
        ((ListView) connection.findViewById(R.id.lv_listview)).getChildAt(0).performClick();
        // DeviceConnection's result goes back to LaunchScreen, which then starts the home screen.
        shadowOf(launch).receiveResult(pick, shadowOf(connection).getResultCode(), null);

        Intent next = shadowOf(launch).getNextStartedActivity();
        // The service is made bindable before HomeActivity is built, so the home screen's bind
        // reaches it.
        service = AppRun.bindable();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // HomeActivity's startService: the service links the band and syncs after the pages are made
        service.create().startCommand(0, 1);
        AppRun.idle(1000);
        // Prints what the band received and how many raw records were stored by the sync.
        System.out.println("band heard: " + band.received + "; stored " + DeviceRawModel.count(DeviceRawModel.class) + " records");
        show("home_steps", home.getWindow().getDecorView());
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(1);
        AppRun.idle(500);
        show("home_sleep", home.getWindow().getDecorView());

        // The history screens that the home page's tiles open, and the distance history that the steps history opens
        Activity screen = home;
        // ll_steps must come right before btn_right, because btn_right is tapped on the steps
        // history screen just built; the other tiles are tapped on home.
        for (int tile : new int[]{R.id.ll_steps, R.id.btn_right, R.id.ll_calories, R.id.ll_heart, R.id.ll_fatigue}) {
            Activity from = tile == R.id.btn_right ? screen : home;
            from.findViewById(tile).performClick();
            Intent history = shadowOf(from).getNextStartedActivity();
            screen = Robolectric.buildActivity(Class.forName(history.getComponent().getClassName()).asSubclass(Activity.class), history).setup().get();
            AppRun.idle(500);
            // Named after the simple class name: the regex drops everything up to the last dot.
            show(history.getComponent().getClassName().replaceAll(".*\\.", ""), screen.getWindow().getDecorView());
        }

        // Settings, About, and the band's update run from it
        home.findViewById(R.id.btn_settings).performClick();
        Activity settingHome = Robolectric.buildActivity(SettingHome.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settingHome.findViewById(R.id.rl_about_app).performClick();
        ActivityController<AboutappActivity> about = Robolectric.buildActivity(AboutappActivity.class, shadowOf(settingHome).getNextStartedActivity()).setup();
        show("about", about.get().getWindow().getDecorView());
        about.get().findViewById(R.id.btn_upgrade).performClick();
        ActivityController<UpdateFw> update = Robolectric.buildActivity(UpdateFw.class, shadowOf(about.get()).getNextStartedActivity()).setup();
        AppRun.idle(100);
        update.get().findViewById(R.id.btn_start).performClick();
        TextView message = update.get().findViewById(R.id.txt_message);
        // Waits until the update screen shows the dfu_reconnect message, once the firmware has
        // been sent.
        AppRun.until(() -> message.getText().toString().equals(update.get().getString(R.string.dfu_reconnect)));
        show("update_firmware_sent", update.get().getWindow().getDecorView());
        // The start row shows again when the update is done, and the last dialog then shows the
        // result.
        AppRun.until(() -> update.get().findViewById(R.id.rl_start).getVisibility() == View.VISIBLE);
        show("update_done", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // band.files holds the bytes received for each update kind.
        System.out.println("band took " + band.files.get(SmartBandService.UPDATE_FIRMWARE).length + " bytes of firmware and "
                + band.files.get(SmartBandService.UPDATE_RESOURCES).length + " of resources");
        // The update screen is closed and About is paused and resumed, so About is shown as it is
        // after the update.
        update.pause().stop().destroy();
        about.pause().resume();
        show("about_after_update", about.get().getWindow().getDecorView());
    }

    /** A workout on the GPS page of HomeActivity, on a fed route (GpsWorkoutTest's), from start to save and its details. */
    @Test
    @Config(qualifiers = "h900dp")
    public void gpsWorkout() throws Exception {
        // Built and set up by hand, outside JUnit, and torn down at the end.
        GpsWorkoutTest run = new GpsWorkoutTest();
        run.setUp();
        run.remind(1, 0, 1, 4);
        show("gps_page", run.page);
        run.start();
        run.go(60, 3.33);
        AppRun.idle(20);
        show("gps_workout", run.page);
        run.finish(R.id.rl_yes);
        show("gps_saved", run.page);
        System.out.println("band: " + GpsWorkoutTest.bandLines() + "\nspoken: " + GpsWorkoutTest.spoken());
        AppRun.idle(1000);
        // After the save and 1000 ms, the home screen has started the workout details screen.
        Intent next = shadowOf(run.home.get()).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppRun.idle(1500);
        show("gps_details", details.getWindow().getDecorView());
        // Lets Choreographer frame callbacks run again, so the tab change below is drawn.
        ShadowChoreographer.setPaused(false);
        ((TabLayout) run.page.findViewById(R.id.tab_gps)).getTabAt(1).select();
        AppRun.idle(500);
        show("gps_records", run.page);
        run.tearDown();
    }

    /**
     * Two accounts made on the account server stand-in log in, and from HomeActivity's Settings
     * (SettingsHubTest's jobs): log out and in, switch to the other user and back, remove it, set a
     * photo and exit; after each restart, the screen LaunchScreen goes on to is printed.
     */
    @Test
    public void settingsHub() throws Exception {
        AppRun.host();
        // Each account is added and signs in for real, so the stored users come from login, not
        // from SettingsHubTest.user.
        for (String name : new String[]{"ann", "bob"}) {
            AccountServer.add(name + "@example.com", name + "-pass");
            AccountTest.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), name + "@example.com", name + "-pass");
            AppRun.answer();
        }
        SettingsHubTest hub = new SettingsHubTest();
        // start() without setUp: the service and SettingHome are opened over the two users just
        // signed in.
        hub.start();
        show("settings_hub", hub.settings.getWindow().getDecorView());

        SettingsHubTest.click(hub.settings.findViewById(R.id.tool_logout));
        LaunchScreen launch = SettingsHubTest.next(hub.settings, LaunchScreen.class).get();
        AppRun.idle(1500);
        Dialog prompt = ShadowDialog.getLatestDialog();
        show("logged_out", prompt.getWindow().getDecorView());
        prompt.findViewById(R.id.btn_verify).performClick();
        Intent toLogin = shadowOf(launch).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        AccountTest.signIn(login, "ann@example.com", "ann-pass");
        AppRun.answer();
        shadowOf(launch).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        // After logging in again, prints the active user and the screen LaunchScreen starts.
        relaunched(launch);

        // Row 1 switches to the other user, then row 0 switches back, each time from a new
        // SettingHome and followed by a restart through LaunchScreen.
        for (int row : new int[]{1, 0}) {
            hub.openSettings();
            SwitchUserActivity switcher = hub.switchUser().get();
            show("switch_user_" + row, switcher.getWindow().getDecorView());
            SettingsHubTest.click(SettingsHubTest.row(switcher, row).findViewById(R.id.rl_user));
            SettingsHubTest.yes();
            relaunched(SettingsHubTest.next(switcher, LaunchScreen.class).get());
        }

        hub.openSettings();
        SwitchUserActivity switcher = hub.switchUser().get();
        SettingsHubTest.click(switcher.findViewById(R.id.rl_remove));
        // Deletes the inactive user in row 1.
        SettingsHubTest.click(SettingsHubTest.row(switcher, 1).findViewById(R.id.btndelete));
        SettingsHubTest.yes();
        show("user_removed", switcher.getWindow().getDecorView());

        // Picks and crops a photo as in SettingsHubTest, then lets the screen settle.
        hub.setPhoto();
        AppRun.idle(100);
        SettingHome settings = hub.settingsRun.get(); // rebuilt by the code's recreate()
        System.out.println("photo: " + UserModel.GetDefaultUser().Picture);
        show("photo_set", settings.getWindow().getDecorView());
        SettingsHubTest.click(settings.findViewById(R.id.rl_exitapp));
        show("exit_asked", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // exitCalled answers yes and catches System.exit; then the service's own stop is printed.
        System.out.println("yes: " + SettingsHubTest.exitCalled() + ", the service stopped itself: " + shadowOf(hub.service).isStoppedBySelf());
        hub.tearDown();
    }

    /**
     * Waits 1500 ms for LaunchScreen to move on, then prints the active user and the short class
     * name of the screen it started.
     */
    private static void relaunched(LaunchScreen launch) {
        AppRun.idle(1500);
        System.out.println("active user " + UserModel.GetDefaultUser().Email + "; LaunchScreen opens "
                + shadowOf(launch).getNextStartedActivity().getComponent().getShortClassName());
    }
}
