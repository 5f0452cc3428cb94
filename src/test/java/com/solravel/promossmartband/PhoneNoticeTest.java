/*
 * Posts and removes StatusBarNotifications straight on a NotificationListener built as a service,
 * then checks what reaches the band. band.notices holds what is shown right now, with values that
 * print as a kind number and a text, and band.received holds the lines in order. setUp links the
 * user to the band, starts SmartBandService and switches every kind on through the master toggle
 * of the NotificationAccess screen opened from SettingHome. Tests that flip single rows open that
 * screen again through notices, and a call-state broadcast covers a ringing phone.
 */
package com.solravel.promossmartband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.orm.SugarContext;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.BLE.UartService;
import com.solravel.promossmartband.Notification.NotificationListener;
import com.solravel.promossmartband.SETTINGS.NotificationAccess;
import com.solravel.promossmartband.SETTINGS.NotificationMainActivity;
import com.solravel.promossmartband.SETTINGS.SettingHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.Band;

/** Ann's band linked through the running service, the notification listener bound to it, every kind switched on from SettingHome. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PhoneNoticeTest {
    private static final String MAC = "C4:7C:8D:6A:56:78";
    private final Application app = RuntimeEnvironment.getApplication();
    private Band band;
    private ServiceController<SmartBandService> service;
    private NotificationListener listener;
    private SettingHome settings;

    @Before
    public void setUp() {
        AppRun.host();
        // Static fields live on between tests in one run, so the field is cleared before the
        // service starts.
        ReflectionHelpers.setStaticField(UartService.class, "instance", null);
        band = new Band(MAC, "4.10");
        AppRun.user("ann@example.com", MAC, band.name);
        service = AppRun.bandService();
        listener = Robolectric.buildService(NotificationListener.class).create().get();
        settings = Robolectric.buildActivity(SettingHome.class).setup().get();
        // One click of the master toggle turns every kind on, and the WhatsApp, SMS, Gmail and
        // call checks rely on that.
        notices().findViewById(R.id.toggle).performClick();
        AppRun.idle(100);
    }

    @After
    public void tearDown() {
        service.destroy();
        SugarContext.terminate();
    }

    private NotificationAccess notices() {
        settings.findViewById(R.id.rl_open_notice).performClick();
        // Each call builds a new NotificationAccess from the started intent, so it shows the
        // switches as saved.
        NotificationAccess screen = Robolectric.buildActivity(NotificationAccess.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        AppRun.idle(100);
        return screen;
    }

    private static ToggleButton row(NotificationAccess screen, int index) {
        // getChildAt reaches only rows that are laid out, so the index must fit the screen height
        // set in @Config.
        return ((ListView) screen.findViewById(R.id.List)).getChildAt(index).findViewById(R.id.toggle_Line);
    }

    private StatusBarNotification notification(String pack, String ticker) {
        // When a ticker is set the band gets it; with a null ticker a WhatsApp notice carries the
        // title and text joined as title:text.
        Notification n = new Notification.Builder(app, "chat").setTicker(ticker).setContentTitle("Bob").setContentText("Hi").build();
        // The package name serves as both package and opPkg, with id 1, no tag, uid and pid 0, and
        // post time 0.
        return new StatusBarNotification(pack, pack, 1, null, 0, 0, n, Process.myUserHandle(), null, 0);
    }

    @Test
    public void whatsAppAndSmsReachTheBandAndLeaveItWhenRemoved() {
        String[] packs = {"com.whatsapp", "com.android.mms"};
        String[] shown = {"[7 Bob: See you at 8]", "[3 Eve: Running late]"};
        for (int i = 0; i < 2; i++) {
            // substring(3, length - 1) drops the kind prefix and the closing bracket, so the
            // ticker posted is the text that shows; WhatsApp arrives as kind 7 and SMS as kind 3.
            StatusBarNotification posted = notification(packs[i], shown[i].substring(3, shown[i].length() - 1));
            listener.onNotificationPosted(posted);
            assertEquals(shown[i], band.notices.values().toString());
            listener.onNotificationRemoved(posted);
            assertEquals("{}", band.notices.toString());
        }
        // The third received line is the WhatsApp post: S,48, an id of 9 or 10 digits, kind 7 and
        // the encoded text, ending in *E.
        assertTrue(band.received.get(2), band.received.get(2).matches("S,48,\\d{9,10},7,Qm9iOiBTZWUgeW91IGF0IDg=\\*E"));
        // The fourth line, the removal, carries the same id, and splitting on ',' or '*' finds it
        // even when the terminator follows it.
        assertEquals(band.received.get(2).split(",")[2], band.received.get(3).split("[,*]")[2]);
        // WhatsApp with no ticker: its title and text
        StatusBarNotification untold = notification("com.whatsapp", null);
        listener.onNotificationPosted(untold);
        assertEquals("[7 Bob:Hi]", band.notices.values().toString());
        listener.onNotificationRemoved(untold);
        assertEquals("{}", band.notices.toString());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void aKindTurnedOffStaysOffTheBandAndShowsOff() {
        StatusBarNotification gmail = notification("com.google.android.gm", "Cy: Minutes");
        listener.onNotificationPosted(gmail);
        // Gmail arrives as kind 2 while its row is on.
        assertEquals("[2 Cy: Minutes]", band.notices.values().toString());
        listener.onNotificationRemoved(gmail);
        // Row 10 of the list is the switch that then keeps Gmail off the band.
        row(notices(), 10).performClick();
        listener.onNotificationPosted(notification("com.google.android.gm", "Cy: Agenda"));
        assertEquals("{}", band.notices.toString());
        // After row 8 is turned off, a reopened screen shows row 8 and the master off and row 4
        // still on; row 8 is the switch that stops WhatsApp.
        row(notices(), 8).performClick();
        NotificationAccess again = notices();
        assertEquals("false false true", row(again, 8).isChecked() + " " + ((ToggleButton) again.findViewById(R.id.toggle)).isChecked()
                + " " + row(again, 4).isChecked());

        listener.onNotificationPosted(notification("com.whatsapp", "Bob: See you at 8"));
        listener.onNotificationPosted(notification("com.android.mms", "Eve: Running late"));
        // Only the SMS post arrives.
        assertEquals("[3 Eve: Running late]", band.notices.values().toString());
    }

    @Test
    public void aMissedCallAndARingingCallReachTheBandAsCalls() {
        Notification missed = new Notification.Builder(app, "calls").setContentTitle("Missed call").setContentText("Mia").build();
        StatusBarNotification telecom = new StatusBarNotification("com.android.server.telecom", "com.android.server.telecom", 1, "MissedCallNotifier", 0, 0, missed, Process.myUserHandle(), null, 0);
        listener.onNotificationPosted(telecom);
        // A telecom notice tagged MissedCallNotifier goes out as kind 1 with its title.
        assertEquals("[1 Missed call]", band.notices.values().toString());
        listener.onNotificationRemoved(telecom);
        assertEquals("{}", band.notices.toString());
        // untagged and no ticker: a two-letter text is an incoming call
        StatusBarNotification ringing = notification("com.android.phone", null);
        listener.onNotificationPosted(ringing);
        assertEquals("[0 Bob]", band.notices.values().toString());
        listener.onNotificationRemoved(ringing);

        // A ringing call state and a PHONE_STATE_CHANGED broadcast with the number give a kind 0
        // notice: the number followed by four more digits.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "+4930123456789");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+4930123456789"));
        AppRun.idle(100);
        String call = band.notices.values().toString();
        assertTrue(call, call.matches("\\[0 \\+4930123456789\\d{4}]"));
    }
    /** In the notices list: all off, one row switched on leaves the master off, and the master then switches every row on. */
    @Test
    public void theMasterSwitchAppliesToEveryRowAfterARowWasSwitched() {
        NotificationMainActivity screen = Robolectric.buildActivity(NotificationMainActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.List);
        // Row 2 is switched on by itself, before the master is touched.
        rows.getChildAt(2).findViewById(R.id.toggle_Line).performClick();
        AppRun.idle(100);
        ToggleButton master = screen.findViewById(R.id.toggle);
        assertFalse(master.isChecked());

        master.performClick();
        AppRun.idle(100);
        // Every laid-out row is checked, and a failure names its index.
        for (int i = 0; i < rows.getChildCount(); i++)
            assertTrue(i + " off", ((ToggleButton) rows.getChildAt(i).findViewById(R.id.toggle_Line)).isChecked());
    }
}
