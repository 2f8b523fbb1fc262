// Small working replacement (under stubs/) for SimpleCropView, which no registry serves: only what the app calls.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
