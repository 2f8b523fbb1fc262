/*
 * Checks that the launcher entry point is Splash_MenuActivity and saves a picture of its first
 * screen. A MAIN/LAUNCHER intent limited to the app's own package is resolved through the package
 * manager. The first match is loaded by class name and compared, then that activity is run through
 * its full setup lifecycle.
 */
package com.syvitix.pixeleffect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syvitix.pixeleffect.Activity.Splash_MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * Starts the app as the launcher does and writes a picture of its first screen to
 * target/app-start.png (the README's start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void launcherOpensMenu() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> start = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        assertEquals(Splash_MenuActivity.class, start);

        Activity activity = Robolectric.buildActivity(start).setup().get();
        View window = activity.getWindow().getDecorView();
        // Native graphics mode makes the decor view paint real pixels into this ARGB_8888 bitmap;
        // its size comes from the window's layout after setup, and a zero width or height would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/app-start.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
