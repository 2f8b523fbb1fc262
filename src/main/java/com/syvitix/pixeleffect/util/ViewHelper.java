package com.syvitix.pixeleffect.util;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ViewHelper {
    /**
     * Gives the layout the display's width and height.
     */
    public static void adjustLayout(LinearLayout layout) {
        DisplayMetrics metrics = layout.getResources().getDisplayMetrics();
        layout.setLayoutParams(new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels));
    }
}
