/*
 * Shows saved image files as square grid cells loaded with Picasso. Tapping a cell opens the
 * full-screen viewer at that position, either immediately or, when an interstitial ad is shown,
 * after the ad closes. The position travels through the static ShareData.photoPosition. The ad
 * state lives on the MainApplication instance and is reset after each close.
 */
package com.syvitix.pixeleffect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.squareup.picasso.Picasso;
import com.syvitix.pixeleffect.Activity.FullScreenImageActivity;
import com.syvitix.pixeleffect.Activity.MyPhotosActivity;
import com.syvitix.pixeleffect.MainApplication;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.ShareData;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.GridViewHolder> {
    Context context;
    /**
     * Read from the default display in the constructor, which casts the context to Activity, so
     * any other context type throws ClassCastException.
     */
    int screenWidth, screenHeight;

    private boolean loaded = false;

    public class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public GridViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_edited_image);
        }
    }

    /**
     * The empty initial list is replaced by the constructor argument.
     */
    private ArrayList<File> files = new ArrayList<>();

    public PhotoGridAdapter(Context context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_photos, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        try {
            // Each position keeps its own holder, so the click listener captured below stays with
            // its row.
            holder.setIsRecyclable(false);

            Picasso.with(context).load(files.get(position))
                    .fit().centerCrop().placeholder(R.drawable.progress_animation).into(holder.image);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

            // Cells are square, with both sides a quarter of the screen height: 1920 px gives 480
            // × 480.
            holder.image.getLayoutParams().height = screenHeight / 4;
            holder.image.getLayoutParams().width = screenHeight / 4;

        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showInterstitialAd returns false, navigation happens at once. Otherwise it
                // is deferred to the ad listener's onAdClosed.
                if (!MainApplication.getInstance().showInterstitialAd()) {
                    Intent intent = new Intent(context, FullScreenImageActivity.class);
                    // Stored before the viewer starts so the viewer is launched with the tapped
                    // position already set.
                    ShareData.photoPosition = position;
                    ((Activity) context).finish();
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {
                    // The listener is attached after the ad has been shown. Only onAdClosed adds
                    // behaviour.
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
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
                            super.onAdClosed();
                            // Navigation happens only when the photos screen reports itself in the
                            // foreground. Otherwise closing the ad does nothing further.
                            if (MyPhotosActivity.isForeground) {

                                // Clears the listener and the ad and request references, then
                                // re-initialises the interstitial, all before navigating, so the
                                // next tap starts with a new ad object.
                                MainApplication.getInstance().interstitialAd.setAdListener(null);
                                MainApplication.getInstance().interstitialAd = null;
                                MainApplication.getInstance().adRequest = null;
                                MainApplication.getInstance().initInterstitialAd();

                                Intent intent = new Intent(context, FullScreenImageActivity.class);
                                ShareData.photoPosition = position;
                                ((Activity) context).finish();
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        }
                    });
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

}
