/*
 * Stores and reads strings in one private SharedPreferences file; apply writes in the background,
 * and getString returns null for a key never saved.
 */
package com.syvitix.pixeleffect.Share;

import android.content.Context;

public class Prefs {
    private static final String NAME = "PixelEffect";

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
