/*
 * Shows a grid of photos described by JSON objects, loading each one's "low_resolution" URL with
 * Picasso into a cell sized from the shared screen size. Tapping a cell parses its
 * "standard_resolution" URL into ShareData.imageUri. It then starts the crop activity and finishes
 * both the gallery activity and the hosting activity.
 */
package com.syvitix.pixeleffect.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvitix.pixeleffect.Activity.CropImageActivity;
import com.syvitix.pixeleffect.Activity.GalleryActivity;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.ShareData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramAdapter extends RecyclerView.Adapter<InstagramAdapter.PhotoViewHolder> {


    /**
     * The empty initial list is replaced by the constructor argument.
     */
    private ArrayList<JSONObject> items = new ArrayList<>();
    private Activity activity;

    public InstagramAdapter(Activity activity, ArrayList<JSONObject> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        try {
            // Each position keeps its own holder, so the listener and image set below are not
            // carried to another row.
            holder.setIsRecyclable(false);

            // A missing "low_resolution" object or "url" key throws JSONException, caught below,
            // and the cell is left unloaded.
            Picasso.with(activity)
                    .load(items.get(position).getJSONObject("low_resolution").getString("url"))
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.progress_animation)
                    .into(holder.photo);

            // Captions are hidden for every item.
            holder.caption.setVisibility(View.GONE);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Applied outside the try, so cells are sized even when the JSON fails: a
        // ShareData.screenSize of 1080 gives 270 px.
        holder.photo.getLayoutParams().height = ShareData.screenSize / 4;
        // On tap the full-size URL is parsed again from the item. A JSONException there cancels
        // navigation.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Log.e("TAG", "Instagram :" + Uri.parse(items.get(position).getJSONObject("standard_resolution").getString("url")));
                    // Set before startActivity so the URI is in place when the crop activity
                    // starts.
                    ShareData.imageUri = Uri.parse(items.get(position).getJSONObject("standard_resolution").getString("url"));

                    Intent intent = new Intent(activity, CropImageActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    GalleryActivity.getInstance().finish();
                    activity.finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list. There is no null guard here.
        return items.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        TextView caption;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_album_image);
            caption = (TextView) itemView.findViewById(R.id.tv_album_name);
        }
    }

}
