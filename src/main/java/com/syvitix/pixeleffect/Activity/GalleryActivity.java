/*
 * Hosts a three-tab picker that swaps one fragment into a single frame whenever a tab is selected,
 * with a toolbar title that follows the tab. It also shows a banner ad. onCreate binds the
 * toolbar, creates the tabs and loads the ad. It then attaches the tab listener and shows the
 * device album fragment as the first content. A static field exposes the running activity to other
 * classes through getInstance.
 */
package com.syvitix.pixeleffect.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.Constants;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.fragment.DeviceAlbumFragment;
import com.syvitix.pixeleffect.fragment.FacebookFragment;
import com.syvitix.pixeleffect.fragment.InstagramFragment;

public class GalleryActivity extends AppCompatActivity {

    private static final String TAG = GalleryActivity.class.getSimpleName();


    private ImageView closeButton;

    private TextView titleText;

    private FrameLayout contentFrame;
    private TabLayout tabLayout;

    /**
     * Assigned at the end of initViews; reads as null until the first onCreate gets that far.
     */
    public static GalleryActivity instance = null;


    private FirebaseAnalytics firebaseAnalytics;
    AdView adView;

    /**
     * replace removes whatever fragment the frame held, so only one tab's content exists at a
     * time.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.simpleFrameLayout, fragment);
        fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fm.commit();
    }

    public static GalleryActivity getInstance() {
        return instance;
    }

    /**
     * The title is written to a TextView inside the toolbar, which is then installed as the
     * support action bar.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        titleText = (TextView) toolbar.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.Photo));
        setSupportActionBar(toolbar);
    }

    /**
     * Tabs are added in the order the listener's switch expects: 0 device photos, 1 and 2 the two
     * social sources. Reordering these blocks requires the same change in setupTabs.
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        adView = (AdView) findViewById(R.id.adView);
        contentFrame = (FrameLayout) findViewById(R.id.simpleFrameLayout);
        tabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);

        TabLayout.Tab tab_photo = tabLayout.newTab();
        tab_photo.setText(getResources().getString(R.string.Photo));
        tab_photo.setIcon(R.drawable.tab_photo_selector);
        tabLayout.addTab(tab_photo);
        // This runs before any listener exists, so it loads no fragment; setupTabs supplies the
        // first one itself.
        tab_photo.select();

        TabLayout.Tab tab_fb = tabLayout.newTab();
        tab_fb.setText(getResources().getString(R.string.Facebook));
        tab_fb.setIcon(R.drawable.tab_facebook_selector);
        tabLayout.addTab(tab_fb);

        TabLayout.Tab tab_ins = tabLayout.newTab();
        tab_ins.setText(getResources().getString(R.string.Instagram));
        tab_ins.setIcon(R.drawable.tab_instagram_selection);
        tabLayout.addTab(tab_ins);

        instance = this;
    }

    /**
     * Maps the tab position to a title and a fresh fragment instance, so switching back to a tab
     * rebuilds its content. Reselecting the current tab does nothing, because onTabReselected is
     * empty.
     */
    private void setupTabs() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment fragment = null;
                switch (tab.getPosition()) {
                    case 0:
                        titleText.setText(getResources().getString(R.string.Photo));
                        fragment = DeviceAlbumFragment.newInstance();
                        break;
                    case 1:
                        titleText.setText(getResources().getString(R.string.Facebook));
                        fragment = FacebookFragment.newInstance();
                        break;
                    case 2:
                        titleText.setText(getResources().getString(R.string.Instagram));
                        fragment = InstagramFragment.newInstance();
                        break;
                }
                showFragment(fragment);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Needed because the first tab was already selected before the listener was attached, so
        // onTabSelected never fires for it.
        showFragment(DeviceAlbumFragment.newInstance());
    }


    /**
     * Uses the adView bound in initViews, so it must run after that method. Registered test
     * devices receive test ads, visibility follows load success or failure, and exceptions are
     * printed.
     */
    private void loadAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("A2BFB66C454550C5AD9422505F53BA39").addTestDevice("2E50AF7A17EDB2E031D2EB06C44F887C").addTestDevice("74787213CBDC03CEFED445EF306E7E85").addTestDevice("77DCF04A1E996B34360C3A579D795B3F")
                    .addTestDevice("070D1A53A93F65F15E05B877008E131E").addTestDevice("1E73F54E74B86DA0C6E8AFDE0D39B48C").addTestDevice("6590CE95EFEEF2BE12390F35E2CEBB84").addTestDevice("8A94CA9171022196B0608087C0B988E1")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6").addTestDevice("35653FEFADC7EC9C6E4969F2E13AAF9A").addTestDevice("663766D025507419DFE37130505DEFA4").addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E").build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless ShareData.moreAppsEnabled is set. If ShareData.openMoreApps finds no
     * activity, it retries with a VIEW intent on Constants.moreAppsUrl. The public View-parameter
     * signature is what a layout onClick attribute needs.
     */
    public void moreApps(View view) {
        if (ShareData.moreAppsEnabled) {
            try {
                ShareData.openMoreApps(this);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Constants.moreAppsUrl)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the override then swaps in a slide exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Close handler for the layout; it takes the same path as the back key.
     */
    public void onCloseGallery(View view) {
        onBackPressed();
    }

    /**
     * initViews must come before loadAd, which needs adView, and before setupTabs, which needs
     * tabLayout and titleText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initToolbar();
        initViews();
        loadAd();
        setupTabs();
    }

}
