/*
 * Robolectric tests for the settings hub reached from HomeActivity: its row navigation, logout and
 * login again, exit, profile photo cropping, and the user switcher's switch, add and remove flows.
 * setUp stores two users in the Sugar database, then start() clears static state, creates
 * SmartBandService, registers its binder and opens SettingHome. The helpers click, yes and next
 * drive the UI and let posted work run before the caller asserts, and next also checks which
 * screen was started. StartApp reuses start, openSettings, switchUser, row, setPhoto, exitCalled
 * and the settings, settingsRun and service fields, so they keep package access, and start must
 * run before openSettings.
 */
package com.solravel.promossmartband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.solravel.promossmartband.BLE.HomeActivity;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.BLE.UartService;
import com.solravel.promossmartband.LOGIN.LaunchScreen;
import com.solravel.promossmartband.LOGIN.LoginActivity;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceSettingAlarmModel;
import com.solravel.promossmartband.MODEL.OpenNoticeModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.SETTINGS.AboutappActivity;
import com.solravel.promossmartband.SETTINGS.AccountSettings;
import com.solravel.promossmartband.SETTINGS.ChangePassword;
import com.solravel.promossmartband.SETTINGS.DeviceConnection;
import com.solravel.promossmartband.SETTINGS.DeviceSetting;
import com.solravel.promossmartband.SETTINGS.NotificationAccess;
import com.solravel.promossmartband.SETTINGS.SettingHome;
import com.solravel.promossmartband.SETTINGS.SwitchUserActivity;

import standin.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.Permission;
import java.util.HashMap;
import java.util.List;

/** SettingHome opened from HomeActivity with two stored users, Ann (active) and Bob, each with a bound band. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {
    /**
     * Band addresses of the two users; gatts() looks up the Bluetooth device by address to count
     * the GATT connections the app opened to it.
     */
    private static final String ANN_BAND = "AA:AA:AA:AA:AA:01";
    private static final String BOB_BAND = "AA:AA:AA:AA:AA:02";
    /**
     * Kept so tearDown can destroy the service after each test.
     */
    private ServiceController<SmartBandService> serviceRun;
    /**
     * The service whose binder start() registers; the exit test reads isStoppedBySelf from its
     * shadow.
     */
    SmartBandService service;
    /**
     * Controller of the current SettingHome, replaced by each openSettings; StartApp reads get()
     * on it after the photo flow to reach the activity as it is at that point.
     */
    ActivityController<SettingHome> settingsRun;
    SettingHome settings;

    @Before
    public void setUp() {
        // Users are stored after AppRun.host() and before start(), so HomeActivity and SettingHome
        // already see Ann as the default user when they are created.
        AppRun.host();
        user("ann@mail.example", "Ann", true, ANN_BAND);
        user("bob@mail.example", "Bob", false, BOB_BAND);
        start();
    }

    /** A fresh process's SmartBandService, and SettingHome opened from HomeActivity. */
    void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Each run starts as a fresh process: no band link left by an earlier one, and no
        // FileProvider roots kept from an earlier run's folders.
        ReflectionHelpers.setStaticField(UartService.class, "instance", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Only create() is called; tests call startCommand themselves where HomeActivity's
        // startService has to reach the service, as in the logout test.
        serviceRun = Robolectric.buildService(SmartBandService.class).create();
        service = serviceRun.get();
        // Robolectric delivers a binder to bindService only for components registered this way;
        // this connects every bind to SmartBandService to the one instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBandService.class), service.onBind(null));
        openSettings();
    }

    void openSettings() {
        // setup() takes HomeActivity through create, start and resume; the settings tap only
        // records an intent, which next() checks and turns into a running SettingHome.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.btn_settings));
        settingsRun = next(home, SettingHome.class);
        settings = settingsRun.get();
    }

    @After
    public void tearDown() {
        serviceRun.destroy();
        // Clears the Google account set by the add-user test so the next test starts with no one
        // signed in.
        GoogleSignInStandIn.setSignedInAccount(null, null, null);
        SugarContext.terminate();
    }

    /** A signed-in user as LoginActivity and DevicePairing leave it. */
    private static void user(String email, String name, boolean active, String band) {
        // The code reads user.Device and its settings right after Create, then fills in the fields
        // a finished login and band pairing leave.
        UserModel user = UserModel.Create(UserModel.REGISTER_TYPE_NORMAL, email, "");
        user.Name = name;
        user.State = UserModel.ACCOUNT_STATE_OK;
        user.Actived = active;
        DeviceModel device = user.Device;
        device.isBind = true;
        device.UUID = band;
        // The device's setting records are saved first, then the device and the notice settings,
        // then the user, so each record has an id before a record that refers to it is saved; the
        // removal test counts these rows, such as three DeviceSettingAlarmModel rows per user.
        SugarRecord.saveInTx(device.Alarm1, device.Alarm2, device.Alarm3, device.Target, device.BreakReminder, device.AutoSleep);
        SugarRecord.saveInTx(device, user.OpenNotice);
        user.save();
    }

    static void click(View view) {
        // AppRun.idle(100) after the tap lets work the click posted run before the caller asserts.
        view.performClick();
        AppRun.idle(100);
    }

    static void yes() {
        // Taps the yes button of the most recent dialog; with no dialog shown, getLatestDialog
        // gives null and this throws.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
    }

    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // checked once; the screen is then built with that intent so its extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> run = Robolectric.buildActivity(screen, intent).setup();
        AppRun.idle(100);
        return run;
    }

    private static List<BluetoothGatt> gatts(String band) {
        // The shadow keeps every GATT opened to the device, closed ones too: after logout Ann's
        // band has one, closed, and after the next login it has two.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(band)).getBluetoothGatts();
    }

    ActivityController<SwitchUserActivity> switchUser() {
        click(settings.findViewById(R.id.rl_switch));
        return next(settings, SwitchUserActivity.class);
    }

    static View row(Activity switcher, int index) {
        // getChildAt indexes the rows laid out now, which holds for these short lists; index 0 is
        // the top row.
        return ((ListView) switcher.findViewById(R.id.switchList)).getChildAt(index);
    }

    @Test
    public void topShowsTheUserAndEachRowOpensItsScreen() {
        assertEquals("Ann", ((TextView) settings.findViewById(R.id.text_user_name)).getText().toString());
        // Rows and screens are paired by index; each tap's intent is taken off the queue before
        // the next tap.
        int[] rows = {R.id.rl_account, R.id.rl_open_notice, R.id.rl_chpsw, R.id.rl_device_seting, R.id.rl_switch, R.id.rl_about_app};
        Class<?>[] screens = {AccountSettings.class, NotificationAccess.class, ChangePassword.class, DeviceSetting.class,
                SwitchUserActivity.class, AboutappActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(settings.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        // With Ann's band marked unbound, pause and resume let the screen see the change, and the
        // device row then opens DeviceConnection to pair a band.
        UserModel ann = UserModel.GetDefaultUser();
        ann.Device.isBind = false;
        ann.Device.save();
        settingsRun.pause().resume();
        click(settings.findViewById(R.id.rl_device));
        assertEquals(DeviceConnection.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutDropsTheBandAndAnEmailLoginKeepsTheNameAndLinksItAgain() {
        click(settings.findViewById(R.id.tool_logout));

        assertNull(UserModel.GetDefaultUser());
        // Logout leaves exactly one connection to Ann's band and it is closed.
        assertEquals(1, gatts(ANN_BAND).size());
        assertTrue(shadowOf(gatts(ANN_BAND).get(0)).isClosed());
        LaunchScreen launch = next(settings, LaunchScreen.class).get();
        // 1500 ms lets LaunchScreen bring up its prompt, whose text is the background location
        // permission message.
        AppRun.idle(1500);
        assertEquals(launch.getString(R.string.location_backgroundpermission_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView)).getText().toString());

        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify));
        IntentForResult signIn = shadowOf(launch).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn.intent).setup().get();
        // The account is added only now, before the login screen sends the email and password.
        AccountServer.add("ann@mail.example", "ann-pass");
        AppRun.type(login, R.id.ed_email, "ann@mail.example");
        AppRun.type(login, R.id.ed_password, "ann-pass");
        login.findViewById(R.id.signin).performClick();
        AppRun.answer();
        // Passes LoginActivity's result code back to LaunchScreen, which then starts HomeActivity.
        shadowOf(launch).receiveResult(signIn.intent, shadowOf(login).getResultCode(), null);
        next(launch, HomeActivity.class);
        // HomeActivity's startService reaches the running service
        serviceRun.startCommand(0, 2);

        // The name comes from the stored record, since the email login gives only the address; the
        // band gets a second GATT, so the count goes from 1 to 2.
        assertEquals("Ann", UserModel.GetDefaultUser().Name);
        assertEquals(2, gatts(ANN_BAND).size());
    }

    @Test
    public void exitAsksAndYesStopsTheServiceAndEndsTheApp() {
        click(settings.findViewById(R.id.rl_exitapp));
        // Answering no leaves the service running and the screen open; the second tap below asks
        // again and exitCalled answers yes.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertFalse(settings.isFinishing());

        click(settings.findViewById(R.id.rl_exitapp));
        assertEquals("exit 0", exitCalled());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(gatts(ANN_BAND).get(0)).isClosed());
        assertTrue(settings.isFinishing());
        // Besides System.exit(0), the exit also kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Answers yes to the exit question; the code ends with System.exit(0): the run's JVM stays, and the call is seen here. */
    static String exitCalled() {
        // checkPermission allows everything, so this manager can later be removed and other checks
        // pass; checkExit throws instead of letting the JVM end, and the status goes into the
        // message, e.g. "exit 0".
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The SecurityException leaves through performClick inside yes(), so the idle step in
            // click() does not run after an exit.
            yes();
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            // Removed in every case, so no later test runs under the manager. From Java 18 on,
            // setSecurityManager throws unless the JVM is started with
            // java.security.manager=allow.
            System.setSecurityManager(null);
        }
        // null means yes() returned without calling System.exit.
        return null;
    }

    @Test
    public void galleryPhotoIsCroppedThroughTheFileProviderSavedAndShown() throws Exception {
        File picked = setPhoto();
        // the crop wrote its own file, not over the picked photo
        assertEquals(40, BitmapFactory.decodeFile(picked.getPath()).getWidth());
        File saved = new File(settings.getFilesDir(), "profile.png");
        assertTrue(saved.exists());
        assertEquals(saved.getPath(), UserModel.GetDefaultUser().Picture);
        ImageView photo = settings.findViewById(R.id.image_user);
        // The image view's bitmap was decoded from the saved profile.png path, not from the picked
        // file.
        assertEquals(saved.getPath(), shadowOf(((BitmapDrawable) photo.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    /** A photo picked in the gallery and cropped, as the host's gallery and crop activity answer; returns the picked file. */
    File setPhoto() throws Exception {
        File picked = picked();
        pick(Uri.fromFile(picked));
        crop();
        return picked;
    }

    private static File picked() throws Exception {
        // A file under external storage, so the app gets a file path for it; mkdirs creates DCIM
        // on first use.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png");
        picked.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picked)) {
            // 40 by 30, unlike the crop's 30 by 30 square, so the two files can be told apart.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picked;
    }

    /** Taps the photo; the gallery answers with the item. */
    private void pick(Uri item) {
        click(settings.findViewById(R.id.image_user));
        IntentForResult gallery = shadowOf(settings).getNextStartedActivityForResult();
        // The intent started for the result carries the pick intent in EXTRA_INTENT, and its
        // action must be ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answers as the gallery would, with the chosen item as the result's data.
        shadowOf(settings).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(item));
    }

    /** The crop activity, absent here, writes its result to "output" and returns it; returns the photo it was given. */
    private Uri crop() throws Exception {
        IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is told where to write through the "output" extra, a content Uri of the app's
        // FileProvider.
        Uri output = crop.intent.getParcelableExtra("output");
        assertEquals("com.solravel.promossmartband.fileprovider", output.getAuthority());
        // Writes a 30 by 30 PNG through the content resolver to the output Uri, doing what a crop
        // app does, then answers OK with that Uri.
        try (OutputStream out = settings.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output));
        // The Uri the crop was given, so a test can check whether the pick went through a file or
        // as the item itself.
        return crop.intent.getData();
    }

    /**
     * An item with no file path, as a content provider without the DATA column gives it, goes to
     * the crop as it is; with no app for the crop action, the photo stays as it was.
     */
    @Test
    public void anItemWithNoFilePathIsCroppedAsGivenAndNoCropAppLeavesThePhoto() throws Exception {
        // A FileProvider content Uri instead of a file path, the case with no DATA column.
        Uri item = FileProvider.getUriForFile(settings, "com.solravel.promossmartband.fileprovider", picked());
        pick(item);
        // The crop gets the same Uri the gallery returned.
        assertEquals(item, crop());
        String photo = new File(settings.getFilesDir(), "profile.png").getPath();
        assertEquals(photo, UserModel.GetDefaultUser().Picture);

        click(settings.findViewById(R.id.image_user));
        IntentForResult gallery = shadowOf(settings).getNextStartedActivityForResult();
        // From here startActivity throws ActivityNotFoundException when no activity can handle the
        // intent; the gallery intent above was started before this, so only the crop finds no app.
        shadowOf(settings.getApplication()).checkActivities(true);
        shadowOf(settings).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked())));
        // The stored picture keeps the path from the first crop.
        assertEquals(photo, UserModel.GetDefaultUser().Picture);
    }

    @Test
    public void switchingToAnotherUserReconnectsToItsBandAndRestarts() {
        SwitchUserActivity switcher = switchUser().get();
        // Row 0 is the active user, Ann, shown in bold.
        assertEquals(Typeface.BOLD, ((TextView) row(switcher, 0).findViewById(R.id.Name)).getTypeface().getStyle());
        assertEquals("bob@mail.example", ((TextView) row(switcher, 1).findViewById(R.id.Name)).getText().toString());

        click(row(switcher, 1).findViewById(R.id.rl_user));
        // Confirms the switch in the dialog the row tap opens.
        yes();

        assertEquals("bob@mail.example", UserModel.GetDefaultUser().Email);
        // Exactly one user stays active after the switch.
        assertEquals(1, UserModel.find(UserModel.class, "Actived = 1").size());
        // Ann's band connection is closed and one connection to Bob's band is opened.
        assertTrue(shadowOf(gatts(ANN_BAND).get(0)).isClosed());
        assertEquals(1, gatts(BOB_BAND).size());
        next(switcher, LaunchScreen.class);
        assertTrue(switcher.isFinishing());
    }

    @Test
    public void addUserSignsInThroughLoginAndTheAccountJoinsTheList() {
        ActivityController<SwitchUserActivity> switcherRun = switchUser();
        click(switcherRun.get().findViewById(R.id.rl_add));
        LoginActivity login = next(switcherRun.get(), LoginActivity.class).get();

        // The Google sign-in result will give id "7", the name Cy and this email.
        GoogleSignInStandIn.setSignedInAccount("7", "Cy", "cy@mail.example");
        click(login.findViewById(R.id.btn_google));
        IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // An empty OK result is enough, since the account comes from GoogleSignInStandIn;
        // LoginActivity finishes after it.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertTrue(login.isFinishing());

        // A full stop, restart and resume, as when returning from LoginActivity, makes the
        // switcher load its list again.
        switcherRun.pause().stop().restart().start().resume();
        AppRun.idle(100);
        assertEquals("cy@mail.example", ((TextView) row(switcherRun.get(), 2).findViewById(R.id.Name)).getText().toString());
        // Adding an account does not change the active user.
        assertEquals("ann@mail.example", UserModel.GetDefaultUser().Email);
    }

    @Test
    public void removeDeletesAnInactiveUserWithItsBandSettings() {
        SwitchUserActivity switcher = switchUser().get();
        // Remove mode shows the delete buttons that the next tap uses on Bob's row.
        click(switcher.findViewById(R.id.rl_remove));
        click(row(switcher, 1).findViewById(R.id.btndelete));
        yes();

        // Only Ann's records remain: one user, one device, its three alarms and one notice record,
        // and the list has one row.
        assertEquals(1, UserModel.count(UserModel.class));
        assertEquals("ann@mail.example", UserModel.GetDefaultUser().Email);
        assertEquals(1, DeviceModel.count(DeviceModel.class));
        assertEquals(3, DeviceSettingAlarmModel.count(DeviceSettingAlarmModel.class));
        assertEquals(1, OpenNoticeModel.count(OpenNoticeModel.class));
        assertEquals(1, ((ListView) switcher.findViewById(R.id.switchList)).getChildCount());
    }

    @Test
    public void theActiveUserCannotBeRemoved() {
        SwitchUserActivity switcher = switchUser().get();
        click(switcher.findViewById(R.id.rl_remove));

        // In remove mode, only inactive rows get a delete button; the active user's row 0 keeps it
        // invisible.
        assertEquals(View.VISIBLE, row(switcher, 1).findViewById(R.id.btndelete).getVisibility());
        assertEquals(View.INVISIBLE, row(switcher, 0).findViewById(R.id.btndelete).getVisibility());
    }
}
