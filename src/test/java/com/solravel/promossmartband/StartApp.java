package com.solravel.promossmartband;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.orm.SugarContext;
import com.solravel.promossmartband.LOGIN.LaunchScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host here (README: `mvn test -Dtest=StartApp`): the
 * launcher screen with Bluetooth on, then each screen the start reaches, printed as its texts and
 * drawn to target/*.png.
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
    }
}
