package com.syvitix.pixeleffect;

import android.content.pm.Signature;

import com.facebook.soloader.SoLoader;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric picks this up by its name. It gives the package the signature an installed app
 * has and puts SoLoader, which can't find native libraries here, in test mode; then the unchanged
 * MainApplication runs.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
