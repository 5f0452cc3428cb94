package com.solravel.promossmartband;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.UserModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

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
        UserModel user = user(email, null, null);
        user.State = state;
        user.save();
        return user;
    }

    /** A signed-in user stored as the login stores one; with a MAC, bound to that band. */
    public static UserModel user(String email, String mac, String bandName) {
        UserModel user = UserModel.Create(UserModel.REGISTER_TYPE_NORMAL, email, "");
        user.Name = "Ann";
        user.State = UserModel.ACCOUNT_STATE_OK;
        user.Actived = true;
        DeviceModel device = user.Device;
        SugarRecord.saveInTx(device.Target, device.Alarm1, device.Alarm2, device.Alarm3, device.AutoSleep, device.BreakReminder, user.OpenNotice);
        device.isBind = mac != null;
        device.UUID = mac == null ? "" : mac;
        device.DeviceName = bandName;
        device.save();
        user.save();
        return user;
    }

    /** Types text into a screen's field. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The phone's system for the app's SmartBandService: creates it and hands its binder to bindService. */
    public static ServiceController<SmartBandService> bandService() {
        return bindable().create();
    }

    /** SmartBandService as HomeActivity's startService leaves it before the system creates it: bindService already gets its binder. */
    public static ServiceController<SmartBandService> bindable() {
        ServiceController<SmartBandService> service = Robolectric.buildService(SmartBandService.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBandService.class), service.get().onBind(null));
        return service;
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

    /** Runs the main looper, with short sleeps for the app's worker threads, until done holds; fails after 30 s. */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(50_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) throw new AssertionError("still waiting after 30 s");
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
