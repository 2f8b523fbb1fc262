// Small working replacement (under stubs/) for SimpleCropView, which no registry serves: only what the app calls.
package com.isseiaoki.simplecropview.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public final class Utils {
    private Utils() {
    }

    public static Uri ensureUriPermission(Context context, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null && Build.VERSION.SDK_INT >= 19
                && (intent.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
            try {
                context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException ignored) {
                // keep the one-time grant
            }
        }
        return uri;
    }
}
