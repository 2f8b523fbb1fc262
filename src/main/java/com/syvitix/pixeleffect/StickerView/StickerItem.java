package com.syvitix.pixeleffect.StickerView;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable placed on a StickerView, with where it stands in the view.
 */
public class StickerItem {
    /**
     * Package-private, so StickerView reads and moves these directly.
     */
    final Drawable drawable;
    /**
     * In the view's pixel coordinates. addSticker sets it and a drag offsets it.
     */
    final Rect bounds = new Rect();
    private String tag;

    public StickerItem(Drawable drawable) {
        // An own copy, so that placing it doesn't move the picker's thumbnail of the same drawable.
        this.drawable = drawable.getConstantState().newDrawable();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
