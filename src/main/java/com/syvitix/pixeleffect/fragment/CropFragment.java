/*
 * Hosts a crop screen for the image at ShareData.imageUri: the view loads a downscaled copy,
 * toolbar buttons change the crop frame or rotate, and Done hands off to ImageSaver, which also
 * gets this fragment's permission results. A crop writes into the app cache and returns the bitmap
 * through cropCallback, which may first show an interstitial ad before passing it to the hosting
 * CropImageActivity. A single progress dialog, found by a fixed tag, is shown before each load or
 * crop and removed by every success and error callback. The host activity must be a
 * CropImageActivity, because the crop result is cast to it.
 */
package com.syvitix.pixeleffect.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.isseiaoki.simplecropview.CropImageView;
import com.syvitix.pixeleffect.Activity.CropImageActivity;
import com.syvitix.pixeleffect.Activity.Splash_MenuActivity;
import com.syvitix.pixeleffect.MainApplication;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.util.ImageSaver;
import com.syvitix.pixeleffect.util.ViewHelper;

import java.io.File;

import permissions.dispatcher.PermissionRequest;

public class CropFragment extends Fragment {

    private CropImageView cropImageView;
    private LinearLayout rootLayout;

    /**
     * The arguments bundle is empty; nothing in this class reads arguments.
     */
    public static CropFragment newInstance() {
        CropFragment f = new CropFragment();
        f.setArguments(new Bundle());
        return f;
    }

    /**
     * One listener is shared by every button that bindViews wires up. It switches on the view id,
     * so a button missing from this switch does nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:

                    // When the flag is set, the menu activity is started with NEW_TASK and
                    // CLEAR_TOP before this activity finishes, so Back leads to the menu and not
                    // to whatever screen lay below. Otherwise the activity just closes.
                    if (ShareData.openMenuOnBack) {
                        Intent in=new Intent(getActivity(), Splash_MenuActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        getActivity().finish();

                    }else {

                        getActivity().finish();
                    }

                    break;
                case R.id.buttonDone:
                    // Saving is routed through ImageSaver rather than calling cropImage directly;
                    // its permission callback is forwarded from onRequestPermissionsResult below.
                    ImageSaver.save(CropFragment.this);
                    break;

                case R.id.buttonFitImage:
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.button1_1:
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.button3_4:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.button4_3:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.button9_16:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.button16_9:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.buttonFree:
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.buttonRotateLeft:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                case R.id.buttonCustom:
                    // Sets a fixed 7:5 frame; there is no input for any other custom ratio.
                    cropImageView.setCustomRatio(7, 5);
                    break;
                case R.id.buttonCircle:
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                case R.id.buttonShowCircleButCropAsSquare:
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    break;
            }
        }
    };

    /**
     * Both outcomes hide the progress shown in onActivityResult, so the dialog is never left up
     * after a load finishes.
     */
    private final com.isseiaoki.simplecropview.callback.LoadCallback loadCallback = new com.isseiaoki.simplecropview.callback.LoadCallback() {
        @Override
        public void onError() {
            hideProgress();
        }

        @Override
        public void onSuccess() {
            hideProgress();
        }
    };
    private final com.isseiaoki.simplecropview.callback.CropCallback cropCallback = new com.isseiaoki.simplecropview.callback.CropCallback() {
        @Override
        public void onSuccess(final Bitmap cropped) {

            Log.e("TAG", "mCropCallback:==>" + cropped);
            // With no interstitial loaded the bitmap is handed over at once; otherwise the ad is
            // shown and the handoff waits for the listener below to fire when it closes.
            if (!MainApplication.getInstance().showInterstitialAd()) {
                hideProgress();
                ((CropImageActivity) getActivity()).handleCroppedBitmap(cropped);
            } else {
                MainApplication.getInstance().interstitialAd.setAdListener(new
                        com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);

                            }

                            @Override
                            public void onAdClosed() {
                                // Runs only after the user dismisses the ad. If the crop activity
                                // is no longer active, the bitmap is never delivered and the
                                // progress dialog stays.
                                super.onAdClosed();

                                if (CropImageActivity.isActive) {
                                    // The listener is cleared before the ad is dropped so the old
                                    // ad holds no reference to this fragment. A fresh ad and
                                    // request are then created for the next crop.
                                    MainApplication.getInstance().interstitialAd.setAdListener(null);
                                    MainApplication.getInstance().interstitialAd = null;
                                    MainApplication.getInstance().adRequest = null;
                                    MainApplication.getInstance().initInterstitialAd();


                                    hideProgress();
                                    ((CropImageActivity) getActivity()).handleCroppedBitmap(cropped);

                                }

                            }
                        });

            }
        }

        @Override
        public void onError() {
            hideProgress();
        }
    };
    /**
     * startCrop also writes the image to getOutputUri. The written file is not read here; the
     * bitmap from cropCallback is what gets passed on. Whichever of the two callbacks hides the
     * progress second finds no dialog by tag and does nothing.
     */
    private final com.isseiaoki.simplecropview.callback.SaveCallback saveCallback = new com.isseiaoki.simplecropview.callback.SaveCallback() {


        @Override
        public void onSuccess(Uri uri) {
            hideProgress();

        }

        @Override
        public void onError() {
            hideProgress();
        }
    };

    /**
     * The dialog cannot be dismissed by Back or an outside touch, so the pending request is always
     * resolved by either proceed or cancel.
     */
    private void showRationale(int messageResId, final PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    private void bindViews(View view) {

        cropImageView = (CropImageView) view.findViewById(R.id.cropImageView);
        view.findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonFitImage).setOnClickListener(clickListener);
        view.findViewById(R.id.button1_1).setOnClickListener(clickListener);
        view.findViewById(R.id.button3_4).setOnClickListener(clickListener);
        view.findViewById(R.id.button4_3).setOnClickListener(clickListener);
        view.findViewById(R.id.button9_16).setOnClickListener(clickListener);
        view.findViewById(R.id.button16_9).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonFree).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonCustom).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonCircle).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_back).setOnClickListener(clickListener);

        // adjustLayout in onViewCreated needs rootLayout, so this lookup must run first.
        rootLayout = (LinearLayout) view.findViewById(R.id.layout_root);
    }

    /**
     * Shows the rationale with the crop-specific message for a permission request handed in from
     * outside.
     */
    public void requestPermission(final PermissionRequest request) {
        showRationale(R.string.permission_crop_rationale, request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ImageSaver.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    public void showProgress() {
        ProgressDialog2 progressDialog = ProgressDialog2.newInstance();
        // The "ProgressDialog" tag must match the one hideProgress searches for.
        // commitAllowingStateLoss lets this run even after the activity has saved its state, for
        // example while an ad covers it.
        getFragmentManager().beginTransaction().add(progressDialog, "ProgressDialog").commitAllowingStateLoss();
    }

    public void hideProgress() {
        // Callbacks can arrive after the fragment is detached, for example when the ad closes. In
        // that case the call returns without touching the fragment manager.
        if (isAdded()) {
            FragmentManager fm = getFragmentManager();
            if (fm == null) {
                return;
            }
            ProgressDialog2 progressDialog = (ProgressDialog2) fm.findFragmentByTag("ProgressDialog");
            if (progressDialog != null) {
                getFragmentManager().beginTransaction().remove(progressDialog).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shows the progress first; one of the crop or save callbacks later removes it.
     */
    public void cropImage() {
        showProgress();
        cropImageView.startCrop(getOutputUri(), cropCallback, saveCallback);
    }

    public Uri getOutputUri() {
        // The name is fixed, so each crop overwrites the same cache file.
        return Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Handles only two request codes, and only with RESULT_OK; anything else is ignored. The
        // second path passes the result through the library's ensureUriPermission before loading,
        // while the first loads result.getData() directly.
        if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            showProgress();
            cropImageView.startLoad(result.getData(), loadCallback);
        } else if (requestCode == 10012 && resultCode == Activity.RESULT_OK) {
            showProgress();
            cropImageView.startLoad(com.isseiaoki.simplecropview.util.Utils.ensureUriPermission(getContext(), result), loadCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields and callback objects across activity recreation,
        // though the views are inflated again each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_main, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        ViewHelper.adjustLayout(rootLayout);
        // Loads only when the view has no bitmap yet.
        if (cropImageView.getImageBitmap() == null) {
            Log.e("TAG", "image uri1111:==>" + ShareData.imageUri);
            // Glide is asked for a bitmap sized to 300 by 300, so a large photo is decoded at a
            // reduced size. Both the disk and memory caches are bypassed, so the file at this uri
            // is always read fresh.
            Glide.with(this).load(ShareData.imageUri).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(300, 300).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    cropImageView.setImageBitmap(resource);


                }
            });
        }
    }
}
