/*
 * Shows the person's Instagram images in a four-column grid. With a token saved in preferences it
 * loads media at once; otherwise a WebView opens the authorization page and waits for the redirect
 * that carries the token, which it saves before hiding the WebView and loading. loadMedia fetches
 * the recent media on a worker thread, keeps each item's images object, and posts the result to
 * the UI thread through the WebView to fill the list shared with the adapter.
 */
package com.syvitix.pixeleffect.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.Constants;
import com.syvitix.pixeleffect.Share.Prefs;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.adapter.InstagramAdapter;
import com.syvitix.pixeleffect.dialog.CircularProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The person's Instagram photos; without a saved token it first shows Instagram's sign-in page.
 */
public class InstagramFragment extends Fragment {
    private static final String TOKEN = "InstagramToken";
    private final ArrayList<JSONObject> images = new ArrayList<>();
    private InstagramAdapter adapter;
    private WebView webView;

    public static InstagramFragment newInstance() {
        InstagramFragment fragment = new InstagramFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instagram, container, false);
        // The screen width in pixels goes into ShareData.screenSize before the adapter is created.
        ShareData.screenSize = getResources().getDisplayMetrics().widthPixels;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rcv_instagram);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new InstagramAdapter(getActivity(), images);
        recyclerView.setAdapter(adapter);
        webView = (WebView) view.findViewById(R.id.wv_instagram);
        String token = Prefs.getString(getActivity(), TOKEN);
        if (token != null) {
            loadMedia(token);
        } else {
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Any other URL, such as the sign-in pages themselves, loads normally in the
                    // WebView.
                    if (!url.startsWith(Constants.instagramRedirectUri) || !url.contains("#access_token=")) {
                        return false;
                    }
                    // 14 is the length of "#access_token=", so everything after it becomes the
                    // token: ...#access_token=abc gives abc.
                    String token = url.substring(url.indexOf("#access_token=") + 14);
                    // Saved before loading, so later views skip the sign-in page even if this load
                    // fails.
                    Prefs.saveString(getActivity(), TOKEN, token);
                    webView.setVisibility(View.GONE);
                    loadMedia(token);
                    return true;
                }
            });
            // response_type=token asks for the OAuth implicit flow, which returns the token in the
            // redirect's fragment, the part matched above.
            webView.loadUrl(Constants.instagramApiUrl + "/oauth/authorize/?client_id=" + Constants.instagramClientId
                    + "&redirect_uri=" + Constants.instagramRedirectUri + "&response_type=token");
        }
        return view;
    }

    /**
     * Fetches the media list off the main thread and puts each item's images into the grid.
     */
    private void loadMedia(final String token) {
        final CircularProgressDialog progressDialog = new CircularProgressDialog(getActivity());
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<JSONObject> found = new ArrayList<>();
                try {
                    JSONArray data = new JSONObject(ShareData.readUrl(Constants.instagramApiUrl
                            + "/v1/users/self/media/recent/?access_token=" + token)).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Only each entry's images object is kept; an entry without one throws and
                        // fails the whole load.
                        found.add(data.getJSONObject(i).getJSONObject("images"));
                    }
                } catch (Exception e) {
                    // null marks a failure for the UI step, unlike an empty list, which means no
                    // photos.
                    found = null;
                }
                final ArrayList<JSONObject> result = found;
                // Posting through the WebView runs this on the UI thread, where the adapter, the
                // list and the dialog may be touched.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (result != null) {
                            images.addAll(result);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), "Could not load your Instagram photos", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
