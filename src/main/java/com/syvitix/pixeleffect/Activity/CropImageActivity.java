/*
 * Hosts CropFragment in R.id.container and takes its result through handleCroppedBitmap, which
 * stores the bitmap in ShareData.croppedImage and then opens PixelEffectActivity or closes. The
 * static isActive flag is true from onResume until the next onStop or onDestroy, and other classes
 * can read it. Each resume asks MainApplication to start loading an interstitial if none is
 * loaded. A banner ad is requested once in onCreate.
 */
package com.syvitix.pixeleffect.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvitix.pixeleffect.MainApplication;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.fragment.CropFragment;

public class CropImageActivity extends AppCompatActivity {
    private static final String TAG = CropImageActivity.class.getSimpleName();
    public static boolean isActive = false;
    private FirebaseAnalytics analytics;

    private void readDisplayMetrics(Resources resources) {
        resources.getDisplayMetrics();
    }

    /**
     * The emulator is added to the fixed test-device list. adView is a local here, captured by the
     * listener that shows the banner on load and sets it to GONE on failure.
     */
    private void loadAd() {
        try {
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("A2BFB66C454550C5AD9422505F53BA39")
                    .addTestDevice("2E50AF7A17EDB2E031D2EB06C44F887C")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("77DCF04A1E996B34360C3A579D795B3F")
                    .addTestDevice("070D1A53A93F65F15E05B877008E131E")
                    .addTestDevice("1E73F54E74B86DA0C6E8AFDE0D39B48C")
                    .addTestDevice("6590CE95EFEEF2BE12390F35E2CEBB84")
                    .addTestDevice("8A94CA9171022196B0608087C0B988E1")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("35653FEFADC7EC9C6E4969F2E13AAF9A")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E").build());
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }

                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }

                public void onAdClosed() {
                    super.onAdClosed();
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null bitmap is ignored and the screen stays open. When fromSplash is set, it is cleared
     * before PixelEffectActivity opens, so a later crop in the same process only finishes this
     * screen.
     */
    public void handleCroppedBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                Log.e("uri",""+bitmap);
                readDisplayMetrics(getResources());
                ShareData.croppedImage = bitmap;
                Log.e("SPLASH_GALLERY_FLAG",""+ShareData.fromSplash);
                if (ShareData.fromSplash) {
                    ShareData.fromSplash=false;
                    Intent i = new Intent(this, PixelEffectActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();

                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);


                }
                else {
                    finish();
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        this.analytics = FirebaseAnalytics.getInstance(this);
        loadAd();
        Log.e(TAG, "imageUrl11111==>  " + ShareData.imageUrl);
        // On recreation the fragment manager restores the existing CropFragment from the saved
        // state, so adding one only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, CropFragment.newInstance()).commit();
        }

    }

    /**
     * Cleared here as well as in onStop, so the flag is false once the screen is gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    /**
     * isInterstitialAdLoaded also returns false when it throws, so in that case a fresh load
     * starts here too.
     */
    protected void onResume() {
        super.onResume();
        isActive = true;
        if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
            MainApplication.getInstance().initInterstitialAd();
        }
    }

    protected void onStop() {
        super.onStop();
        isActive = false;
    }

}
