/*
 * Shows ad entries in a RecyclerView, one row per AdItem, with the app name, an image loaded by
 * Glide from the item's image URL, and a tap that opens the item's app URL. RecyclerView's
 * onCreateViewHolder and onBindViewHolder only forward to createAdViewHolder and bindAdViewHolder.
 * The holder keeps the row's views so that the bind step and the Glide callbacks can reach them.
 * The list passed to the constructor is kept by reference and read by position on every bind and
 * click.
 */
package com.syvitix.pixeleffect.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends RecyclerView.Adapter {
    Context context;
    List<AdItem> items = new ArrayList<>();

    public AdAdapter(Context c, List<AdItem> items) {
        this.context = c;
        this.items = items;
    }

    public AdViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_row_ad_data, parent, false);
        return new AdViewHolder(convertView);
    }

    public void bindAdViewHolder(final AdViewHolder holder, final int position) {
        // This stops RecyclerView from reusing this holder for another position, so the
        // asynchronous Glide callbacks below write only into the row they were started for.
        holder.setIsRecyclable(false);
        holder.appNameView.setText(items.get(position).getAppName());
        // Load the ad image as a bitmap, then hide the progress bar once it is shown
        Glide.with(context).load(items.get(position).getImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // This logs the decoded size at error level on every successful load.
                Log.e("bmp size", " Height => "+bitmap.getHeight()+" Width => "+bitmap.getWidth());

                holder.imageView.setImageBitmap(bitmap);
                // The progress bar stays visible until the load either succeeds or fails. The app
                // name is made visible in both cases.
                holder.loadingBar.setVisibility(View.INVISIBLE);
                holder.appNameView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // On failure the image view keeps whatever it already showed; only the spinner is
                // hidden and the name revealed.
                super.onLoadFailed(e, errorDrawable);
                holder.loadingBar.setVisibility(View.INVISIBLE);
                holder.appNameView.setVisibility(View.VISIBLE);
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. ACTION_VIEW with the parsed app
                // URL lets the system choose which app opens it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getAppUrl())));
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates AdViewHolder instances.
        bindAdViewHolder((AdViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdViewHolder(parent, viewType);
    }

    /**
     * This is a non-static inner class, so each holder also keeps a reference to its adapter. Its
     * views are looked up once, when the holder is created.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout mainLayout;
        ProgressBar loadingBar;
        TextView appNameView;

        public AdViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_ad_image);
            loadingBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            appNameView = (TextView) itemView.findViewById(R.id.tv_app_name);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.sfl_main);
        }
    }
}
