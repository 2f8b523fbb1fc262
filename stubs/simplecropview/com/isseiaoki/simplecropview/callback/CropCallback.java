// Small working replacement (under stubs/) for SimpleCropView, which no registry serves: only what the app calls.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
