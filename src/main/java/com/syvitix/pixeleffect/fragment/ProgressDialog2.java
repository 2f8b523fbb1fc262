package com.syvitix.pixeleffect.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.syvitix.pixeleffect.dialog.CircularProgressDialog;

/**
 * The progress overlay as a dialog fragment, so that it can be added and removed by tag.
 */
public class ProgressDialog2 extends DialogFragment {

    public static ProgressDialog2 newInstance() {
        ProgressDialog2 dialog = new ProgressDialog2();
        // Not cancelable, so back and outside taps do not close it. Only code can remove it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new dialog each time one is created, including after the fragment is recreated.
        return new CircularProgressDialog(getActivity());
    }
}
