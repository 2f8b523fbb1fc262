/*
 * Shows the images saved under ShareData.savedImagesPath as a three-column grid, or an empty-state
 * layout when there are none. It also has a delete-all action and a banner ad. The grid adapter is
 * built once on photoFiles, and loadPhotos refills that same list on each onResume, so the grid
 * reflects folder changes made while this screen was away. A static isForeground flag is true from
 * onResume until onStop or onDestroy. onResume also asks the application object to prepare an
 * interstitial ad when none is loaded.
 */
package com.syvitix.pixeleffect.Activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.drakeet.materialdialog.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvitix.pixeleffect.MainApplication;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.adapter.PhotoGridAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class MyPhotosActivity extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private PhotoGridAdapter photoAdapter;
    private File fileArray[];
    /**
     * Handed to PhotoGridAdapter and always cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the current contents.
     */
    private ArrayList<File> photoFiles = new ArrayList<File>();

    private RelativeLayout photosLayout;
    private LinearLayout emptyLayout;

    private ImageView deleteAllButton;
    /**
     * Static so it can be read without an instance; set true in onResume and false in onStop and
     * onDestroy.
     */
    public static boolean isForeground;
    AdView adView;


    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Three columns per row. The adapter is attached while photoFiles is still empty; loadPhotos
     * fills it later.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rcv_images);
        backButton = (ImageView) findViewById(R.id.iv_back_my_photos);
        gridLayoutManager = new GridLayoutManager(this, 3);
        photosLayout = (RelativeLayout) findViewById(R.id.rl_my_photos);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_photos);
        recyclerView.setLayoutManager(gridLayoutManager);
        photoAdapter = new PhotoGridAdapter(this, photoFiles);
        deleteAllButton = (ImageView) findViewById(R.id.iv_all_delete);
        recyclerView.setAdapter(photoAdapter);
        adView = (AdView) findViewById(R.id.adView);
    }

    /**
     * Same banner pattern as the other screens: test devices are registered, the banner is shown
     * on load and hidden on failure, and exceptions are printed.
     */
    private void loadAd() {
        try {
            final AdRequest adRequest = new AdRequest.Builder()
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

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
    }

    /**
     * Clears photoFiles first, so repeated onResume calls never duplicate entries. It then lists
     * .jpg, .jpeg and .png files, matching case-sensitively. If files exist, it shows the grid,
     * enables delete-all at full opacity and fills and sorts the list. With no matching files or
     * no folder, it dims delete-all to half opacity, disables it and shows the empty layout. If
     * listFiles returns null, visibility is left as it was.
     */
    private void loadPhotos() {
        File f = new File(ShareData.savedImagesPath, "");
        photoFiles.clear();
        if (f.exists()) {
            fileArray = f.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            });
            if (fileArray != null) {
                if (fileArray.length > 0) {
                    photosLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    deleteAllButton.setAlpha(1.0f);
                    deleteAllButton.setEnabled(true);
                    for (int i = 0; i < fileArray.length; i++) {
                        BitmapFactory.decodeFile(String.valueOf(fileArray[i]));
                        photoFiles.add(fileArray[i]);
                    }
                    // Uses the same reverse pathname order as the full-screen pager, so an index
                    // into this list names the same file there while the folder is unchanged.
                    Collections.sort(photoFiles, Collections.reverseOrder());
                    // The adapter holds this same list, so one notify after the bulk add redraws
                    // the whole grid.
                    photoAdapter.notifyDataSetChanged();
                } else {
                    deleteAllButton.setAlpha(0.5f);
                    deleteAllButton.setEnabled(false);
                    photosLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            deleteAllButton.setAlpha(0.5f);
            deleteAllButton.setEnabled(false);
            photosLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }


    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Replaces the default exit transition with a slide-down pair.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == deleteAllButton) {
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setMessage("Are you sure want to delete all pictures?");
            dialog.setPositiveButton("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes every entry in the folder, not only images, and ignores individual
                    // delete results. The UI is then switched to the empty state directly, without
                    // listing the folder again.
                    File dir = new File(ShareData.savedImagesPath);
                    if (dir != null && dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                f.delete();
                            }
                        }
                    }
                    dialog.dismiss();
                    photoFiles.clear();
                    photoAdapter.notifyDataSetChanged();
                    deleteAllButton.setAlpha(0.5f);
                    deleteAllButton.setEnabled(false);
                    photosLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            });
            dialog.setNegativeButton("No", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_photos);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // initViews must come before loadAd, because adView is bound there, and before
        // setClickListeners, which needs both buttons.
        initViews();
        loadAd();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Starts an interstitial request only when MainApplication reports none loaded, so
        // returning to this screen does not send a second request.
        if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
            MainApplication.getInstance().initInterstitialAd();
        }
        // Reloading here rather than in onCreate picks up files added or deleted on other screens
        // each time this one comes back.
        loadPhotos();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

}
