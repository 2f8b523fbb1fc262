package com.syvitix.pixeleffect.Share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Values handed from one screen to the next.
 */
public class ShareData {
    public static boolean fromSplash = false;
    public static boolean openMenuOnBack = false;
    public static boolean moreAppsEnabled = true;
    public static String imageUrl;
    public static Uri imageUri;
    public static Bitmap croppedImage;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenSize;
    /**
     * Fixed when the class loads, from the primary external storage root.
     */
    public static String savedImagesPath = Environment.getExternalStorageDirectory().getPath() + "/PixelEffect";
    public static int photoPosition = 0;
    public static boolean stickerPending = false;
    public static String fontName;

    /**
     * Opens the store's list of the publisher's apps; throws ActivityNotFoundException where no
     * store app is installed.
     */
    public static void openMoreApps(Activity activity) {
        // A market: link, which only a store app can open.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Constants.publisher)));
    }

    /**
     * Reads a URL's whole answer as text; an error answer throws. Runs off the main thread.
     */
    public static String readUrl(String url) throws IOException {
        // For HTTP, an error status makes openStream throw before anything is read.
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream. With a non-empty buffer it blocks rather than
        // return 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8, whatever charset the answer declares.
        return out.toString("UTF-8");
    }
}
