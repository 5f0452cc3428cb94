/*
 * Shows a one-button message popup: the constructor builds its own AlertDialog around an empty
 * FrameLayout, inflates the custom alert layout into it, puts the message in its text view, and
 * wires OK to cancel that dialog.
 */
package com.solravel.promossmartband.LOGIN;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solravel.promossmartband.R;

public class AlertShowingDialog extends AlertDialog {

    public AlertShowingDialog(final Context context, String message){
        super(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        FrameLayout rootView = new FrameLayout(context);
        builder.setView(rootView);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.PauseDialogAnimation;

        // Inflating into rootView attaches the layout to the frame already set as the dialog's
        // view.
        View layout = dialog.getLayoutInflater().inflate(R.layout.alert_custom_layout, rootView);
        TextView text = layout.findViewById(R.id.textView);
        text.setText(message);
        Button okButton = layout.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dialog.cancel();}
        });
        // The context must be an Activity or this cast throws; a finishing Activity gets no
        // dialog.
        if (!((Activity) context).isFinishing())
        {
            //show dialog
            dialog.show();
        }
    }
}
