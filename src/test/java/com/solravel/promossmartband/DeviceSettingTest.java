/*
 * Checks DeviceSetting and the screens it opens as Ann changes settings and as the band asks for
 * the phone. setUp gives each test Bluetooth, a user bound to the band, a linked SmartBandService,
 * SettingHome, and DeviceSetting opened from SettingHome's row. The helpers click and then run the
 * main looper for 100 ms, drive the latest dialog's pickers, lists and buttons by id, open screens
 * started for a result, and return to the caller with RESULT_CANCELED. Most tests reopen
 * DeviceSetting to show that a change was saved, then sync and read what the band holds under each
 * command id in `settings`, or the raw commands in `received`.
 */
package com.solravel.promossmartband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.shawnlin.numberpicker.NumberPicker;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.BLE.UartService;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.SETTINGS.AlarmActivity;
import com.solravel.promossmartband.SETTINGS.AlarmMainActivity;
import com.solravel.promossmartband.SETTINGS.BreakReminderActivity;
import com.solravel.promossmartband.SETTINGS.DeviceConnection;
import com.solravel.promossmartband.SETTINGS.DevicePairing;
import com.solravel.promossmartband.SETTINGS.DeviceSetting;
import com.solravel.promossmartband.SETTINGS.SettingHome;
import com.solravel.promossmartband.SETTINGS.TargetSettings;
import com.solravel.promossmartband.Utils.Global;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Band;

/** DeviceSetting opened from SettingHome by Ann, bound to the band stand-in and linked to it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {
    /**
     * The address the band advertises and the one stored on the user's device, so the service
     * connects to this band.
     */
    private static final String MAC = "C4:7C:8D:6A:12:34";
    private Band band;
    private ServiceController<SmartBandService> service;
    private ActivityController<SettingHome> homeRun;
    private ActivityController<DeviceSetting> run;
    private DeviceSetting screen;

    @Before
    public void setUp() {
        AppRun.host();
        // UartService keeps a static instance, which is cleared so that this test's service builds
        // its own and does not reuse one left by an earlier test.
        ReflectionHelpers.setStaticField(UartService.class, "instance", null);
        band = new Band(MAC, "4.10");
        DeviceModel device = AppRun.user("ann@example.com", MAC, band.name).Device;
        // The device's Name is what the sync sends as the band name, so the syncs below expect
        // "Ann" under CMD_ID_BAND_NAME.
        device.Name = "Ann";
        device.save();
        // The service is created and linked before the screens open, and the 100 ms idle after
        // SettingHome lets the connect finish.
        service = AppRun.bandService();
        homeRun = Robolectric.buildActivity(SettingHome.class).setup();
        AppRun.idle(100);
        open();
    }

    @After
    public void tearDown() {
        service.destroy();
        SugarContext.terminate();
    }

    /** Closes DeviceSetting if open and opens it again from SettingHome's row. */
    private void open() {
        // Any earlier DeviceSetting is destroyed before a new one is built, so only one instance
        // is live. The new one loads its values from the database, not from views left over in
        // memory.
        if (run != null) run.pause().stop().destroy();
        click(homeRun.get().findViewById(R.id.rl_device_seting));
        // Builds DeviceSetting from the intent SettingHome's row actually started, so any extras
        // that row adds are part of the test.
        run = Robolectric.buildActivity(DeviceSetting.class, shadowOf(homeRun.get()).getNextStartedActivity()).setup();
        AppRun.idle(100);
        screen = run.get();
    }

    private static void click(View view) {
        view.performClick();
        AppRun.idle(100);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        click(dialog().findViewById(R.id.btn_ok));
    }

    /** Sets a number picker of the open dialog. */
    private static void pick(int id, int value) {
        ((NumberPicker) dialog().findViewById(id)).setValue(value);
    }

    /** Taps a row of the open dialog's list. */
    private static void choose(int row) {
        ListView list = dialog().findViewById(R.id.list_alert);
        // Passes the row as both the position and the id, which is how a list whose adapter ids
        // equal positions reports a tap.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** Taps the target type row and takes a type from its list, which opens that type's values. */
    private static void chooseType(TargetSettings target, int type) {
        // Choosing a type opens that type's value dialog right away, so the caller must confirm or
        // cancel it next.
        click(target.findViewById(R.id.rl_target_type));
        choose(type);
        ok();
    }

    /** The target type and value as the screen shows them. */
    private static String shown(TargetSettings target) {
        return ((TextView) target.findViewById(R.id.txt_target_type)).getText() + " "
                + ((TextView) target.findViewById(R.id.txt_target_value)).getText();
    }

    /** Ticks the checkboxes of the open dialog's rows. */
    private static void tick(int... rows) {
        ListView list = dialog().findViewById(R.id.list_alert);
        for (int row : rows) click(list.getChildAt(row).findViewById(R.id.chbContent));
    }

    /** The screen a row of `from` opened for a result. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails at once if the row started a different screen than expected, before building the
        // activity from that intent.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, started.intent).setup().get();
        AppRun.idle(100);
        return next;
    }

    /** Leaves a screen opened for a result, as its back arrow does, and returns to `to`. */
    private static void back(Activity screen, Activity to) {
        screen.finish();
        // RESULT_CANCELED is what a back arrow yields; passing the screen's own intent lets `to`
        // match the result with the request it made.
        shadowOf(to).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
        AppRun.idle(100);
    }

    /** Taps the sync row and waits for its "sent" toast. */
    private void sync() {
        // The count is taken before the click, so the wait ends on this sync's toast even when
        // earlier syncs in the test showed their own.
        int toasts = ShadowToast.shownToastCount();
        click(screen.findViewById(R.id.rl_sync_to_device));
        // The 300 ms lets the paced commands be posted, and `until` then waits for the worker
        // threads and the toast.
        AppRun.idle(300);
        AppRun.until(() -> ShadowToast.shownToastCount() > toasts);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void timeFormatUnitAndGestureAreSavedShownOnReopeningAndSynced() {
        click(screen.findViewById(R.id.rl_time));
        // Row 1 of each list is the second choice, which the screen shows as "24 hour" and
        // "Imperial" and syncs as 1.
        choose(1);
        ok();
        click(screen.findViewById(R.id.rl_unit));
        choose(1);
        ok();
        click(screen.findViewById(R.id.toggle_gesture_control));

        open();
        assertEquals("24 hour Imperial true", text(R.id.txt_formate) + " " + text(R.id.t_unit) + " " + checked(R.id.toggle_gesture_control));
        sync();
        assertEquals("1 1 1", band.settings.get(SmartBandService.CMD_ID_TIME_FORMAT) + " " + band.settings.get(SmartBandService.CMD_ID_UNIT)
                + " " + band.settings.get(SmartBandService.CMD_ID_GESTURE));
        assertEquals("Ann", band.settings.get(SmartBandService.CMD_ID_BAND_NAME));
    }

    /** The sync paces its commands 200 ms apart; the screen stays free meanwhile. */
    @Test
    public void syncLeavesTheScreenFreeWhileItPacesTheCommands() {
        click(screen.findViewById(R.id.rl_sync_to_device));
        long start = System.nanoTime();
        AppRun.idle(300);
        // Advancing looper time costs no wall-clock time. If the 200 ms pacing were done with
        // sleeps on the main thread, this idle would take real time for every command, and it
        // would break the one-second bound.
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        AppRun.until(() -> ShadowToast.shownToastCount() == 1);
        // With nothing changed, the sync still sends the stored name and the gesture setting 0.
        assertEquals("Ann 0", band.settings.get(SmartBandService.CMD_ID_BAND_NAME) + " " + band.settings.get(SmartBandService.CMD_ID_GESTURE));
    }

    @Test
    public void autoSleepPeriodAndToggleAreSavedAndSyncedInSeconds() {
        click(screen.findViewById(R.id.rl_sleep));
        // The pickers hold hours. The sync sends seconds since midnight: 23 × 3600 = 82800 and 6 ×
        // 3600 = 21600, behind the toggle's 0 for off.
        pick(R.id.number_picker_reminder, 23);
        pick(R.id.number_reminder, 6);
        ok();
        // A single click shows false on reopening, so auto sleep starts out on for a new user.
        click(screen.findViewById(R.id.toggle_auto_sleep));

        open();
        assertEquals("23:00-06:00 false", text(R.id.txt_sleep) + " " + checked(R.id.toggle_auto_sleep));
        sync();
        assertEquals("0,82800,21600", band.settings.get(SmartBandService.CMD_ID_AUTO_SLEEP));
    }

    /** The second alarm set to 06:45 on Mon and Fri; the other two stay off on reopening. */
    @Test
    public void anAlarmSetInItsScreenIsSavedShownAndSyncedToItsSlot() {
        click(screen.findViewById(R.id.rl_alarm));
        AlarmMainActivity alarms = next(screen, AlarmMainActivity.class);
        // Row 1 is the second alarm, so its command carries slot 1.
        click(((ListView) alarms.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.rl_customtime));
        AlarmActivity alarm = next(alarms, AlarmActivity.class);
        click(alarm.findViewById(R.id.rl_time));
        TimePicker time = dialog().findViewById(R.id.alarmTimePicker);
        time.setHour(6);
        time.setMinute(45);
        ok();
        click(alarm.findViewById(R.id.rl_repeat));
        // Repeat rows 1 and 5 give 68, which is 4 + 64. The break reminder's rows 0 and 5 give 66,
        // which is 2 + 64, so a row r shows up as the value 2^(r+1) in these commands.
        tick(1, 5);
        ok();
        click(alarm.findViewById(R.id.chBoxActive));
        back(alarm, alarms);
        View row = ((ListView) alarms.findViewById(R.id.listview)).getChildAt(1);
        assertEquals("06:45 AM", ((TextView) row.findViewById(R.id.txt_time)).getText().toString());
        // Coming back from the alarm list has to turn DeviceSetting's alarm toggle on, because an
        // alarm is now active; reopening then checks that this was saved.
        back(alarms, screen);
        assertTrue(checked(R.id.toggle_alarm_stg));

        open();
        assertTrue(checked(R.id.toggle_alarm_stg));
        sync();
        // All three slots are sent: unset alarms as 0,0,0, and the set one as slot 1 at 6:45 with
        // its days value.
        assertTrue(band.received.toString(), band.received.containsAll(Arrays.asList("S,21,0,0,0,0*E", "S,21,1,6,45,68*E", "S,21,2,0,0,0*E")));
    }

    /** The first alarm on at 07:00 every day, the third set for 22:00 every day but off: showing them switches none. */
    @Test
    public void showingTheAlarmsLeavesAnAlarmThatIsOffOff() {
        DeviceModel device = UserModel.GetDefaultUser().Device;
        device.Alarm1.Enable = true;
        device.Alarm1.Hour = 7;
        device.Alarm1.RepeatDays = 1;
        // Alarm3 gets a time and days but keeps its Enable value, which is never set here, so it
        // stays off.
        device.Alarm3.Hour = 22;
        device.Alarm3.RepeatDays = 1;
        SugarRecord.saveInTx(device.Alarm1, device.Alarm3);
        open();
        assertTrue(checked(R.id.toggle_alarm_stg));
        sync();
        // An enabled every-day alarm sends 1 as its last field, while the disabled alarm at 22:00
        // sends 0 even though RepeatDays is 1.
        assertTrue(band.received.toString(), band.received.containsAll(Arrays.asList("S,21,0,7,0,1*E", "S,21,2,22,0,0*E")));
    }

    /** 10:00 to 16:00 on Sun and Fri; DeviceSetting's toggle then turns it off with those values. */
    @Test
    public void breakReminderPeriodDaysAndToggleAreSavedAndSynced() {
        click(screen.findViewById(R.id.rl_reminder));
        BreakReminderActivity reminder = next(screen, BreakReminderActivity.class);
        click(reminder.findViewById(R.id.rl_alarm_period));
        pick(R.id.number_picker_reminder, 10);
        pick(R.id.number_reminder, 16);
        ok();
        click(reminder.findViewById(R.id.rl_alarm_repeat));
        tick(0, 5);
        ok();
        back(reminder, screen);
        sync();
        // The first field is the days value 66; the times are 10 × 3600 = 36000 and 16 × 3600 =
        // 57600.
        assertEquals("66,36000,57600", band.settings.get(SmartBandService.CMD_ID_BREAK_REMINDER));

        // The toggle sits on DeviceSetting, not on the reminder screen, and it turns the reminder
        // off without touching its period.
        click(screen.findViewById(R.id.toggle_break_rem));
        open();
        assertFalse(checked(R.id.toggle_break_rem));
        sync();
        // Off replaces the days field with 0, while the stored 36000 and 57600 are still sent.
        assertEquals("0,36000,57600", band.settings.get(SmartBandService.CMD_ID_BREAK_REMINDER));
    }

    /** Distance, then its value list's 10th entry: 10 (km or mi, by the unit). */
    @Test
    public void dailyTargetTypeAndValueFromTheTypesListAreSavedAndSynced() {
        click(screen.findViewById(R.id.rl_target));
        TargetSettings target = next(screen, TargetSettings.class);
        chooseType(target, 1);
        pick(R.id.number_picker, 4);
        ok();
        click(target.findViewById(R.id.rl_target_value));
        NumberPicker values = dialog().findViewById(R.id.number_picker);
        // The distance list reads 1 to 30, so the picker index 9 set next shows "10".
        assertEquals("30", values.getDisplayedValues()[29]);
        values.setValue(9);
        ok();
        back(target, screen);

        click(screen.findViewById(R.id.rl_target));
        target = next(screen, TargetSettings.class);
        assertEquals("Distance 10", shown(target));
        sync();
        // Type 1 means Distance and 10 is the value shown, so the saved target syncs as "1,10".
        assertEquals("1,10", band.settings.get(SmartBandService.CMD_ID_DAILY_TARGET));
    }

    /**
     * Distance chosen, then its value list cancelled: the target stays Steps, with the steps list.
     * Then Distance taken with a value and Calories cancelled: the value row keeps the distance list.
     */
    @Test
    public void aTargetTypeWhoseValueIsCancelledIsNotTaken() {
        click(screen.findViewById(R.id.rl_target));
        TargetSettings target = next(screen, TargetSettings.class);
        chooseType(target, 1);
        // Cancelling the value dialog leaves the target's type as Steps, so the value row still
        // offers the steps list, whose 30th entry is 30000.
        click(dialog().findViewById(R.id.btn_cancel));
        click(target.findViewById(R.id.rl_target_value));
        NumberPicker values = dialog().findViewById(R.id.number_picker);
        assertEquals("30000", values.getDisplayedValues()[29]);
        // Index 4 in the steps list is 5000, since entries step by 1000.
        values.setValue(4);
        ok();
        assertEquals("Steps 5000", shown(target));
        chooseType(target, 1);
        pick(R.id.number_picker, 4);
        ok();
        // Type 2 is chosen and then cancelled, so Distance stays the type, and each value dialog
        // below still offers the distance list.
        chooseType(target, 2);
        click(dialog().findViewById(R.id.btn_cancel));
        // The second choice, index 2, replaces the first, so the shown value is 3.
        for (int value : new int[]{6, 2}) {
            click(target.findViewById(R.id.rl_target_value));
            assertEquals("30", ((NumberPicker) dialog().findViewById(R.id.number_picker)).getDisplayedValues()[29]);
            pick(R.id.number_picker, value);
            ok();
        }
        assertEquals("Distance 3", shown(target));
        back(target, screen);
        sync();
        assertEquals("1,3", band.settings.get(SmartBandService.CMD_ID_DAILY_TARGET));
    }

    @Test
    public void unbindTellsTheBandClearsTheBandDropsTheLinkAndSettingsOffersBinding() {
        click(screen.findViewById(R.id.btn_unbind));
        click(dialog().findViewById(R.id.btn_yes));
        AppRun.idle(1000);

        // The first two commands belong to the connect. Unbinding adds exactly "S,27,*E" and then
        // "S,28*E".
        assertEquals("[S,27,*E, S,28*E]", band.received.subList(2, band.received.size()).toString());
        DeviceModel device = UserModel.GetDefaultUser().Device;
        // The bind flag is cleared and the UUID and Key are emptied, which stops the service from
        // reconnecting.
        assertEquals("false '' ''", device.isBind + " '" + device.UUID + "' '" + device.Key + "'");
        assertEquals(SmartBandService.STATE_DISCONNECT, SmartBandService.ConnectState);
        run.pause().stop().destroy();
        // SettingHome is restarted so it rereads the user. Its device row must now start
        // DeviceConnection to bind a new band.
        homeRun.restart().start().resume();
        click(homeRun.get().findViewById(R.id.rl_device));
        assertEquals(DeviceConnection.class.getName(), shadowOf(homeRun.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * The band asks for the phone: with the device search toggle on, the tune rings and the
     * notification's OK, then its Cancel, stop it; a third ring stops after MUTE_LIMIT plays;
     * with the toggle off, nothing rings.
     */
    @Test
    public void findThePhoneRingsUntilStoppedOnlyWithTheSearchToggleOn() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every tune reports a 1000 ms length, and the create listener collects each player in
        // creation order, so ring n's player sits at index n.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        NotificationManager notices = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);

        // Pass 0 sends the notification's OK action and pass 1 its Cancel. Each has to end that
        // ring's player and remove the notification.
        for (int action = 0; action < 2; action++) {
            band.findPhone();
            AppRun.idle(100);
            assertEquals(R.raw.nokiasms, players.get(action).getSourceResId());
            assertTrue(players.get(action).isReallyPlaying());
            Notification notice = shadowOf(notices).getNotification(Global.NOTIFY_FIND_ID);
            assertEquals("OK Cancel", notice.actions[0].title + " " + notice.actions[1].title);
            notice.actions[action].actionIntent.send();
            AppRun.idle(100);
            assertEquals(ShadowMediaPlayer.State.END, players.get(action).getState());
            assertNull(shadowOf(notices).getNotification(Global.NOTIFY_FIND_ID));
        }

        band.findPhone();
        // Half a second before MUTE_LIMIT seconds the third ring is still playing; one more second
        // passes the limit and ends it without any action.
        AppRun.idle(Global.MUTE_LIMIT * 1000 - 500);
        assertTrue(players.get(2).isReallyPlaying());
        AppRun.idle(1000);
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        assertEquals(0, shadowOf(notices).size());

        // Switching the search toggle off means the next findPhone creates no player, so the list
        // stays at 3, and posts no notification.
        click(screen.findViewById(R.id.toggle_device_search));
        band.findPhone();
        AppRun.idle(100);
        assertEquals(3, players.size());
        assertEquals(0, shadowOf(notices).size());
    }

    /** DevicePairing as its intent opens it: the email of the user whose band it pairs. */
    private DevicePairing pairing() {
        DevicePairing pairing = Robolectric.buildActivity(DevicePairing.class,
                new Intent().putExtra("email", "ann@example.com")).setup().get();
        AppRun.idle(100);
        return pairing;
    }

    private static ShadowBluetoothLeScanner scanner() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    /** The first scan stops after its 10 s; a retry finds the band, and a tap stores the band's name. */
    @Test
    public void pairingStopsItsFirstScanThenStoresTheTappedBandsName() {
        DevicePairing pairing = pairing();
        assertEquals(1, scanner().getScanCallbacks().size());
        // The first scan stops by itself after 10 s, which unregisters its callback.
        AppRun.idle(10_000);
        assertEquals(0, scanner().getScanCallbacks().size());

        // Only the retried scan is running when the band advertises.
        click(pairing.findViewById(R.id.btnRefresh));
        band.advertise();
        AppRun.idle(100);
        ((ListView) pairing.findViewById(R.id.lv_listview)).getChildAt(0).findViewById(R.id.ll_beacon).performClick();
        assertEquals(band.name, UserModel.GetDefaultUser().Device.DeviceName);
        assertTrue(pairing.isFinishing());
    }

    /**
     * A nearby device whose name holds CHT but is shorter than a CHT band's is listed as it is, by
     * the pairing screen and by the search's pairing page.
     */
    @Test
    public void pairingListsAShortChtNameAsItIs() {
        // The name is set on the remote device the scan reports, so both screens list "CHT-01" as
        // it is, with its address.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).setName("CHT-01");
        DevicePairing pairing = pairing();
        band.advertise();
        AppRun.idle(100);
        View row = ((ListView) pairing.findViewById(R.id.lv_listview)).getChildAt(0);
        assertEquals("CHT-01 " + MAC, ((TextView) row.findViewById(R.id.txtName)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtAddress)).getText());

        // The same device is then found through DeviceConnection's search, whose row must show the
        // same name and address.
        DeviceConnection connection = connection().get();
        click(connection.findViewById(R.id.rl_start_search));
        band.advertise();
        AppRun.idle(100);
        row = ((ListView) connection.findViewById(R.id.lv_listview)).getChildAt(0);
        assertEquals("CHT-01 " + MAC, ((TextView) row.findViewById(R.id.txtName)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtAddress)).getText());
    }

    /** With Bluetooth off there is no scan to stop when the retry's 10 s are up. */
    @Test
    public void pairingRetriedWithBluetoothOffOutlastsItsTimeout() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DevicePairing pairing = pairing();
        click(pairing.findViewById(R.id.btnRefresh));
        AppRun.idle(10_000);
        // With Bluetooth off the retry's 10 s pass, and the pairing screen is still open
        // afterwards.
        assertFalse(pairing.isFinishing());
    }

    /** DeviceConnection as SettingHome's row opens it. */
    private ActivityController<DeviceConnection> connection() {
        ActivityController<DeviceConnection> connection = Robolectric.buildActivity(DeviceConnection.class,
                new Intent().putExtra("email", "ann@example.com")).setup();
        AppRun.idle(100);
        return connection;
    }

    /** A band that keeps advertising opens one pairing; a closed screen no longer hears the app's events. */
    @Test
    public void searchOpensOnePairingForABandThatKeepsAdvertisingAndTheClosedScreenLetsGoOfEvents() {
        ActivityController<DeviceConnection> connection = connection();
        click(connection.get().findViewById(R.id.rl_start_search));
        band.advertise();
        // Advertising twice delivers the same band twice; the screen must still push only one
        // pairing page onto its back stack.
        band.advertise();
        AppRun.idle(100);
        assertEquals(1, connection.get().getSupportFragmentManager().getBackStackEntryCount());

        connection.pause().stop().destroy();
        // Destroying the screen must unregister it from EventBus, so later app events no longer
        // reach it.
        assertFalse(EventBus.getDefault().isRegistered(connection.get()));
    }

    /** A phone with no Bluetooth: the screen says so, and a tap on the search area scans nothing. */
    @Test
    public void searchOnAPhoneWithoutBluetoothScansNothing() {
        // The screen has to warn with ble_msg as it opens, and the later tap and 10 s idle must
        // leave it open without a scan.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        DeviceConnection connection = connection().get();
        assertEquals(connection.getString(R.string.ble_msg), ShadowToast.getTextOfLatestToast());
        click(connection.findViewById(R.id.rl_start_search));
        AppRun.idle(10_000);
        assertFalse(connection.isFinishing());
    }
}
