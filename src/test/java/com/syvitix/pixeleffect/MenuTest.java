package com.syvitix.pixeleffect;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syvitix.pixeleffect.Activity.GalleryActivity;
import com.syvitix.pixeleffect.Activity.Splash_MenuActivity;
import com.syvitix.pixeleffect.Share.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    @Test
    public void startOpensGalleryFromTheMenu() throws Exception {
        ShareData.fromSplash = false;
        Activity menu = Robolectric.buildActivity(Splash_MenuActivity.class).setup().get();
        TestSupport.clickText(menu.getWindow().getDecorView(), "Start");
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShareData.fromSplash);
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ll_no_photos).getVisibility());
    }
}
