/*
 * Shows a three-column grid of image paths passed in through the launching intent, under a toolbar
 * titled with the album name and above a banner ad. onCreate inflates the layout before
 * setupToolbar, setupRecyclerView and loadAd look up their views, so those helpers depend on
 * setContentView having run first. The image list and title are read from intent extras at
 * creation and not refreshed afterwards. The toolbar arrow and the system back button both end in
 * onBackPressed, which finishes with a slide transition.
 */
package com.syvitix.pixeleffect.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.Constants;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.adapter.ImageAdapter;

import java.util.ArrayList;

public class AlbumImagesActivity extends AppCompatActivity {
    AdView adView;
    private FirebaseAnalytics analytics;
    private ImageAdapter adapter;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    /**
     * Builds the grid from the "image_list" string-list extra; if that extra is absent the adapter
     * receives null. This method also assigns adView, so loadAd must run after it.
     */
    private void setupRecyclerView() {
        adView = (AdView) findViewById(R.id.adView);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_album_images);
        // A span count of 3 puts three thumbnails in each row whatever the screen width.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<String> mAllImages = getIntent().getStringArrayListExtra("image_list");
        adapter = new ImageAdapter(this, mAllImages);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A launch with no extras makes getExtras() return null; the resulting exception is caught and
     * printed, leaving the title unset and the toolbar not installed instead of crashing the
     * screen.
     */
    private void setupToolbar() {
        try {
            String albumName = getIntent().getExtras().getString("album_name");
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView mImgTitle = (TextView) findViewById(R.id.tv_album_title);
            mImgTitle.setText(albumName);
            ImageView mImgBack = (ImageView) findViewById(R.id.iv_back);
            setSupportActionBar(toolbar);
            mImgBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Routing through onBackPressed gives the arrow the same slide-out animation
                    // as the system back button.
                    AlbumImagesActivity.this.onBackPressed();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_images);
        this.analytics = FirebaseAnalytics.getInstance(this);
        setupToolbar();
        setupRecyclerView();
        loadAd();

    }

    /**
     * Builds a banner request that marks a fixed set of registered devices as test devices, so
     * they receive test ads. Any exception, such as a missing ad view, is printed and swallowed so
     * the screen still opens.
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
            adView.loadAd(adRequest);
            // onAdLoaded shows the banner and onAdFailedToLoad sets it to GONE so it takes no
            // layout space; the remaining callbacks only defer to the base class.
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
     * Invoked from the layout, since it takes the clicked View. It does nothing unless
     * ShareData.moreAppsEnabled is set; if ShareData.openMoreApps finds no activity to handle it,
     * a generic VIEW intent for Constants.moreAppsUrl is started instead.
     */
    public void moreApps(View view) {
        if (ShareData.moreAppsEnabled) {
            try {
                ShareData.openMoreApps(this);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.moreAppsUrl)));
            }
        }
    }

    /**
     * The default handling runs first, then finish, then the left_in/right_out pair replaces the
     * default exit animation.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

}
