/*
 * Runs the menu screen that starts editing, opens saved photos, links to the store and shows a
 * horizontal list of promoted apps. The promoted list is attached empty in onCreate; loadAppList
 * later fills the shared adItems list on the UI thread and then reveals it. startEditing sets the
 * ShareData flags before opening the gallery.
 */
package com.syvitix.pixeleffect.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.Constants;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.adapter.AdAdapter;
import com.syvitix.pixeleffect.model.AdItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The launcher's menu: start editing, My Photos, more apps, and the maker's other apps.
 */
public class Splash_MenuActivity extends AppCompatActivity {
    private final ArrayList<AdItem> adItems = new ArrayList<>();
    private RecyclerView adList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_menu);
        adList = (RecyclerView) findViewById(R.id.rcv_ad_apps);
        adList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter holds the same adItems list, so adding to that list and notifying is how
        // rows appear.
        adList.setAdapter(new AdAdapter(this, adItems));
        loadAppList();
    }

    /**
     * Fetches the cross-promotion list off the main thread; the list shows only once it has
     * arrived.
     */
    private void loadAppList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AdItem> items = new ArrayList<>();
                try {
                    // Expects a JSON array of objects, each with app_name, image_url and app_url
                    // strings; a missing key throws.
                    JSONArray apps = new JSONArray(ShareData.readUrl(Constants.appListUrl));
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        items.add(new AdItem(app.getString("app_name"), app.getString("image_url"), app.getString("app_url")));
                    }
                } catch (Exception e) {
                    // A network, parse or key failure drops the whole list with no message, and
                    // the list's visibility is left unchanged.
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is changed only on the UI thread, since the adapter reads it
                        // there.
                        adItems.addAll(items);
                        adList.getAdapter().notifyDataSetChanged();
                        adList.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    public void startEditing(View view) {
        // fromSplash true marks an edit started from this menu, unlike
        // PixelEffectActivity.pickPhoto, which sets it false.
        ShareData.fromSplash = true;
        ShareData.openMenuOnBack = true;
        startActivity(new Intent(this, GalleryActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void openMyPhotos(View view) {
        startActivity(new Intent(this, MyPhotosActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void moreApps(View view) {
        // When moreAppsEnabled is false the button does nothing.
        if (ShareData.moreAppsEnabled) {
            try {
                ShareData.openMoreApps(this);
            } catch (ActivityNotFoundException e) {
                // Without a store app the market: link fails, so the same list opens from its web
                // address in a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.moreAppsUrl)));
            }
        }
    }
}
