/*
 * Pages through photo files in a ViewPager, decoding each file with BitmapFactory into a zoomable
 * TouchImageView. instantiateItem adds the inflated layout to the container and returns it as the
 * page key. destroyItem and isViewFromObject cast that key to LinearLayout, so the pager_item root
 * must be a LinearLayout.
 */
package com.syvitix.pixeleffect.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Widget.TouchImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter Class for fullscreen view.
 */

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Obtained from the context's layout inflater service in the constructor.
     */
    LayoutInflater inflater;
    private ArrayList<File> photoFiles;

    public PhotoPagerAdapter(Context context, ArrayList<File> photoFiles) {
        this.context = context;
        this.photoFiles = photoFiles;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.photoFiles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout = inflater.inflate(R.layout.pager_item, container,
                false);
        TouchImageView imgDisplay = (TouchImageView) viewLayout
                .findViewById(R.id.iv_my_photos);
        ProgressBar progressBar = (ProgressBar) viewLayout
                .findViewById(R.id.progressBar);
        try {
            // Clears any earlier drawable before decoding. decodeFile returns null for an
            // undecodable file, which leaves the page blank.
            imgDisplay.setImageDrawable(null);

            // Decodes the full file synchronously on the calling thread with no downsampling.
            imgDisplay.setImageBitmap(BitmapFactory.decodeFile(photoFiles.get(position).getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page must be added to the container before it is returned, as PagerAdapter requires.
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as the page key.
        container.removeView((LinearLayout) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison: the page view itself is the key.
        return view == ((LinearLayout) object);
    }
}
