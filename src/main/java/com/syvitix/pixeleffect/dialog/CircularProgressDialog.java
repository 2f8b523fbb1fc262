/*
 * A full-screen modal dialog that shows a circular progress layout in a transparent, dimmed window
 * with blur-behind set. The back key and outside touches cannot cancel it; it closes only when
 * code dismisses or cancels it.
 */
package com.syvitix.pixeleffect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.syvitix.pixeleffect.R;

public class CircularProgressDialog extends Dialog{
    Activity activity;
    public CircularProgressDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an error.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_circular_progressbar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        WindowManager.LayoutParams lp1 = getWindow().getAttributes();
        // The dim amount ranges from 0, no dimming, to 1, fully dark, so 0.5 darkens the activity
        // behind by half.
        lp1.dimAmount = 0.5f;
        getWindow().setAttributes(lp1);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setCancelable(false);

        // This listener fires only when cancel() is called from code, since setCancelable(false)
        // blocks back-key and outside-touch cancellation.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
    }
}
