/*
 * Shows album photos described by JSON objects, loading each row's thumbnail from its "picture"
 * URL. Tapping a row sends the widest entry of its "images" array to the crop screen. The
 * constructor records the screen width from the default display. The RecyclerView callbacks
 * delegate to createAlbumViewHolder and bindAlbumViewHolder. A tap finishes the gallery activity,
 * puts the chosen URI in shared static state, starts the crop activity and finishes the hosting
 * activity.
 */
package com.syvitix.pixeleffect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syvitix.pixeleffect.Activity.CropImageActivity;
import com.syvitix.pixeleffect.Activity.GalleryActivity;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.base.BaseRecyclerAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookAlbumAdapter extends BaseRecyclerAdapter {
    private static final String TAG = FacebookAlbumAdapter.class.getSimpleName();
    private List<JSONObject> items;
    private Activity activity;
    private int screenWidth;

    public FacebookAlbumAdapter(Activity activity, List<JSONObject> items) {
        this.activity = activity;
        this.items = items;
        // Reads the default display's size once, at construction, and keeps only its pixel width.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    public BaseViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_facebook_album_photo, parent, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Any JSON or parsing failure is caught at the bottom, so that row keeps no thumbnail and no
     * click listener.
     */
    public void bindAlbumViewHolder(BaseViewHolder holder, int position) {
        try {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            // Turning recycling off stops this holder from being reused for another position, so a
            // click listener bound here stays with its own row.
            holder.setIsRecyclable(false);
            JSONObject data = items.get(position);


            String thumbUrl = data.getString("picture");
            JSONArray images = data.getJSONArray("images");
            // pick the widest image as the full-size source
            int maxWidth = 0;
            // The strict > keeps the first of equally wide entries: widths 320, 720, 720 give
            // index 1. With an empty array the index stays 0, and getJSONObject(0) throws into the
            // outer catch.
            int widestIndex = 0;
            for (int i = 0; i < images.length(); i++) {
                JSONObject object = images.getJSONObject(i);
                // Width arrives as a string. A non-numeric value makes parseInt throw
                // NumberFormatException, which the outer catch(Exception) also handles.
                if (Integer.parseInt(object.getString("width")) > maxWidth) {
                    maxWidth = Integer.parseInt(object.getString("width"));
                    widestIndex = i;
                }
            }
            // Declared final so the anonymous click listener can capture the chosen source URL.
            final String sourceUrl = images.getJSONObject(widestIndex).getString("source");

            albumViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If getInstance() returns null, the NullPointerException is caught below
                        // and the crop screen is not opened.
                        GalleryActivity.getInstance().finish();
                        Intent intent = new Intent(activity, CropImageActivity.class);
                        Log.e("TAG", "Facebook =>" + sourceUrl);
                        // Set before startActivity so the URI is already in place when the crop
                        // activity starts.
                        ShareData.imageUri = Uri.parse(sourceUrl);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The thumbnail comes from "picture", not from the full-size source chosen above.
            albumViewHolder.image.setImageURI(Uri.parse(thumbUrl));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbumViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    /**
     * Holds the drawee view that shows the thumbnail and receives the tap.
     */
    public class AlbumViewHolder extends BaseViewHolder {

        private SimpleDraweeView image;


        public AlbumViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_album_img);
        }
    }
}
