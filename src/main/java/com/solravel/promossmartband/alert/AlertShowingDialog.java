/*
 * Creating an instance shows a one-button message dialog. The constructor builds a second dialog
 * from a Builder, inflates the custom layout into it, sets the message and lets the OK button
 * cancel it; the instance itself is not shown by this code.
 */
package com.solravel.promossmartband.alert;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solravel.promossmartband.R;

public class AlertShowingDialog extends AlertDialog {

    public AlertShowingDialog(Context mContext, String msg) {
        super(mContext);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        FrameLayout frameView = new FrameLayout(mContext);
        builder.setView(frameView);

        final android.support.v7.app.AlertDialog alertDialog = builder.create();
        // Setting the animation on the window attributes before show makes the open and close
        // transitions use this style.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alert_custom_layout, frameView);

        TextView text = dialoglayout.findViewById(R.id.textView);
        text.setText(msg);

        Button ok_btn = dialoglayout.findViewById(R.id.btn_ok);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        // The context must be an Activity or this cast throws; while the activity is finishing the
        // dialog is not shown, so no window is added to an activity that is closing.
        if(!((Activity)mContext).isFinishing())
            alertDialog.show();
    }
}
