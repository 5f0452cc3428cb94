/*
 * Static helpers shared across the app: unit conversion factors, formatting of timers, pace,
 * speed, distance and calories, conversion between Calendar values and packed integer dates and
 * times, alert dialogs, and locale handling. The packed date form is yyMMdd and the time form
 * HHmmss, both stored as plain ints, and the ConvDbDate and ConvDateToDB methods are each other's
 * inverse. The timestamp fields form mutable state shared by setTimeStamp and getTimeStamp. Locale
 * helpers either build a new Context or change the given Resources in place, so callers must use
 * whatever Context is returned.
 */
package com.solravel.promossmartband.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Global {

    public static final double KG2LB = 2.20462262;
    public static final double LB2KG = 0.45359237;
    public static final double CM2INCH = 0.393700787;
    public static final double INCH2CM = 2.54;
    public static final double KM2M = 1000.0;
    public static final double KM2MILE = 0.621371192;
    public static final double M2KM = 0.001;
    public static final double M2MILE = 0.000621371192;
    public static final int SLEEP_THRESHOLD = 1;
    public static final int WAKE_THRESHOLD = 1;
    public static final double GPS_SPORT_CALORIES_PERIOD = 10.0;
    public static final double GPS_STATIC_SPEED = 0.5;
    /**
     * Held as a double, so arithmetic with it is floating point; the value is 86,400,000.
     */
    public static final double MillisPerDay = 24 * 60 * 60 * 1000;
    public static final String DFU_FW_VERSION = "4.10";
    public static int MUTE_LIMIT = 3;
    public static int NOTIFY_FIND_ID = 10001;
    public static int RECONNECT_LIMIT = 10;
    public static int BAND_FINDER_MUSIC = R.raw.nokiasms;

    /**
     * Ascending choices; unlike reminderDistanceList these are whole numbers.
     */
    public static final int[] reminderTimeList = {30, 60, 120, 300, 600, 1200, 1800, 3600};
    public static final float[] reminderDistanceList = {(float) 0.1, (float) 0.2, (float) 0.4, (float) 0.5, (float) 1, (float) 2, (float) 5, (float) 10};

    public static String CaloriesUnit(){
        return "KCal";
    }
    /**
     * Speed in km/h from seconds and meters: meters become km, seconds become hours. 5000 m in
     * 1800 s gives 5 / 0.5 = 10 km/h. A time of 0 yields Infinity, or NaN when the length is also
     * 0.
     */
    public static double calSpeed(int time_sec, double length_m) {
        return length_m *M2KM / ((double) time_sec / 3600.0);
    }
    public static final String CANCEL_ACTION = "CANCEL_ACTION";
    public static final String OK_ACTION = "OK_ACTION";

    public static float getDensity(Context c){
        return c.getResources().getDisplayMetrics().density;
    }
    /**
     * Meters to miles for the imperial unit code, otherwise meters to km; 1609 m imperial gives
     * about 1.0 mile.
     */
    static public double ConvDistance(double distance, int unit){
        return distance * (unit == UserModel.UNIT_IMPERIAL ? M2MILE : M2KM);
    }
    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits; 3725 gives
     * "01:02:05".
     */
    static public String ConvReminderTimer(int sec){
        int hour = sec / 3600;;
        sec %= 3600;
        int min = sec / 60;
        sec %= 60;
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }
    static public String ConvReminderDistance(int distance, int unit){
        // Always one decimal in a field at least three wide, so 5 gives "5.0".
        return String.format("%3.1f", (double) distance);
    }
    /**
     * Decodes yyMMdd: dividing by 10000 yields yy (taken as 20yy), the middle two digits are the
     * month, made zero-based for Calendar, and the last two the day. Calendar.set leaves
     * milliseconds at their current value.
     */
    static public Calendar ConvDbDateToDate(int df_date){
        Calendar c = Calendar.getInstance();
        c.set(df_date / 10000 + 2000, df_date % 10000 / 100 - 1, df_date % 100, 0, 0, 0);
        return c;
    }
    static public Calendar ConvDbDateToDate(int df_date, int df_time){
        Calendar c = Calendar.getInstance();
        // The time is decoded the same way from HHmmss, so 143005 becomes 14:30:05.
        c.set(df_date / 10000 + 2000, df_date % 10000 / 100 - 1, df_date % 100,df_time / 10000, df_time % 10000 / 100, df_time % 100);
        return c;
    }
    static public String ConvDbDateToString(int df_date, String mask){
        // The pattern is applied with the default locale, so month and day names follow it.
        SimpleDateFormat cf = new SimpleDateFormat(mask);
        return cf.format(ConvDbDateToDate(df_date).getTime());
    }
    static public String ConvDbDateTimeToString(int df_date, int df_time, String mask){
        SimpleDateFormat cf = new SimpleDateFormat(mask);
        return cf.format(ConvDbDateToDate(df_date, df_time).getTime());
    }

    static public int ConvDateToDBDate(Calendar df_time){
        SimpleDateFormat cf = new SimpleDateFormat("yyMMdd");
        // Formatting then parsing drops leading zeros, which decoding tolerates: 09:05:00 gives
        // 90500, and 90500 / 10000 = 9, 90500 % 10000 / 100 = 5.
        return Integer.parseInt(cf.format(df_time.getTime()));
    }
    static public int ConvDateToDBTime(Calendar df_time){
        SimpleDateFormat cf = new SimpleDateFormat("HHmmss");
        return Integer.parseInt(cf.format(df_time.getTime()));
    }
    static public String ConvDateToString(Calendar df_time, String mask){
        SimpleDateFormat cf = new SimpleDateFormat(mask);
        return cf.format(df_time.getTime());
    }

    /**
     * Puts the hour and minute on today's Calendar and formats in 12-hour form with an AM/PM
     * marker, e.g. 14 and 30 give "02:30 PM" in an English locale.
     */
    static public String ConvAlarmTimeToString(int hour, int min){
        Calendar df_time = Calendar.getInstance();
        df_time.set(Calendar.HOUR_OF_DAY, hour);
        df_time.set(Calendar.MINUTE, min);
        SimpleDateFormat cf = new SimpleDateFormat("hh:mm aaa");
        return cf.format(df_time.getTime());
    }
    /**
     * Each stamp stays empty until setTimeStamp records the current minute for its type as
     * yyMMddHHmm.
     */
    public static String Stamp_Heart ="", Stamp_SPo2 = "", Stamp_Fatigue = "", Stamp_Stress = "";
    // type: 149 heart, 150 SpO2, 1641 fatigue, 1642 stress
    public static void setTimeStamp(int type){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat cf = new SimpleDateFormat("yyMMddHHmm");
        // A type code other than the four listed changes no stamp.
        if( type == 149)
            Stamp_Heart = cf.format(cal.getTime());
        if( type == 150)
            Stamp_SPo2 = cf.format(cal.getTime());
        if( type == 1641)
            Stamp_Fatigue = cf.format(cal.getTime());
        if( type == 1642)
            Stamp_Stress = cf.format(cal.getTime());
    }
    public static String getTimeStamp(int type){
        // An unknown type, or a type never stamped, returns the empty string.
        String stamp = "";
        if( type == 149)
            stamp = Stamp_Heart;
        if( type == 150)
            stamp = Stamp_SPo2;
        if( type == 1641)
            stamp = Stamp_Fatigue;
        if( type == 1642)
            stamp = Stamp_Stress;

        return stamp;
    }
    /**
     * Hours appear only when non-zero: 3725 gives "1:02:05", while 125 gives " 2:05" with the
     * minutes space-padded to two characters.
     */
    public static String formatTimer(int tm_sec) {
        String fmt = "";
        int ss = tm_sec;
        int hh = ss / 3600;
        ss %= 3600;
        int mm = ss / 60;
        ss %= 60;
        if (hh > 0)
            fmt = String.format("%d:%02d:%02d", hh, mm, ss);
        else
            fmt = String.format("%2d:%02d", mm, ss);
        return fmt;
    }

    public static String formatPace(double speed) {
        int time_sec = 0;
        // Pace is the time per distance unit: 12 per hour gives 300 s, shown as "5' 00\"". Zero or
        // negative speed gives "0' 00\"".
        if (speed > 0) time_sec = (int) (3600.0 / speed);
        int ss = time_sec;
        int mm = ss / 60;
        ss %= 60;
        return String.format("%d' %02d\"", mm, ss);
    }
    public static String formatAvgSpeed(int speedmode, int unit, int timer, double distance){
        // Distance is in meters and the timer in seconds; for imperial the km/h result is
        // converted to mph, so the pace branch then gives time per mile.
        double speed = calSpeed(timer, distance);
        if(unit == DeviceModel.UNIT_IMPERIAL)
            speed *= KM2MILE;
        // mode 2 shows speed, any other mode shows pace
        if( speedmode == 2)
            return formatSpeed(speed);
        else
            return formatPace(speed);
    }
    public static String formatSpeed(double speed) {
        return String.format("%.1f", speed);
    }

    /**
     * Formats the value as given, with no unit conversion.
     */
    public static String formatDistance(double meter) {
        return String.format("%.1f", meter);
    }
    public static String formatDistance(double meter, int unit) {
        return String.format("%.1f", ConvDistance(meter, unit));
    }
    public static String formatCalories(double cal) {
        return String.format("%.1f", cal);
    }
    public static String DistanceUnit(int unit)
    {
        final String[] names = {"Km", "Miles"};
        // Unit 0 maps to "Km" and 1 to "Miles"; any other value throws
        // ArrayIndexOutOfBoundsException.
        return names[unit];
    }

    public static void ShowAlert(Context c, String title, String msg, DialogInterface.OnClickListener clickListener){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The dialog is dismissed before the caller's listener runs, and a null listener
                // just closes it.
                dialog.dismiss();
                if( clickListener != null)
                    clickListener.onClick(dialog, which);
            }
        });
        alertDialog.show();
    }

    public static void ShowYesNoAlert(Context mContext, String msg, View.OnClickListener yclickListener, View.OnClickListener nclickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The custom layout is inflated into this empty FrameLayout, which becomes the dialog
        // body.
        FrameLayout frameView = new FrameLayout(mContext);
        builder.setView(frameView);

        final AlertDialog alertDialog = builder.create();
        // Outside touches cannot close it, but the back key still cancels it without calling
        // either listener.
        alertDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.yes_no_alert, frameView);

        TextView text = dialoglayout.findViewById(R.id.textView);
        text.setText(msg);

        Button btn_no = dialoglayout.findViewById(R.id.btn_no);
        Button btn_yes = dialoglayout.findViewById(R.id.btn_yes);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button cancels the dialog first, then calls its own listener if one was
                // given.
                alertDialog.cancel();
                if( nclickListener != null)
                    nclickListener.onClick(view);
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                if( yclickListener != null)
                    yclickListener.onClick(view);
            }
        });
        alertDialog.show();
    }

    public static boolean checkLocaleChanged(Context c){
        Locale nowloc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the configuration holds a locale list, whose first entry is the active
            // one; older versions expose a single locale field.
            nowloc = c.getResources().getConfiguration().getLocales().get(0);
        } else{
            nowloc = c.getResources().getConfiguration().locale;
        }
        // True when the locale in use differs from the one SystemModel reports for this context.
        return nowloc.equals(SystemModel.GetLocale(c)) == false;
    }

    /**
     * Instance method that edits the shared Resources configuration in place and pushes it with
     * updateConfiguration; any exception is logged and dropped, so the caller gets no sign of
     * failure.
     */
    public void setLocale(Context c, Locale loc)
    {
        try {
            Log.e("setLocale", loc.getDisplayName());
            Resources resources = c.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = loc;
            resources.updateConfiguration(config, metrics);
        }
        catch(Exception ex) {
            Log.e("setLocale", String.format("Error=%s",ex.getMessage()));
        }
    }

    public static Context updateResources(Context context, String language) {
        // Only a language code is used, so the locale has no country part; it also becomes the JVM
        // default locale.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        // From API 17 a new Context carrying the locale is returned and the given one is
        // unchanged; below that the existing Resources are updated in place and the same context
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return context;
    }


}
