/*
 * Checks where LaunchScreen goes after its start-up wait: with no stored user it shows a dialog
 * whose btn_verify starts LoginActivity, and with a user it picks AccountSettings,
 * DeviceConnection or HomeActivity from the saved account state and bind flag. nextAfterLaunch
 * builds a fresh LaunchScreen each time, so each step sees the user as last saved.
 */
package com.solravel.promossmartband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.orm.SugarContext;
import com.solravel.promossmartband.BLE.HomeActivity;
import com.solravel.promossmartband.LOGIN.LaunchScreen;
import com.solravel.promossmartband.LOGIN.LoginActivity;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.SETTINGS.AccountSettings;
import com.solravel.promossmartband.SETTINGS.DeviceConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {

    @After
    public void tearDown() {
        SugarContext.terminate();
    }

    @Test
    public void withoutUserPromptsToSignInAndOkOpensLogin() {
        AppRun.host();
        LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
        // The dialog is looked up only after AppRun.idle(1500).
        AppRun.idle(1500);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The dialog's text is the location_backgroundpermission_msg string.
        assertEquals(launch.getString(R.string.location_backgroundpermission_msg),
                ((TextView) prompt.findViewById(R.id.textView)).getText().toString());

        prompt.findViewById(R.id.btn_verify).performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withUserGoesOnByAccountStateAndBand() {
        AppRun.host();
        // A VALID account goes to AccountSettings, an OK account without a bound band to
        // DeviceConnection, and only OK with isBind reaches HomeActivity.
        UserModel user = AppRun.user("route@example.com", UserModel.ACCOUNT_STATE_VALID);
        assertEquals(AccountSettings.class.getName(), nextAfterLaunch());
        user.State = UserModel.ACCOUNT_STATE_OK;
        user.save();
        assertEquals(DeviceConnection.class.getName(), nextAfterLaunch());
        user.Device.isBind = true;
        user.Device.save();
        assertEquals(HomeActivity.class.getName(), nextAfterLaunch());
    }

    private static String nextAfterLaunch() {
        LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
        AppRun.idle(1500);
        // The started activity is asked for after the same 1500 idle that the dialog test uses.
        return shadowOf(launch).getNextStartedActivity().getComponent().getClassName();
    }
}
