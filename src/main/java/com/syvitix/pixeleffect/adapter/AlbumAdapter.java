/*
 * Binds a Vector of device albums to grid cells, each showing its cover loaded by Glide, its name
 * and its photo count. A tap collects the album's photo paths into a list and hands them, with the
 * album name, to AlbumImagesActivity as intent extras. The holder class is public and static, so
 * ImageAdapter reuses the same cell layout and views.
 */
package com.syvitix.pixeleffect.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvitix.pixeleffect.Activity.AlbumImagesActivity;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.model.Album;
import com.syvitix.pixeleffect.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * One cell per device album: its cover, name and photo count. A tap opens the album's grid.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private Activity activity;
    private Vector<Album> albums;

    public AlbumAdapter(Activity activity, Vector<Album> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_photo, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        final Album album = albums.get(position);
        // centerCrop fills the cell by cutting the cover's edges rather than leaving empty bands.
        Glide.with(activity).load(new File(album.getCoverPath())).centerCrop().into(holder.cover);
        // For an album named Camera with 12 photos the label reads "Camera (12)".
        holder.name.setText(album.getName() + " (" + album.getPhotos().size() + ")");
        // The listener is set again on every bind, so a recycled cell opens the album it shows
        // now, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paths are gathered at tap time, so they match the album's photos at the
                // moment of the tap.
                ArrayList<String> paths = new ArrayList<>();
                for (Photo photo : album.getPhotos()) {
                    paths.add(photo.getPath());
                }
                Intent intent = new Intent(activity, AlbumImagesActivity.class);
                // The keys image_list and album_name must match the keys AlbumImagesActivity
                // reads.
                intent.putStringArrayListExtra("image_list", paths);
                intent.putExtra("album_name", album.getName());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_album_image);
            name = (TextView) itemView.findViewById(R.id.tv_album_name);
        }
    }
}
