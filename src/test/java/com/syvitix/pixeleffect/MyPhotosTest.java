package com.syvitix.pixeleffect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvitix.pixeleffect.Activity.FullScreenImageActivity;
import com.syvitix.pixeleffect.Activity.MyPhotosActivity;
import com.syvitix.pixeleffect.Share.ShareData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPhotosTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Oldest to newest; reverse path order (newest first) is 3, 2, 1. */
    private File[] photos(boolean images) throws Exception {
        ShareData.savedImagesPath = tmp.getRoot().getPath();
        tmp.newFile("notes.txt");
        if (!images) {
            return null;
        }
        return new File[]{TestSupport.writePicture(tmp.newFile("1700000001000.png"), 4, 4),
                TestSupport.writePicture(tmp.newFile("1700000002000.jpg"), 4, 4),
                TestSupport.writePicture(tmp.newFile("1700000003000.jpeg"), 4, 4)};
    }

    private static void answer(String text) {
        TestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static String page(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_current_page)).getText() + "" + ((TextView) a.findViewById(R.id.tv_total_page)).getText();
    }

    @Test
    public void listsNewestFirstAndTapOpensViewerAtThatPhoto() throws Exception {
        File[] f = photos(true);
        ShareData.photoPosition = 0;
        Activity list = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        assertEquals(Arrays.asList(f[2], f[1], f[0]), TestSupport.field(list, "photoFiles"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_my_photos).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ll_no_photos).getVisibility());
        assertTrue(list.findViewById(R.id.iv_all_delete).isEnabled());
        RecyclerView grid = list.findViewById(R.id.rcv_images);
        assertEquals(3, grid.getChildCount());

        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), next.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, next).setup().get();
        assertEquals("02 / 03", page(viewer));

        viewer.findViewById(R.id.iv_share_image).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(f[1]), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void noImagesShowsEmptyLayoutAndDisablesDeleteAll() throws Exception {
        photos(false);
        Activity list = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.rl_my_photos).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_photos).getVisibility());
        assertFalse(list.findViewById(R.id.iv_all_delete).isEnabled());
    }

    @Test
    public void deleteAllAsksFirstThenEmptiesTheFolder() throws Exception {
        photos(true);
        Activity list = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        View deleteAll = list.findViewById(R.id.iv_all_delete);
        deleteAll.performClick();
        answer("No");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, tmp.getRoot().list().length);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_my_photos).getVisibility());

        deleteAll.performClick();
        answer("Yes");
        assertEquals(0, tmp.getRoot().list().length);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rcv_images)).getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.rl_my_photos).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_photos).getVisibility());
        assertFalse(deleteAll.isEnabled());
    }

    @Test
    public void viewerDeletesCurrentPhotoAndClosesAfterTheLast() throws Exception {
        File[] f = photos(true);
        ShareData.photoPosition = 1;
        Activity viewer = Robolectric.buildActivity(FullScreenImageActivity.class).setup().get();
        View delete = viewer.findViewById(R.id.iv_delete_pager_items);
        delete.performClick();
        answer("Yes");
        assertFalse(f[1].exists());
        assertTrue(f[0].exists() && f[2].exists());
        assertEquals("01 / 02", page(viewer));
        assertFalse(viewer.isFinishing());

        delete.performClick();
        answer("Yes");
        assertEquals("01 / 01", page(viewer));
        delete.performClick();
        answer("Yes");
        assertEquals(Arrays.asList("notes.txt"), Arrays.asList(tmp.getRoot().list()));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void absentAppsShareNothingButFacebookOpensItsStorePage() throws Exception {
        photos(true);
        ShareData.photoPosition = 0;
        Activity viewer = Robolectric.buildActivity(FullScreenImageActivity.class).setup().get();
        viewer.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals("Whatsapp have not been installed", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.iv_instagram).performClick();
        assertEquals("Instagram have not been installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivity());

        viewer.findViewById(R.id.iv_facebook).performClick();
        Intent store = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.facebook.katana", store.getDataString());
    }
}
