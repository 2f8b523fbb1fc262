/*
 * Robolectric tests for picking a device photo: GalleryActivity lists albums from the media store,
 * AlbumImagesActivity lists an album's photos and CropActivity crops the chosen one into
 * ShareData.croppedImage. Media store queries reach MediaStoreStandIn, a ContentProvider
 * registered under the media authority that answers from an in-memory SQLite table, and addPhoto
 * fills that table with real picture files. The tests cover an empty store, the whole pick, rotate
 * and crop path, and a photo file that cannot be read.
 */
package com.syvitix.pixeleffect;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvitix.pixeleffect.Activity.AlbumImagesActivity;
import com.syvitix.pixeleffect.Activity.CropActivity;
import com.syvitix.pixeleffect.Activity.GalleryActivity;
import com.syvitix.pixeleffect.Activity.PixelEffectActivity;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.model.Album;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The device's media store: images in a real SQLite table, queried as the platform does.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Passing null to create gives an in-memory database, so each provider starts empty.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Columns named as in the media store: folder name, file path and modification time,
            // with _id assigned automatically as the integer primary key.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_display_name TEXT, _data TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored, and the caller's projection, selection, arguments and sort order
            // go into SQL unchanged, so the gallery's own filtering and sorting really run.
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("images");
            return builder.query(db, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert lands in the one table whatever the URI, and the URI is echoed back.
            db.insert("images", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a 200x120 picture, stores it with its folder and time, and returns its path so tests
     * can compare covers and order.
     */
    private String addPhoto(MediaStoreStandIn store, String bucket, String name, long modified) throws Exception {
        ContentValues values = new ContentValues();
        values.put("bucket_display_name", bucket);
        values.put("_data", TestSupport.writePicture(folder.newFile(name), 200, 120).getPath());
        values.put("date_modified", modified);
        store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return values.getAsString("_data");
    }

    @Test
    public void emptyMediaStoreShowsNoPhotos() {
        // Registered under the media authority, which MediaStore URIs use, so the gallery's query
        // reaches this empty table.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ll_no_photos).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.rcv_album).getVisibility());
    }

    @Test
    public void pickAPhotoFromAnAlbumAndCropIt() throws Exception {
        MediaStoreStandIn store = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Times 100, 300 and 200 give Camera two photos, with new.png the newest, and Shots one;
        // the checks below expect each album's newest photo as its cover and Camera listed first.
        String older = addPhoto(store, "Camera", "old.png", 100);
        String newest = addPhoto(store, "Camera", "new.png", 300);
        String shot = addPhoto(store, "Shots", "shot.png", 200);
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView albums = gallery.findViewById(R.id.rcv_album);
        // Drains the main looper so the album list is laid out before its children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, albums.getChildCount());
        assertEquals("Camera (2)", ((TextView) albums.getChildAt(0).findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals("Shots (1)", ((TextView) albums.getChildAt(1).findViewById(R.id.tv_album_name)).getText().toString());
        // The fragment's private albums Vector, read by reflection, to check the cover paths.
        Vector<Album> found = TestSupport.field(((GalleryActivity) gallery).getSupportFragmentManager().findFragmentById(R.id.simpleFrameLayout), "albums");
        assertEquals(newest, found.get(0).getCoverPath());
        assertEquals(shot, found.get(1).getCoverPath());

        albums.getChildAt(0).performClick();
        Intent albumIntent = shadowOf(gallery).getNextStartedActivity();
        // The album screen receives paths newest first, new.png before old.png, plus the album
        // name.
        assertEquals(Arrays.asList(newest, older), albumIntent.getStringArrayListExtra("image_list"));
        assertEquals("Camera", albumIntent.getStringExtra("album_name"));
        Activity album = Robolectric.buildActivity(AlbumImagesActivity.class, albumIntent).setup().get();
        RecyclerView photos = album.findViewById(R.id.rcv_album_images);
        photos.getChildAt(0).performClick();
        assertEquals(newest, ShareData.imageUrl);
        // Picking a photo closes both the gallery and the album screen.
        assertTrue(gallery.isFinishing() && album.isFinishing());
        Intent cropIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());

        Activity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        TestSupport.waitFor(() -> cropView.getCroppedImage() != null);
        assertEquals(200, cropView.getCroppedImage().getWidth());
        assertEquals(120, cropView.getCroppedImage().getHeight());
        View window = crop.getWindow().getDecorView();
        List<Integer> turns = new ArrayList<>();
        // Five Rotate presses record 90, 180, 270, 360 and 90, so the angle reaches 360 before
        // starting over; after the fifth the 200x120 picture lies on its side and the crop is 120
        // wide.
        for (int i = 0; i < 5; i++) {
            TestSupport.clickText(window, "Rotate");
            turns.add(cropView.getRotatedDegrees());
        }
        assertEquals(Arrays.asList(90, 180, 270, 360, 90), turns);
        assertEquals(120, cropView.getCroppedImage().getWidth());

        // Reset undoes the rotation so the crop is 200x120 again, and fromSplash set to true makes
        // Crop open the editor.
        TestSupport.clickText(window, "Reset");
        ShareData.fromSplash = true;
        TestSupport.clickText(window, "Crop");
        Bitmap cropped = ShareData.croppedImage;
        assertEquals(200, cropped.getWidth());
        assertEquals(120, cropped.getHeight());
        assertEquals(PixelEffectActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadablePhotoClosesTheLoadingDialog() throws Exception {
        // The path names a file that was never written, so loading fails; the wait only ends if
        // the loading dialog is dismissed anyway.
        ShareData.imageUrl = new File(folder.getRoot(), "missing.png").getPath();
        Robolectric.buildActivity(CropActivity.class).setup();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
