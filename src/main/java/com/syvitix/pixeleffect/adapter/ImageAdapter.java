/*
 * Binds a list of photo file paths to the album cell layout with the name label hidden. A tap
 * stores the chosen path in ShareData.imageUrl, opens CropActivity, and finishes both the gallery
 * and the hosting screen, so back from cropping does not return to either picker.
 */
package com.syvitix.pixeleffect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.syvitix.pixeleffect.Activity.CropActivity;
import com.syvitix.pixeleffect.Activity.GalleryActivity;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.ShareData;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos of one album; a tap opens the crop screen on that photo and closes the gallery.
 */
public class ImageAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private Context context;
    private ArrayList<String> paths;

    public ImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public AlbumAdapter.AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_photo, parent, false);
        return new AlbumAdapter.AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumAdapter.AlbumViewHolder holder, final int position) {
        Glide.with(context).load(new File(paths.get(position))).centerCrop().into(holder.cover);
        // Hidden on every bind, since the holder comes from the album layout, where the name label
        // would otherwise show.
        holder.name.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path must be in ShareData before CropActivity starts, because no intent
                // extra carries it.
                ShareData.imageUrl = paths.get(position);
                context.startActivity(new Intent(context, CropActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // GalleryActivity.getInstance() must return a live gallery here, and the context
                // must be an Activity for the casts around this line.
                GalleryActivity.getInstance().finish();
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
