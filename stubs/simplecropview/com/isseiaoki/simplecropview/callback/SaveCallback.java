// Small working replacement (under stubs/) for SimpleCropView, which no registry serves: only what the app calls.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri uri);

    void onError();
}
