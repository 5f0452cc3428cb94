package com.solravel.promossmartband;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.orm.SugarContext;
import com.solravel.promossmartband.LOGIN.LaunchScreen;
import com.solravel.promossmartband.LOGIN.SignupActivity;
import com.solravel.promossmartband.SETTINGS.AccountSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;

/**
 * The app's start under Robolectric, its host here (README: `mvn test -Dtest=StartApp`): the
 * launcher screen with Bluetooth on, then each screen the start reaches, printed as its texts and
 * drawn to target/*.png; past the login screen, an account made for the run signs up, verifies and
 * logs in, and the start goes on to its profile set-up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @After
    public void tearDown() {
        SugarContext.terminate();
    }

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

        AppRun.idle(1500);
        Dialog prompt = ShadowDialog.getLatestDialog();
        show("sign_in_prompt", prompt.getWindow().getDecorView());

        prompt.findViewById(R.id.btn_verify).performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppRun.idle(500);
        show("login_screen", login.getWindow().getDecorView());

        // An account made for this run on the account server stand-in: sign up, the PIN it mailed, log in
        login.findViewById(R.id.sign_up).performClick();
        Activity signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        AppRun.type(signup, R.id.edit_email, "runner@example.com");
        AppRun.type(signup, R.id.edit_password, "run-pass");
        signup.findViewById(R.id.button_signup).performClick();
        AppRun.answer();
        AppRun.type(signup, R.id.edit_pin, AccountServer.pinFor("runner@example.com"));
        show("sign_up_screen", signup.getWindow().getDecorView());
        signup.findViewById(R.id.button_verify).performClick();
        AppRun.answer();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        AppRun.type(login, R.id.ed_email, "runner@example.com");
        AppRun.type(login, R.id.ed_password, "run-pass");
        login.findViewById(R.id.signin).performClick();
        AppRun.answer();
        shadowOf(launch).receiveResult(next, shadowOf(login).getResultCode(), null);
        Activity settings = Robolectric.buildActivity(AccountSettings.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        show("account_settings", settings.getWindow().getDecorView());
    }
}
