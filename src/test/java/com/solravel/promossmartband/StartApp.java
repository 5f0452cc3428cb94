package com.solravel.promossmartband;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.orm.SugarContext;
import com.solravel.promossmartband.LOGIN.LaunchScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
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

    /** A workout on the GPS page of HomeActivity, on a fed route (GpsWorkoutTest's), from start to save and its details. */
    @Test
    @Config(qualifiers = "h900dp")
    public void gpsWorkout() throws Exception {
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
        Intent next = shadowOf(run.home.get()).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppRun.idle(1500);
        show("gps_details", details.getWindow().getDecorView());
        ShadowChoreographer.setPaused(false);
        ((TabLayout) run.page.findViewById(R.id.tab_gps)).getTabAt(1).select();
        AppRun.idle(500);
        show("gps_records", run.page);
        run.tearDown();
    }
}
