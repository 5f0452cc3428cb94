package com.solravel.promossmartband;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solravel.promossmartband.MODEL.UserModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import standin.AccountServer;

/**
 * What the tests and the start share: the account server stand-in (started before the app first
 * reads its address), the host's Bluetooth switched on, the main looper run, and a screen read back
 * as its texts and drawn to a PNG.
 */
public final class AppRun {
    static {
        AccountServer.start();
    }

    private AppRun() {
    }

    /** The phone as the app finds it: Bluetooth on, and the app installed with its signature. */
    public static void host() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("0102030405")};
    }

    /** Saves the active user of an account in the given state, its band not bound, as an earlier run left it. */
    public static UserModel user(String email, int state) {
        UserModel user = UserModel.Create(UserModel.REGISTER_TYPE_NORMAL, email, "");
        user.Device.save();
        user.OpenNotice.save();
        user.Actived = true;
        user.State = state;
        user.save();
        return user;
    }

    /** Types text into a screen's field. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Runs the main looper's posted work, including what is due within the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * After a click that sent a request to the account server: runs the main looper, with short
     * sleeps for Volley's network thread, until the screen's progress dialog closes on the answer.
     */
    public static void answer() {
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            LockSupport.parkNanos(10_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts the visible views of a screen show, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws a window's root view into target/<name>.png. */
    public static void shot(View root, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
