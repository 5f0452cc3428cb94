/*
 * Drives the firmware update screen end to end under Robolectric, against a simulated band
 * registered for the default user. setUp builds the band, the user and SmartBandService, then
 * walks the real navigation chain, feeding each screen the intent the previous one tried to start,
 * so every test begins on UpdateFw reached through About. Progress is watched through two
 * channels: DFU_Event posts collected as "Type Value" strings, and the start section of UpdateFw,
 * which shows again once an update has ended either way. Tests poll both with AppRun.until, and
 * tearDown unregisters and closes the database so nothing carries into the next test.
 */
package com.solravel.promossmartband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.orm.SugarContext;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.BLE.UartService;
import com.solravel.promossmartband.Event.DFU_Event;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.SETTINGS.AboutappActivity;
import com.solravel.promossmartband.SETTINGS.SettingHome;
import com.solravel.promossmartband.SETTINGS.UpdateFw;
import com.solravel.promossmartband.Utils.Global;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import standin.Band;

/** SettingHome → About → UpdateFw with the active user's band connected. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private static final String MAC = "C4:7C:8D:6A:12:34";
    /**
     * Filled on the posting thread by on(DFU_Event); tests compare it by size and in exact order,
     * so the order of posts matters.
     */
    private final List<String> events = new ArrayList<>();
    private ServiceController<SmartBandService> service;
    private ActivityController<AboutappActivity> about;
    private ActivityController<UpdateFw> update;
    private Band band;

    @Before
    public void setUp() {
        AppRun.host();
        // Clears the UartService singleton so each test builds its own link to its own band
        // instead of reusing the one from an earlier test.
        ReflectionHelpers.setStaticField(UartService.class, "instance", null);
        // The band starts on version 4.00; after a complete update it reports 4.10, which the
        // first test checks on screen and in the stored user.
        band = new Band(MAC, "4.00");
        // The default user carries this band's MAC and name, which About and the service use to
        // find the band.
        AppRun.user("ann@example.com", MAC, band.name);
        service = AppRun.bandService();
        AppRun.idle(100);
        // Registered before the screens are built, so DFU_Event posts from them reach on().
        EventBus.getDefault().register(this);
        SettingHome settings = Robolectric.buildActivity(SettingHome.class).setup().get();
        settings.findViewById(R.id.rl_about_app).performClick();
        // Robolectric records but does not launch activities, so the intent SettingHome tried to
        // start is replayed into a new AboutappActivity.
        about = Robolectric.buildActivity(AboutappActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        about.get().findViewById(R.id.btn_upgrade).performClick();
        // The same hand-off from About to UpdateFw, through the intent its upgrade button
        // produced.
        update = Robolectric.buildActivity(UpdateFw.class, shadowOf(about.get()).getNextStartedActivity()).setup();
        AppRun.idle(100);
    }

    @After
    public void tearDown() {
        // UpdateFw is taken through its whole shutdown before the service it talks to is
        // destroyed.
        update.pause().stop().destroy();
        service.destroy();
        // Without this the finished test instance would stay on the default EventBus and collect
        // events from later tests.
        EventBus.getDefault().unregister(this);
        // Ends the Sugar ORM context so the next test's setup starts it afresh.
        SugarContext.terminate();
    }

    @Subscribe
    public void on(DFU_Event e) {
        // A progress post of type 2 at 25 percent becomes "2 25".
        events.add(e.Type + " " + e.Value);
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean started() {
        // The start section is visible before an update and again once it has ended, so it serves
        // as the end signal for AppRun.until.
        return update.get().findViewById(R.id.rl_start).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aboutShowsTheBandAndTheUpdateSendsBothFilesThenShowsTheVersionTheBandReports() {
        // About shows the version the band reported at setup next to its MAC.
        assertEquals("4.00 " + MAC, text(about.get(), R.id.txt_fw_version) + " " + text(about.get(), R.id.txt_mac_addr));
        about.get().findViewById(R.id.website).performClick();
        Intent site = shadowOf(about.get()).getNextStartedActivity();
        // The website link hands an ACTION_VIEW intent on the vendor address to the system rather
        // than opening an app screen.
        assertEquals(Intent.ACTION_VIEW + " http://www.vendor.example", site.getAction() + " " + site.getData());

        update.get().findViewById(R.id.btn_start).performClick();
        // The 128-byte firmware gives eight progress events, one per 16 bytes, with percentages
        // truncated: 1/8 of 100 gives 12, 3/8 gives 37.
        AppRun.until(() -> events.size() == 8);
        // Between the two files the screen waits for the band to reconnect, still showing 100
        // percent from the firmware.
        assertEquals(update.get().getString(R.string.dfu_reconnect) + " 100%", text(update.get(), R.id.txt_message) + " " + text(update.get(), R.id.txt_percentage));
        // The 512-byte resources add 32 more progress events at 16 bytes each, 40 in all.
        AppRun.until(() -> events.size() == 40);
        assertEquals(update.get().getString(R.string.dfu_res_msg) + " 100%", text(update.get(), R.id.txt_message) + " " + text(update.get(), R.id.txt_percentage));
        AppRun.until(this::started);

        // The last two entries start the resources from zero: 1/32 of 100 truncates to 3, 2/32 to
        // 6.
        assertEquals("[2 12, 2 25, 2 37, 2 50, 2 62, 2 75, 2 87, 2 100, 2 3, 2 6]", events.subList(0, 10).toString());
        assertEquals("2 100", events.get(39));
        // Both files reach the band whole, each under its own key.
        assertEquals("128 512", band.files.get(SmartBandService.UPDATE_FIRMWARE).length + " " + band.files.get(SmartBandService.UPDATE_RESOURCES).length);
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(update.get().getString(R.string.fw_done_msg)));
        // The new version is stored in the default user's device record as well as shown.
        assertEquals("4.10 4.10", text(update.get(), R.id.txt_curr_version) + " " + UserModel.GetDefaultUser().Device.FirmwareVersion);
        update.pause().stop();
        // About is paused and resumed so it reads the version again and shows 4.10.
        about.pause().resume();
        assertEquals("4.10", text(about.get(), R.id.txt_fw_version));
    }

    /** The band leaves after three chunks of the firmware and comes back while UpdateFw waits for the link. */
    @Test
    public void bandLeavingDuringTheTransferIsReportedAndUpdateFwWaitsForItsLink() {
        // The band drops the link after its third chunk, so firmware progress stops at 37 percent.
        band.leaveAfter = 3;
        update.get().findViewById(R.id.btn_start).performClick();
        AppRun.until(() -> text(update.get(), R.id.txt_message).equals(update.get().getString(R.string.dfu_reconnect)));
        // Type 5 with value 0 follows the last progress post when the band leaves.
        assertEquals("[2 12, 2 25, 2 37, 5 0]", events.toString());
        assertEquals(update.get().getString(R.string.dfu_error_msg), ShadowToast.getTextOfLatestToast());
        // Lets 2.5 s of real time pass, then drains the main looper with no extra delay; after
        // that the screen must still be waiting for the link.
        LockSupport.parkNanos(2_500_000_000L);
        AppRun.idle(0);
        assertEquals(update.get().getString(R.string.dfu_reconnect), text(update.get(), R.id.txt_message));

        // Bringing the band back lets the pending reconnect succeed and the update come to an end.
        band.away = false;
        AppRun.until(this::started);
        assertEquals("[2]", band.files.keySet().toString());
        // The version stays 4.00 on screen and in the stored user, since the update did not
        // complete.
        assertEquals("4.00 4.00", text(update.get(), R.id.txt_curr_version) + " " + UserModel.GetDefaultUser().Device.FirmwareVersion);
        assertTrue(alert().contains(update.get().getString(R.string.dfu_error_msg)));
    }

    /** The texts of the alert that ends the update. */
    private static String alert() {
        return AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The band leaves during the firmware and stays away: UpdateFw gives up after its reconnect tries and says the update failed. */
    @Test
    public void aBandThatStaysAwayEndsTheUpdateAsFailed() {
        // RECONNECT_LIMIT is a static shared by every test in the process, so the old value is
        // kept and restored in finally even if the wait fails.
        int limit = Global.RECONNECT_LIMIT;
        Global.RECONNECT_LIMIT = 2;
        try {
            // The band leaves as in the previous test but away is never cleared, so every
            // reconnect try fails.
            band.leaveAfter = 3;
            update.get().findViewById(R.id.btn_start).performClick();
            AppRun.until(this::started);
        } finally {
            Global.RECONNECT_LIMIT = limit;
        }
        // After the leave event, type 4 with value 0 ends the update once the lowered limit of
        // reconnect tries is used up.
        assertEquals("[2 12, 2 25, 2 37, 5 0, 4 0]", events.toString());
        assertTrue(alert().contains(update.get().getString(R.string.dfu_error_msg)));
        // No file is left on the band, unlike the case where it comes back.
        assertTrue(band.files.isEmpty());
    }
}
