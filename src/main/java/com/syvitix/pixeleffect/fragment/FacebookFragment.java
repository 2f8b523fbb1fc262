/*
 * Shows the signed-in person's Facebook photos in a three-column grid. If an access token exists
 * when the view is created, loadPhotos runs at once; otherwise the log-in button asks for
 * user_photos, and onSuccess then runs loadPhotos. The Graph answer arrives in onCompleted, which
 * appends each photo object to the list it shares with the adapter and refreshes the grid. Log-in
 * results reach the SDK through onActivityResult, which forwards them to the application-wide
 * callback manager where this fragment registered itself.
 */
package com.syvitix.pixeleffect.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syvitix.pixeleffect.MainApplication;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.adapter.FacebookAlbumAdapter;
import com.syvitix.pixeleffect.dialog.CircularProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The person's Facebook photos, after a log-in when there is no access token yet.
 */
public class FacebookFragment extends Fragment implements FacebookCallback<LoginResult>, GraphRequest.Callback {
    private final ArrayList<JSONObject> photos = new ArrayList<>();
    private FacebookAlbumAdapter adapter;
    private View loginButton;
    private CircularProgressDialog progressDialog;

    public static FacebookFragment newInstance() {
        FacebookFragment fragment = new FacebookFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facebook, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rcv_facebook);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new FacebookAlbumAdapter(getActivity(), photos);
        recyclerView.setAdapter(adapter);
        // The registration is made again on every view creation, against the manager that
        // onActivityResult feeds.
        LoginManager.getInstance().registerCallback(MainApplication.getInstance().getCallbackManager(), this);
        loginButton = view.findViewById(R.id.btn_facebook_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the fragment makes the log-in result come back through this fragment's
                // onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(FacebookFragment.this, Arrays.asList("user_photos"));
            }
        });
        if (AccessToken.getCurrentAccessToken() != null) {
            loadPhotos();
        }
        return view;
    }

    /**
     * Asks the Graph API for the person's photos; onCompleted takes the answer.
     */
    private void loadPhotos() {
        // The button hides as soon as a request starts, also when the token was already there.
        loginButton.setVisibility(View.GONE);
        progressDialog = new CircularProgressDialog(getActivity());
        progressDialog.show();
        Bundle parameters = new Bundle();
        // Only the picture and images fields are requested for each photo.
        parameters.putString("fields", "picture,images");
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/photos", parameters, HttpMethod.GET, this).executeAsync();
    }

    @Override
    public void onCompleted(GraphResponse response) {
        // Dismissed before any check, so a failed answer also removes the spinner.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A failed request may carry no JSON body, so data stays null and the error branch below
        // handles it.
        JSONArray data = response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data");
        if (response.getError() != null || data == null) {
            Toast.makeText(getActivity(), "Could not load your Facebook photos", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the data array of this one answer is read; no further pages are requested.
        for (int i = 0; i < data.length(); i++) {
            photos.add(data.optJSONObject(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        loadPhotos();
    }

    @Override
    public void onCancel() {
        Toast.makeText(getActivity(), "Facebook log-in cancelled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(getActivity(), "Facebook log-in failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the callback manager never sees the log-in result, and
        // onSuccess, onCancel and onError never run.
        MainApplication.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
