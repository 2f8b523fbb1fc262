/*
 * Robolectric tests for the gallery's Instagram tab against a local HTTP server that serves two
 * 40x40 pictures from a temporary folder. Before each test Constants.instagramApiUrl points at
 * that server, and after each it is set back to Constants.serverUrl, since the static field
 * outlives the test. One test walks the web sign-in and the photo grid; the other starts from a
 * saved token that yields no photos.
 */
package com.syvitix.pixeleffect;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.syvitix.pixeleffect.Activity.CropImageActivity;
import com.syvitix.pixeleffect.Activity.GalleryActivity;
import com.syvitix.pixeleffect.Share.Constants;
import com.syvitix.pixeleffect.Share.Prefs;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.dialog.CircularProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstagramTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private GalleryActivity gallery;

    @Before
    public void startServer() throws Exception {
        TestSupport.writePicture(folder.newFile("a.png"), 40, 40);
        TestSupport.writePicture(folder.newFile("b.png"), 40, 40);
        server = TestSupport.startServer(folder.getRoot());
        Constants.instagramApiUrl = TestSupport.url(server);
    }

    @After
    public void stopServer() {
        server.stop(0);
        Constants.instagramApiUrl = Constants.serverUrl;
    }

    private RecyclerView openTab() {
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ((TabLayout) gallery.findViewById(R.id.simpleTabLayout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery.findViewById(R.id.rcv_instagram);
    }

    @Test
    public void signInListsPicturesAndTapOpensCrop() throws Exception {
        ShareData.imageUri = null;
        ShareData.screenSize = 0;
        RecyclerView grid = openTab();
        WebView web = gallery.findViewById(R.id.wv_instagram);
        assertEquals(View.VISIBLE, web.getVisibility());
        // Redirects are not followed, so the Location header holds the address the sign-in page
        // sends the web view to.
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        signIn.setInstanceFollowRedirects(false);
        String redirect = signIn.getHeaderField("Location");
        // The web view's client must consume that address, store the token and hide the web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        // The saved token is everything after the first '=' of the redirect.
        assertEquals(redirect.substring(redirect.indexOf('=') + 1), Prefs.getString(gallery, "InstagramToken"));
        assertEquals(View.GONE, web.getVisibility());
        Dialog progress = ShadowDialog.getLatestDialog();
        // A CircularProgressDialog shows while the pictures load and is gone once both grid items
        // are present.
        assertTrue(progress instanceof CircularProgressDialog && progress.isShowing());
        TestSupport.waitFor(() -> grid.getChildCount() == 2);
        assertFalse(progress.isShowing());
        View item = grid.getChildAt(1);
        // Each item's image height is a quarter of the display width.
        assertEquals(gallery.getResources().getDisplayMetrics().widthPixels / 4, item.findViewById(R.id.iv_album_image).getLayoutParams().height);
        item.performClick();
        // The second item maps to b.png, served under the server's /files path.
        assertEquals(Constants.instagramApiUrl + "/files/b.png", ShareData.imageUri.toString());
        assertEquals(CropImageActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void unknownSavedTokenLeavesTheGridEmpty() throws Exception {
        // With a token already saved, the tab skips the sign-in web view and loads at once; this
        // one brings no pictures, so the dialog closes, a toast reports the failure and the grid
        // stays empty.
        Prefs.saveString(RuntimeEnvironment.getApplication(), "InstagramToken", "unknown");
        RecyclerView grid = openTab();
        assertEquals(View.GONE, gallery.findViewById(R.id.wv_instagram).getVisibility());
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Could not load your Instagram photos", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
