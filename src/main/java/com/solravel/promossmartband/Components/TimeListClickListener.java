/*
 * Shows a time-picker dialog each time the attached view is clicked. The dialog is titled with the
 * given text, set to 12- or 24-hour display, and preset to the stored hour and minute. OK reads
 * the picker back, passes the chosen hour and minute to the OnTimeOKClickListener, then closes the
 * dialog. Cancel only closes it. This class never writes the picked time back into its own fields.
 */
package com.solravel.promossmartband.Components;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solravel.promossmartband.R;

public class TimeListClickListener implements View.OnClickListener{
    private static final String TAG = TimeListClickListener.class.getSimpleName();
    private Context context;
    private String title;
    /**
     * The hour, minute and is24View fields are public and are read at every click, so callers can
     * change the preset between openings.
     */
    public int hour;
    public int minute;
    public boolean is24View;
    OnTimeOKClickListener okClickListener;

    public TimeListClickListener(Context context, String title, boolean is24View, int hour, int minute, OnTimeOKClickListener okClickListener) {
        this.context = context;
        this.title = title;
        this.is24View = is24View;
        this.hour = hour;
        this.minute = minute;
        this.okClickListener = okClickListener;
    }

    @Override
    public void onClick(View view) {
        // A new dialog is built on every click, so no picker state carries over except through the
        // fields.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alarm_alert);
        
        TextView text_alarm = dialog.findViewById(R.id.text_alarm);
        text_alarm.setText(title);

        final TimePicker timePicker = dialog.findViewById(R.id.alarmTimePicker);
        timePicker.setIs24HourView(is24View);

        // setHour and setMinute exist from API 23 (M). Older releases need the deprecated
        // setCurrentHour and setCurrentMinute.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
        
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These locals shadow the fields, so the picked time reaches only the callback.
                int hour, minute;
                
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    hour = timePicker.getHour();
                    minute = timePicker.getMinute();
                } else {
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                }
                // The callback runs before the dialog is cancelled, and it gets the OK button as
                // its view.
                okClickListener.onOKClick(view, hour, minute);
                dialog.cancel();
            }
        });
        
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        
        dialog.show();
    }
}
