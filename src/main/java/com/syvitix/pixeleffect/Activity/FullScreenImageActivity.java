/*
 * Shows the images saved under ShareData.savedImagesPath in a full-screen pager. It also shows a
 * page counter, a banner ad, a delete confirmation and several ways to share the image on screen.
 * onCreate fills imageList from disk before initViews builds PhotoPagerAdapter on that same list.
 * The pager, the counter and every share or delete action therefore all index into one ArrayList,
 * using the pager's current item. A confirmed delete removes the file and its list entry, then
 * rebuilds the pager and the counter; when the list becomes empty the screen closes.
 */
package com.syvitix.pixeleffect.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import me.drakeet.materialdialog.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.adapter.PhotoPagerAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class FullScreenImageActivity extends Activity implements View.OnClickListener {
    ViewPager viewPager;
    PhotoPagerAdapter adapter;
    private ImageView deleteButton;
    private ImageView closeButton;
    private ImageView shareButton;
    private ImageView whatsappButton;
    private ImageView instagramButton;
    private ImageView facebookButton;
    private ImageView emailButton;
    AdView adView;
    private TextView totalPageText;
    private TextView currentPageText;
    private int currentPosition = 0;
    /**
     * Raw result of listFiles; stays null when the save folder does not exist.
     */
    private File imageFiles[];
    private LinearLayout indicatorLayout;
    /**
     * The one list behind the pager adapter, the counter and every share action; after loadImages
     * it is ordered in reverse pathname order.
     */
    private ArrayList<File> imageList = new ArrayList<File>();
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Requests a banner with a set of registered test devices and toggles visibility from the
     * listener: shown once an ad loads, GONE on failure so no blank strip remains. Any exception,
     * such as a missing adView in the layout, is printed and the screen runs without the ad.
     */
    private void loadAd() {
        try {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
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

    private void setCurrentPage(int position) {
        // The false argument skips the scroll animation, so the counter refreshed on the next line
        // already matches the page shown.
        viewPager.setCurrentItem(position, false);
        updatePageIndicator(position);
    }

    /**
     * Returns true only when the package manager resolves the package name; NameNotFoundException
     * is taken to mean not installed.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * All seven buttons share this activity's onClick, which tells them apart by view identity.
     */
    private void setClickListeners() {
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
    }

    /**
     * Asks for confirmation before deleting. On Yes it deletes the file at position, the page that
     * was visible when delete was tapped. Only when that delete returns true are further
     * current-item files removed, the entry dropped from imageList and the pager rebuilt.
     */
    private void confirmDelete(final int position) {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setMessage("Are you sure want to delete picture?");
        dialog.setPositiveButton("Yes", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // An empty list means there is nothing to delete, so Yes does nothing but dismiss
                // the dialog.
                if (imageList.size() > 0) {
                    if (imageList.get(position).delete()) {
                        if (imageList.get(viewPager.getCurrentItem()).exists()) {
                            imageList.get(viewPager.getCurrentItem()).delete();
                        }
                        final File file = new File(String.valueOf(imageList.get(viewPager.getCurrentItem())));
                        file.delete();
                        imageList.remove(position);
                        // When the last image is gone, the screen is closed through onBackPressed.
                        if (imageList.size() == 0) {
                            onBackPressed();
                        }
                        adapter.notifyDataSetChanged();
                        // Setting the adapter again makes the pager recreate its pages from the
                        // shortened list instead of reusing old ones.
                        viewPager.setAdapter(adapter);
                        // Moves to the page before the deleted one, for example from index 3 to 2,
                        // and the counter is then refreshed to match.
                        viewPager.setCurrentItem(position - 1);
                        updatePageIndicator(viewPager.getCurrentItem());
                    }
                }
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

    /**
     * Binds the views, sizes the bottom indicator bar, attaches the adapter and chooses the
     * starting page. It relies on loadImages having already filled imageList.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        deleteButton = (ImageView) findViewById(R.id.iv_delete_pager_items);
        totalPageText = (TextView) findViewById(R.id.tv_total_page);
        closeButton = (ImageView) findViewById(R.id.iv_close_pager);
        currentPageText = (TextView) findViewById(R.id.tv_current_page);
        shareButton = (ImageView) findViewById(R.id.iv_share_image);
        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        instagramButton = (ImageView) findViewById(R.id.iv_instagram);
        facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        emailButton = (ImageView) findViewById(R.id.iv_email);
        adapter = new PhotoPagerAdapter(this, imageList);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_pager_indicator);
        // The indicator bar is 13% of screen height, truncated to an int: a 1920 px display gives
        // 1920 × 0.13 = 249.6, so 249 px.
        int indicatorHeight = (int) (getApplicationContext().getResources().getDisplayMetrics().heightPixels * 0.13);
        indicatorLayout.getLayoutParams().height = indicatorHeight;
        viewPager.setAdapter(adapter);
        // A "save" extra starts at index 0, the first entry after the reverse sort. Otherwise the
        // screen opens at the index held in ShareData.photoPosition.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("save")) {
            currentPosition = 0;
        } else {
            currentPosition = ShareData.photoPosition;
        }
        setCurrentPage(currentPosition);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        indicatorLayout.startAnimation(animation);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updates the counter while dragging; position is the page currently at the left
                // edge, so the text follows the swipe before it settles.
                updatePageIndicator(position);
            }

            @Override
            public void onPageSelected(int position) {


            }

        });
    }

    /**
     * Writes the one-based page number and the total, each padded with a leading zero below 10.
     * Position 4 of 12 images gives "05 / " and "12"; position 9 gives "10 / ". Values of 100 or
     * more print without padding.
     */
    private void updatePageIndicator(int position) {
        if (position < 9) {
            currentPageText.setText("0" + (position + 1) + " / ");
        } else {
            currentPageText.setText((position + 1) + " / ");
        }
        Log.e("TAG", "al_my phots==>" + imageList.size());
        if (imageList.size() < 10) {
            totalPageText.setText("0" + String.valueOf(imageList.size()));
        } else {
            totalPageText.setText(String.valueOf(imageList.size()));
        }
    }

    /**
     * Collects .jpg, .jpeg and .png files from the save folder, matching extensions
     * case-sensitively, and sorts them in reverse of File's pathname order. Within one folder,
     * "img_2.png" therefore comes before "img_10.png", because '2' sorts after '1'. If the folder
     * is missing, imageFiles stays null and the length check throws; the catch prints it and
     * imageList stays empty.
     */
    private void loadImages() {
        try {
            File folder = new File(ShareData.savedImagesPath);
            if (folder.exists()) {
                imageFiles = folder.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }
            if (imageFiles.length > 0) {
                for (int i = 0; i < imageFiles.length; i++) {
                    BitmapFactory.decodeFile(String.valueOf(imageFiles[i]));
                    imageList.add(imageFiles[i]);
                }
                Collections.sort(imageList, Collections.reverseOrder());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * If the target package is installed, the current image is sent to it through a chooser.
     * Otherwise its store page is opened with a VIEW intent.
     */
    private void shareToFacebook() {
        if (isAppInstalled("com.facebook.katana")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.facebook.katana");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageList.get(viewPager.getCurrentItem())));
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "Share Picture"));
        }else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana")));
        }
    }

    /**
     * SENDTO with a bare mailto: URI matches only mail handlers. The chooser is started only when
     * some activity resolves the intent, so a device with no mail app gets no
     * ActivityNotFoundException.
     */
    private void shareByEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.full_app_name));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageList.get(viewPager.getCurrentItem())));
        intent.putExtra(Intent.EXTRA_TEXT, "Make more pics with app link \n https://play.google.com/store/apps/details?id=" + getPackageName());
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "Share Picture"));
        }
    }

    /**
     * Works like the other direct shares but also grants read permission on the image URI. A
     * missing package shows a toast, and any exception while building or starting the intent is
     * printed.
     */
    private void shareToInstagram() {
        try {
            if (isAppInstalled("com.instagram.android")) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.instagram.android");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageList.get(viewPager.getCurrentItem())));
                intent.putExtra(Intent.EXTRA_TEXT, "Make more pics with app link \n https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("image/png");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share Picture"));
            } else {
                Toast.makeText(this, "Instagram have not been installed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restricted to the named package, with a toast when it is absent; failures are printed rather
     * than thrown.
     */
    private void shareToWhatsapp() {
        try {
            if (isAppInstalled("com.whatsapp")) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.whatsapp");
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_TEXT, "Make more pics with app link \n https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageList.get(viewPager.getCurrentItem())));
                startActivity(Intent.createChooser(intent, "Select"));
            } else {
                Toast.makeText(this, "Whatsapp have not been installed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed already finishes the activity. The transition override must follow
     * finish to replace the default exit animation.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            onBackPressed();
        } else if (v == deleteButton) {
            // Passes the index visible at tap time, so the dialog acts on that page even if the
            // pager moves before the user confirms.
            confirmDelete(viewPager.getCurrentItem());
        } else if (v == shareButton) {
            // No package is set, so the chooser lists every app that accepts an image/png SEND
            // with a stream and text.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.full_app_name));
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Make more pics with app link \n https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageList.get(viewPager.getCurrentItem())));
            startActivity(Intent.createChooser(shareIntent, "Share Picture"));
        } else if (v == facebookButton) {
            shareToFacebook();
        } else if (v == emailButton) {
            shareByEmail();
        } else if (v == instagramButton) {
            shareToInstagram();
        } else if (v == whatsappButton) {
            shareToWhatsapp();
        }
    }

    /**
     * Order matters here. loadImages fills the list that initViews hands to the adapter before
     * jumping to a page, and setClickListeners needs the buttons that initViews binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        loadImages();
        loadAd();
        initViews();
        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
