/*
 * Lets the user crop and rotate one image whose address is in ShareData.imageUrl, and passes the
 * result on through ShareData.croppedImage. onCreate stores the screen size in ShareData, sets up
 * the toolbar, binds the views, requests a banner and starts an asynchronous Glide load that fills
 * the CropImageView once the bitmap arrives. Crop, reset and rotate are click handlers taking a
 * View, so the layout wires them. After a crop, the ShareData.fromSplash flag decides whether
 * PixelEffectActivity opens next or the screen just closes.
 */
package com.syvitix.pixeleffect.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.ShareData;

public class CropActivity extends AppCompatActivity {
    private static final String TAG = CropActivity.class.getSimpleName();
    AdView adView;
    private FirebaseAnalytics analytics;
    private CropImageView cropImageView;
    private ProgressDialog progressDialog;

    /**
     * Both the toolbar's back text and the system back button finish with the same
     * left_in/right_out transition.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        ((TextView) toolbar.findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CropActivity.this.finish();
                CropActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        setSupportActionBar(toolbar);
    }

    /**
     * Must run before loadAd and loadImage, which use adView and cropImageView.
     */
    private void initViews() {
        this.adView = (AdView) findViewById(R.id.adView);
        this.cropImageView = (CropImageView) findViewById(R.id.cropImageView);
    }

    /**
     * Same banner setup as the other screens: fixed test devices, the banner shown on load and set
     * to GONE on failure, and any exception printed and swallowed.
     */
    private void loadAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder()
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
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E").build();
            this.adView.loadAd(adRequest);
            this.adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    CropActivity.this.adView.setVisibility(View.VISIBLE);
                }

                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    CropActivity.this.adView.setVisibility(View.GONE);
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
     * Shows a modal, non-cancelable dialog until the image arrives or fails to load.
     */
    private void loadImage() {
        try {
            // Logged at error level under the literal tag "TAG", not the class's TAG constant.
            Log.e("TAG", "Image :" + ShareData.imageUrl);
            // The last two arguments make the spinner indeterminate and non-cancelable, so back
            // cannot dismiss it while the image loads.
            this.progressDialog = ProgressDialog.show(this, "", "Loading...", true, false);
            this.progressDialog.show();
            // Both the disk and memory caches are skipped, so each visit decodes the image fresh
            // from ShareData.imageUrl. The 300 by 300 override bounds the decoded size, so the
            // crop works on that downsampled bitmap, not the full-size source.
            Glide.with(this).load(ShareData.imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(300, 300).into(new SimpleTarget<Bitmap>() {

                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    CropActivity.this.cropImageView.invalidate();
                    CropActivity.this.cropImageView.setImageBitmap(null);
                    CropActivity.this.cropImageView.setImageBitmap(resource);

                    // The dialog closes only after the view holds the new bitmap.
                    CropActivity.this.progressDialog.cancel();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // On failure only the dialog is closed; the crop view keeps whatever it showed
                    // before, which is nothing on a first load.
                    CropActivity.this.progressDialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null crop does nothing and leaves the screen open. Otherwise the bitmap is stored in
     * ShareData.croppedImage for later screens; with fromSplash set, PixelEffectActivity opens
     * with a forward slide, and in both branches this activity finishes. Exceptions from the
     * cropper are printed and swallowed.
     */
    public void cropImage(View view) {
        try {
            if (this.cropImageView.getCroppedImage() != null) {
                ShareData.croppedImage = this.cropImageView.getCroppedImage();
                if (ShareData.fromSplash) {
                    startActivity(new Intent(this, PixelEffectActivity.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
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

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_old);
        this.analytics = FirebaseAnalytics.getInstance(this);
        // Display.getWidth and getHeight give the current display size in pixels, kept in
        // ShareData for other screens to read.
        ShareData.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        ShareData.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Order matters: initViews must bind cropImageView and adView before loadAd and loadImage
        // use them.
        setupToolbar();
        initViews();
        loadAd();
        loadImage();


    }

    /**
     * Asks the cropper library to put the crop window back to its initial rectangle.
     */
    public void resetImage(View view) {
        this.cropImageView.resetCropRect();
    }

    /**
     * Steps through 90, 180, 270 and 360. Any other reading, such as 0 or 360, goes to the else
     * branch and becomes 90. Example: starting at 0, taps give 90, 180, 270, 360, and the fifth
     * tap gives 90 again.
     */
    public void rotationImage(View view) {
        if (this.cropImageView.getRotatedDegrees() == 90) {
            this.cropImageView.setRotatedDegrees(180);
        } else if (this.cropImageView.getRotatedDegrees() == 180) {
            this.cropImageView.setRotatedDegrees(270);
        } else if (this.cropImageView.getRotatedDegrees() == 270) {
            this.cropImageView.setRotatedDegrees(360);
        } else {
            this.cropImageView.setRotatedDegrees(90);
        }
    }
}
