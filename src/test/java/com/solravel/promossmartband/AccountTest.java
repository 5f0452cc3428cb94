/*
 * Drives the account screens under Robolectric. Each test opens real activities, types through
 * AppRun and clicks buttons. It then reads results from dialogs, toasts, result codes and
 * UserModel's default user. Accounts come from AccountServer, which tests fill with add, switch
 * into failure with setFailing and query for a mailed PIN. Server replies are checked only after
 * AppRun.answer(). A screen started by a click is built by hand from the intent its starter
 * queued, so each cross-screen flow is followed step by step.
 */
package com.solravel.promossmartband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookStandIn;
import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;
import com.orm.SugarContext;
import com.shawnlin.numberpicker.NumberPicker;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.LOGIN.ForgotPassword;
import com.solravel.promossmartband.LOGIN.LaunchScreen;
import com.solravel.promossmartband.LOGIN.LoginActivity;
import com.solravel.promossmartband.LOGIN.SignupActivity;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.SETTINGS.AccountSettings;
import com.solravel.promossmartband.SETTINGS.ChangePassword;
import com.solravel.promossmartband.SETTINGS.DeviceConnection;
import com.solravel.promossmartband.SETTINGS.SettingHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import standin.AccountServer;

/** The account jobs, through the app's screens and the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        AppRun.host();
    }

    /**
     * Ends the Sugar ORM context after every test, so no test's database context outlives it.
     */
    @After
    public void tearDown() {
        SugarContext.terminate();
    }

    /**
     * setup() takes the activity through create, start and resume, so listeners set in onCreate
     * exist before any click; a null intent lets Robolectric supply a default one.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Takes the next started intent off Robolectric's queue for that screen, so each one can be
     * read only once.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Reads the text of the newest dialog's R.id.textView, where the app's alerts put their
     * message; with no dialog shown it throws.
     */
    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView)).getText().toString();
    }

    /**
     * Sign in reads whatever both fields hold when clicked.
     */
    static void signIn(LoginActivity login, String email, String password) {
        AppRun.type(login, R.id.ed_email, email);
        AppRun.type(login, R.id.ed_password, password);
        login.findViewById(R.id.signin).performClick();
    }

    @Test
    public void emailLoginSavesTheActiveUserAndChecksEachError() {
        // The errors come in order: empty email, empty password, wrong password. The first two are
        // alerts raised before any request, the third a toast after the reply.
        AccountServer.add("ann@example.com", "secret1");
        LoginActivity login = open(LoginActivity.class, null);
        signIn(login, "", "");
        assertEquals(login.getString(R.string.enter_email_msg), alert());
        signIn(login, "ann@example.com", "");
        assertEquals(login.getString(R.string.enter_pwd_msg), alert());
        signIn(login, "ann@example.com", "wrong");
        AppRun.answer();
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the screen open, so the same activity takes the correct try.
        assertFalse(login.isFinishing());

        signIn(login, "ann@example.com", "secret1");
        AppRun.answer();
        assertTrue(login.isFinishing());
        // RESULT_OK plus the saved default user are what a successful login leaves.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("ann@example.com", UserModel.GetDefaultUser().Email);
    }

    @Test
    public void signUpThenVerifyWithTheMailedPinAndLogIn() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.sign_up).performClick();
        // Robolectric does not open started screens itself, so sign-up is built from the intent
        // login queued.
        SignupActivity signup = open(SignupActivity.class, next(login));
        AppRun.type(signup, R.id.edit_email, "ben@example.com");
        AppRun.type(signup, R.id.edit_password, "pass12");
        signup.findViewById(R.id.button_signup).performClick();
        AppRun.answer();
        assertEquals("Registered. A PIN was sent to ben@example.com.", ShadowToast.getTextOfLatestToast());
        // Finishing sign-up leaves the still-open login activity for the next step.
        signup.finish();

        // Not verified yet: the login's dialog leads to the PIN screen
        signIn(login, "ben@example.com", "pass12");
        AppRun.answer();
        Dialog notVerified = ShadowDialog.getLatestDialog();
        // Only the start of the message is checked.
        assertTrue(((TextView) notVerified.findViewById(R.id.textView)).getText().toString().startsWith("Your account is not verified"));
        notVerified.findViewById(R.id.btn_verify).performClick();
        // The dialog's verify button starts SignupActivity again, this time used for the PIN.
        SignupActivity verify = open(SignupActivity.class, next(login));
        AppRun.type(verify, R.id.edit_email, "ben@example.com");
        verify.findViewById(R.id.button_resend).performClick();
        AppRun.answer();
        assertEquals("A new PIN was sent to ben@example.com.", ShadowToast.getTextOfLatestToast());
        AppRun.type(verify, R.id.edit_pin, "12345");
        verify.findViewById(R.id.button_verify).performClick();
        AppRun.answer();
        // A wrong PIN is refused before the right one is tried.
        assertEquals("The PIN is wrong.", ShadowToast.getTextOfLatestToast());
        // The PIN is read from AccountServer after the resend, and verifying with it finishes the
        // screen.
        AppRun.type(verify, R.id.edit_pin, AccountServer.pinFor("ben@example.com"));
        verify.findViewById(R.id.button_verify).performClick();
        AppRun.answer();
        assertTrue(verify.isFinishing());

        // The same login activity now succeeds where it was refused before verification.
        signIn(login, "ben@example.com", "pass12");
        AppRun.answer();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("ben@example.com", UserModel.GetDefaultUser().Email);
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        AccountServer.add("cy@example.com", "secret3");
        LoginActivity login = open(LoginActivity.class, null);
        // The help link starts ForgotPassword; both a known and an unknown email get the server's
        // own text back as a toast.
        login.findViewById(R.id.help).performClick();
        ForgotPassword forgot = open(ForgotPassword.class, next(login));
        AppRun.type(forgot, R.id.edit_email, "cy@example.com");
        forgot.findViewById(R.id.button_getpsw).performClick();
        AppRun.answer();
        assertEquals("A link to reset your password was sent to cy@example.com.", ShadowToast.getTextOfLatestToast());
        AppRun.type(forgot, R.id.edit_email, "nobody@example.com");
        forgot.findViewById(R.id.button_getpsw).performClick();
        AppRun.answer();
        assertEquals("No account uses nobody@example.com.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerErrorClosesTheProgressOfLoginAndForgotPassword() {
        AccountServer.add("gus@example.com", "secret7");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.help).performClick();
        ForgotPassword forgot = open(ForgotPassword.class, next(login));
        // Switched on after both screens exist, so only their requests fail; finally turns it off
        // even if an assertion throws.
        AccountServer.setFailing(true);
        try {
            signIn(login, "gus@example.com", "secret7");
            AppRun.answer();
            // The newest dialog is the progress one, so this shows the error path dismissed it,
            // and the screen stays open.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(login.isFinishing());
            AppRun.type(forgot, R.id.edit_email, "gus@example.com");
            forgot.findViewById(R.id.button_getpsw).performClick();
            AppRun.answer();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // ForgotPassword also reports the failure in a toast.
            assertEquals("The request failed. Please try again.", ShadowToast.getTextOfLatestToast());
        } finally {
            AccountServer.setFailing(false);
        }
    }

    @Test
    public void facebookLoginWithoutTheEmailOrTheProfileSavesNoUser() {
        // The user declines to share the email
        FacebookStandIn.setSignedInAccount("fb-2", "Hal Book", null);
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.btn_fb).performClick();
        AppRun.idle(0);
        assertFalse(login.isFinishing());
        // Without an email the sign-in fails with the toast and saves no user.
        assertNull(UserModel.GetDefaultUser());
        assertEquals(login.getString(R.string.login_fail_msg), ShadowToast.getTextOfLatestToast());

        // The session ends before the profile request is answered, which then brings no profile
        FacebookStandIn.setSignedInAccount("fb-3", "Ida Book", "ida@example.com");
        login.findViewById(R.id.btn_fb).performClick();
        // runOneTask runs only the next queued main-looper task, so the account can be cleared
        // before the rest run.
        shadowOf(Looper.getMainLooper()).runOneTask();
        FacebookStandIn.setSignedInAccount(null, null, null);
        AppRun.idle(0);
        assertFalse(login.isFinishing());
        assertNull(UserModel.GetDefaultUser());
    }

    @Test
    public void aScreenInTheChosenLanguageLeavesTheAppsOwnLocale() {
        // Read before any screen opens, so it is the application's locale, untouched by the
        // screen.
        Locale own = RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0);
        LoginActivity login = open(LoginActivity.class, null);
        assertEquals(Locale.TAIWAN, login.getResources().getConfiguration().getLocales().get(0));
        assertEquals(own, RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void facebookThenGoogleSignInMakeTheActiveUser() {
        FacebookStandIn.setSignedInAccount("fb-1", "Dee Book", "dee@example.com");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.btn_fb).performClick();
        AppRun.idle(0);
        // Facebook sign-in completes within the click and idle, with no activity result to feed
        // back.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserModel user = UserModel.GetDefaultUser();
        assertEquals(UserModel.REGISTER_TYPE_FB, user.RegisterType);
        assertEquals("Dee Book dee@example.com", user.Name + " " + user.Email);

        GoogleSignInStandIn.setSignedInAccount("g-1", "Dee Google", "dee@example.com");
        // A fresh login screen for the second sign-in, which replaces the Facebook user as
        // default.
        login = open(LoginActivity.class, null);
        login.findViewById(R.id.btn_google).performClick();
        // Google sign-in returns through an activity result, so the test hands the started intent
        // back with RESULT_OK.
        shadowOf(login).receiveResult(next(login), Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        user = UserModel.GetDefaultUser();
        assertEquals(UserModel.REGISTER_TYPE_GPLUS, user.RegisterType);
        assertEquals("Dee Google dee@example.com", user.Name + " " + user.Email);
    }

    @Test
    public void profileSetUpIsSavedAndTheStartGoesOnToTheBand() {
        // A valid account that has not been set up, which the launch screen sends to
        // AccountSettings.
        AppRun.user("eve@example.com", UserModel.ACCOUNT_STATE_VALID);
        LaunchScreen launch = open(LaunchScreen.class, null);
        AppRun.idle(1500);
        Intent toSettings = next(launch);
        AccountSettings settings = open(AccountSettings.class, toSettings);
        AppRun.type(settings, R.id.editTextNickName, "Eve");
        settings.findViewById(R.id.pl_gender).performClick();
        AppRun.idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView genders = dialog.findViewById(R.id.list_alert);
        // Clicks the second row, which the check below reads as gender 1.
        genders.performItemClick(genders.getChildAt(1), 1, 1);
        dialog.findViewById(R.id.btn_ok).performClick();
        settings.findViewById(R.id.pl_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the birthday is saved as 1990/05/06.
        date.updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Height 182 in unit 0, weight 120 in unit 1, stride 30 in unit 1, as the second check
        // reads them.
        pick(settings, R.id.pl_height, R.id.number_picker, 182, R.id.number_picker2, 0);
        pick(settings, R.id.pl_weight, R.id.weight_pickerone, 120, R.id.weight_pickertwo, 1);
        pick(settings, R.id.pl_stride, R.id.number_picker, 30, R.id.number_picker2, 1);
        settings.findViewById(R.id.btn_ok).performClick();

        UserModel user = UserModel.GetDefaultUser();
        assertEquals("Eve 1 1990/05/06", user.Name + " " + user.Gender + " " + user.BirthDay);
        assertEquals("182 0 120 1 30 1", user.Height + " " + user.HeightUnit + " " + user.Weight + " " + user.WeightUnit + " " + user.Stride + " " + user.StrideUnit);
        // Finishing the set-up moves the state from VALID to OK.
        assertEquals(UserModel.ACCOUNT_STATE_OK, user.State);
        // The settings' result is handed back by hand; with it the launch screen goes on to
        // DeviceConnection.
        shadowOf(launch).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
        assertEquals(DeviceConnection.class.getName(), next(launch).getComponent().getClassName());
    }

    // Sets a value and a unit in one of the screen's picker dialogs, dragging each wheel as a finger does
    private static void pick(Activity screen, int row, int valuePicker, int value, int unitPicker, int unit) {
        screen.findViewById(row).performClick();
        AppRun.idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        drag((NumberPicker) dialog.findViewById(valuePicker), value);
        drag((NumberPicker) dialog.findViewById(unitPicker), unit);
        dialog.findViewById(R.id.btn_yes).performClick();
    }

    private static void drag(NumberPicker wheel, int value) {
        // Scrolls by a negative y while the value is below the target and by a positive one while
        // above, at most 1000 times. An unreachable value therefore ends the loop instead of
        // hanging, and the checks after it catch a miss.
        for (int i = 0; i < 1000 && wheel.getValue() != value; i++) wheel.scrollBy(0, wheel.getValue() < value ? -20 : 20);
    }

    @Test
    public void changePasswordSendsTheActiveUsersEmailAndTheServerChecksTheOldPassword() {
        AccountServer.add("fay@example.com", "old123");
        AppRun.user("fay@example.com", UserModel.ACCOUNT_STATE_OK);
        LoginActivity.eMail = null; // as after a restart
        // Binds SmartBandService's own binder, so SettingHome's bind request connects under
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SmartBandService.class),
                Robolectric.buildService(SmartBandService.class).get().onBind(null));
        SettingHome home = open(SettingHome.class, null);
        home.findViewById(R.id.rl_chpsw).performClick();
        ChangePassword change = open(ChangePassword.class, next(home));
        // The old password is checked by the server, not the screen, so a wrong one still sends a
        // request.
        AppRun.type(change, R.id.ed_old_psw, "nope");
        AppRun.type(change, R.id.ed_new_psw, "new456");
        AppRun.type(change, R.id.ed_reenrer_psw, "new456");
        change.findViewById(R.id.btn_submit).performClick();
        AppRun.answer();
        assertEquals("The old password is wrong.", ShadowToast.getTextOfLatestToast());
        AppRun.type(change, R.id.ed_old_psw, "old123");
        change.findViewById(R.id.btn_submit).performClick();
        AppRun.answer();
        assertEquals("Your password is changed.", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
    }
    /** A re-entry that differs from the new password is refused before any request; a failed request is reported. */
    @Test
    public void changePasswordChecksTheReEntryAndReportsAFailedRequest() {
        AccountServer.add("gus@example.com", "old123");
        AppRun.user("gus@example.com", UserModel.ACCOUNT_STATE_OK);
        ChangePassword change = open(ChangePassword.class, null);
        AppRun.type(change, R.id.ed_old_psw, "old123");
        AppRun.type(change, R.id.ed_new_psw, "new456");
        AppRun.type(change, R.id.ed_reenrer_psw, "new465");
        change.findViewById(R.id.btn_submit).performClick();
        // The alert appears without AppRun.answer(), so the mismatch is caught before any request.
        assertEquals(change.getString(R.string.psw_mismatch_msg), alert());

        AppRun.type(change, R.id.ed_reenrer_psw, "new456");
        AccountServer.setFailing(true);
        try {
            change.findViewById(R.id.btn_submit).performClick();
            AppRun.answer();
        } finally {
            AccountServer.setFailing(false);
        }
        // The progress dialog is closed and the screen stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(change.getString(R.string.change_psw_fail_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        // With failing off again, the same input now goes through.
        change.findViewById(R.id.btn_submit).performClick();
        AppRun.answer();
        assertEquals("Your password is changed.", ShadowToast.getTextOfLatestToast());
    }
}
