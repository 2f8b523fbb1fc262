/*
 * Robolectric tests for the gallery's Facebook tab with no network. answer starts GalleryActivity
 * with no access token, selects the second tab and checks that the login button opens
 * FacebookActivity. It then builds a GraphResponse from its arguments and passes it straight to
 * the fragment's onCompleted, so the tests control exactly what the Graph API seems to return.
 */
package com.syvitix.pixeleffect;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.syvitix.pixeleffect.Activity.CropImageActivity;
import com.syvitix.pixeleffect.Activity.GalleryActivity;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.fragment.FacebookFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookTest {
    private GalleryActivity gallery;

    /** Opens the Facebook tab without a token and feeds a Graph answer made of these arguments. */
    private RecyclerView answer(Object... args) throws Exception {
        // No current token makes the tab show its login button, which the assertion below relies
        // on.
        AccessToken.setCurrentAccessToken(null);
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ((TabLayout) gallery.findViewById(R.id.simpleTabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View login = gallery.findViewById(R.id.btn_facebook_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivityForResult().intent.getComponent().getClassName());
        for (Constructor<?> c : GraphResponse.class.getDeclaredConstructors()) {
            // A constructor is chosen by argument count and by the exact class of the last
            // argument: four arguments ending in a JSONObject for the photo list, three ending in
            // a FacebookRequestError for the failure; the last argument must not be null.
            if (c.getParameterCount() == args.length && c.getParameterTypes()[args.length - 1] == args[args.length - 1].getClass()) {
                c.setAccessible(true);
                ((FacebookFragment) gallery.getSupportFragmentManager().findFragmentById(R.id.simpleFrameLayout))
                        .onCompleted((GraphResponse) c.newInstance(args));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return gallery.findViewById(R.id.rcv_facebook);
    }

    @Test
    public void logInListsPhotosAndTapPicksTheFirstWidest() throws Exception {
        ShareData.imageUri = null;
        // One photo offered in three sizes, 130, 720 and 720 pixels wide.
        JSONObject photos = new JSONObject("{data:[{picture:'http://localhost/t',images:[{width:130,source:'http://localhost/s'},"
                + "{width:720,source:'http://localhost/m'},{width:720,source:'http://localhost/l'}]}]}");
        RecyclerView grid = answer(null, null, photos.toString(), photos);
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.iv_album_img).performClick();
        // The tap picks the second size, the widest; a later entry of the same width does not
        // replace it.
        assertEquals("http://localhost/m", ShareData.imageUri.toString());
        assertEquals(CropImageActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void graphErrorLeavesTheGridEmpty() throws Exception {
        RecyclerView grid = answer(null, null, new FacebookRequestError(190, "OAuthException", "Invalid token"));
        // A Graph error leaves the adapter empty and reports the failure in a toast.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals("Could not load your Facebook photos", ShadowToast.getTextOfLatestToast());
    }
}
