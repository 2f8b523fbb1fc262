package com.syvitix.pixeleffect.util;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ViewHelper {
    /**
     * Gives the layout, already placed in its parent, the display's width and height.
     */
    public static void adjustLayout(LinearLayout layout) {
        DisplayMetrics metrics = layout.getResources().getDisplayMetrics();
        // getLayoutParams() is null until the layout has a parent, which is why it must already be
        // placed.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        layout.setLayoutParams(params);
    }
}
