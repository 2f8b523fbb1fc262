package com.syvitix.pixeleffect.model;

/**
 * A font by name; its file is assets/<name in lower case>.ttf.
 */
public class FontItem {
    private final String font;

    public FontItem(String font) {
        this.font = font;
    }

    /**
     * Returns the name in its original case, not the lower-cased file name.
     */
    public String getFont() {
        return font;
    }
}
