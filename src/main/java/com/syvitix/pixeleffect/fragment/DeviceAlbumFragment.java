/*
 * Queries MediaStore for every external image and groups the rows into albums by bucket name,
 * shown in a two-column grid. The albums list and the parallel albumNames list are filled row by
 * row, and the adapter, built on that same albums vector, is refreshed as they grow. If the query
 * returns nothing, the grid is hidden and an empty-state layout is shown instead. Loading runs
 * synchronously inside onCreateView, right after the views are bound.
 */
package com.syvitix.pixeleffect.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.adapter.AlbumAdapter;
import com.syvitix.pixeleffect.model.Album;
import com.syvitix.pixeleffect.model.Photo;

import java.util.Vector;

public class DeviceAlbumFragment extends Fragment {

    private static final String TAG = DeviceAlbumFragment.class.getSimpleName();
    /**
     * albumNames holds exactly the names of the albums in albums, giving a quick contains check
     * before the linear search for the matching album.
     */
    Vector<Album> albums = new Vector<Album>();
    Vector<String> albumNames = new Vector<String>();
    private AlbumAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private GridLayoutManager layoutManager;


    public DeviceAlbumFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment DeviceAlbumFragment.
     */
    public static DeviceAlbumFragment newInstance() {
        Bundle args = new Bundle();
        DeviceAlbumFragment fragment = new DeviceAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_album);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the albums vector itself, so later additions show up after
        // notifyDataSetChanged.
        adapter = new AlbumAdapter(getActivity(), albums);
        recyclerView.setAdapter(adapter);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_no_photos);

    }

    private void loadAlbums() {
        try {
            String[] projection = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            // The provider wraps the selection in parentheses, so the final clause reads WHERE (1)
            // GROUP BY 1,(2). That groups by the first two projected columns, bucket name and file
            // path.
            String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
            // Newest first, so the first row seen for each bucket is its most recently modified
            // image.
            String BUCKET_ORDER_BY = "date_modified DESC";

            Uri allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = getActivity().getContentResolver().query(allImagesuri, projection, BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);
            if (cursor != null && cursor.getCount() > 0) {
                Log.i("DeviceImageManager", " query count=" + cursor.getCount());

                if (cursor.moveToFirst()) {
                    String bucket;
                    String data;
                    String imageId;
                    int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    do {
                        bucket = cursor.getString(bucketColumn);
                        data = cursor.getString(dataColumn);
                        imageId = cursor.getString(imageIdColumn);

                        Photo photo = new Photo();
                        photo.setAlbumName(bucket);
                        photo.setPath(data);
                        // A non-numeric id throws here; the catch below then stops the loop,
                        // keeping only the albums built so far.
                        photo.setId(Integer.valueOf(imageId));


                        if (albumNames.contains(bucket)) {

                            for (Album album : albums) {
                                if (album.getName().equals(bucket)) {
                                    album.getPhotos().add(photo);
                                    Log.i("DeviceImageManager", "A photo was added to album => " + bucket);
                                    break;
                                }
                            }
                        } else {
                            // A new album takes its id and cover from its first photo, which is
                            // the newest one. For example, rows (Camera, a.jpg), (Screens, b.png),
                            // (Camera, c.jpg) give Camera [a, c] with cover a, and Screens [b].
                            Album album = new Album();
                            Log.i("DeviceImageManager", "A new album was created => " + bucket);

                            album.setId(photo.getId());
                            album.setName(bucket);
                            album.setCoverPath(photo.getPath());
                            album.getPhotos().add(photo);
                            Log.i("DeviceImageManager", "A photo was added to album => " + bucket);
                            albums.add(album);
                            albumNames.add(bucket);
                        }
                        // The adapter is notified after every row, not once at the end.
                        adapter.notifyDataSetChanged();
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                // Reached when the cursor is null or has no rows. The grid is swapped for the
                // empty-state layout, and the cursor is closed if one exists.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any failure is only printed; the grid keeps whatever albums were added before it.
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        // initViews must run before loadAlbums, because loading uses the adapter, the grid and the
        // empty view.
        initViews(view);
        loadAlbums();
        return view;
    }


}
