/*
 * Immutable holder for one sticker's Drawable, fixed in the constructor and handed back by the
 * getter.
 */
package com.syvitix.pixeleffect.model;

import android.graphics.drawable.Drawable;

public class StickerModel {
    private final Drawable drawable;

    public StickerModel(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
