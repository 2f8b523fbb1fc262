/*
 * Robolectric tests for the crop screen, CropImageActivity, driven through its buttons. Static
 * fields in ShareData carry the input picture in and the cropped bitmap and navigation flags out,
 * so each test sets them before building the activity and reads them afterwards. open writes a
 * 320x240 picture, optionally grants the storage permission and waits for the crop view to hold
 * it; click presses buttons and then drains the main looper. Cases cover aspect ratios, rotation,
 * a loaded interstitial that delays the hand-over, the permission rationale and the back button.
 */
package com.syvitix.pixeleffect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;
import com.syvitix.pixeleffect.Activity.CropImageActivity;
import com.syvitix.pixeleffect.Activity.PixelEffectActivity;
import com.syvitix.pixeleffect.Activity.Splash_MenuActivity;
import com.syvitix.pixeleffect.Share.ShareData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the crop screen on a 320x240 picture and waits until it shows it. */
    private Activity open(boolean granted) throws Exception {
        // The picture goes into a fresh temporary file before the activity is built, and
        // croppedImage is cleared so the waits below only end on this test's own result.
        ShareData.imageUri = Uri.fromFile(TestSupport.writePicture(tmp.newFile(), 320, 240));
        ShareData.croppedImage = null;
        if (granted) {
            // Without this grant the done button goes through the permission rationale instead of
            // cropping.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        Activity crop = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        CropImageView view = crop.findViewById(R.id.cropImageView);
        TestSupport.waitFor(() -> view.getImageBitmap() != null);
        assertEquals(320, view.getImageBitmap().getWidth());
        assertEquals(240, view.getImageBitmap().getHeight());
        return crop;
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
        // Draining the main looper runs the work the clicks posted, so callers can assert right
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSize(int w, int h, Bitmap b) {
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void doneFromMenuOpensEditorWith16To9Crop() throws Exception {
        ShareData.fromSplash = true;
        Activity crop = open(true);
        click(crop, R.id.button16_9, R.id.buttonDone);
        TestSupport.waitFor(() -> ShareData.croppedImage != null);
        // With the 16:9 ratio on a 320x240 picture the crop keeps the full width, giving 320 wide
        // and 320 * 9 / 16 = 180 high.
        assertSize(320, 180, ShareData.croppedImage);
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(PixelEffectActivity.class.getName(), next.getComponent().getClassName());
        // Handing the crop to the editor also clears fromSplash.
        assertFalse(ShareData.fromSplash);
        assertTrue(crop.isFinishing());
    }

    /** An interstitial that has loaded. */
    @Implements(InterstitialAd.class)
    public static class LoadedAd {
        /**
         * Captured so the test can fire onAdClosed itself.
         */
        static AdListener listener;
        /**
         * Set by show so the test can see that the ad appeared.
         */
        static boolean shown;

        @Implementation
        protected boolean isLoaded() {
            return true;
        }

        @Implementation
        protected void show() {
            shown = true;
        }

        @Implementation
        protected void setAdListener(AdListener adListener) {
            listener = adListener;
        }
    }

    /**
     * With LoadedAd replacing those InterstitialAd methods the ad counts as loaded, so done shows
     * it first and no crop is handed over until the ad closes.
     */
    @Test
    @Config(shadows = LoadedAd.class, instrumentedPackages = "com.google.android.gms.ads")
    public void loadedInterstitialShowsBeforeTheCropIsHandedOver() throws Exception {
        ShareData.fromSplash = true;
        Activity crop = open(true);
        click(crop, R.id.buttonDone);
        assertTrue(LoadedAd.shown);
        assertNull(ShareData.croppedImage);
        // Closing the ad through the captured listener hands the crop over at once, with no wait;
        // with no ratio button pressed the 320x240 picture becomes a 240x240 square.
        LoadedAd.listener.onAdClosed();
        assertSize(240, 240, ShareData.croppedImage);
        assertEquals(PixelEffectActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotatedCropOtherwiseOnlyCloses() throws Exception {
        ShareData.fromSplash = false;
        Activity crop = open(true);
        // Free ratio keeps the whole picture and rotating right swaps its sides, so 320x240 comes
        // out 240x320; with fromSplash false the screen closes without starting another.
        click(crop, R.id.buttonFree, R.id.buttonRotateRight, R.id.buttonDone);
        TestSupport.waitFor(() -> ShareData.croppedImage != null);
        assertSize(240, 320, ShareData.croppedImage);
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void doneWithoutPermissionShowsRationaleAndCropsOnceGranted() throws Exception {
        ShareData.fromSplash = false;
        // Runs the flow twice on fresh screens, first answering denied and then granted, to cover
        // both outcomes of the same request.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            Activity crop = open(false);
            click(crop, R.id.buttonDone);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(crop.getString(R.string.permission_crop_rationale),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // No permission is requested before the rationale's positive button is pressed.
            assertNull(shadowOf(crop).getLastRequestedPermission());
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(crop).getLastRequestedPermission();
            assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
            assertNull(ShareData.croppedImage);
            // The shadow only records the request, so the test delivers the answer itself with the
            // recorded request code.
            crop.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
            shadowOf(Looper.getMainLooper()).idle();
            if (answer == PackageManager.PERMISSION_GRANTED) {
                TestSupport.waitFor(() -> ShareData.croppedImage != null);
                assertTrue(crop.isFinishing());
            } else {
                // No crop starts (its progress dialog would show) and the screen stays.
                assertNull(((FragmentActivity) crop).getSupportFragmentManager().findFragmentByTag("ProgressDialog"));
                assertNull(ShareData.croppedImage);
                assertFalse(crop.isFinishing());
            }
        }
    }

    @Test
    public void backWithOpenMenuOnBackOpensMenu() throws Exception {
        // openMenuOnBack is static and shared, so it is reset right after the click to keep it
        // from reaching other tests.
        ShareData.openMenuOnBack = true;
        Activity crop = open(false);
        click(crop, R.id.tv_back);
        ShareData.openMenuOnBack = false;
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(Splash_MenuActivity.class.getName(), next.getComponent().getClassName());
        // The menu must be reopened with FLAG_ACTIVITY_CLEAR_TOP among the intent's flags.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(crop.isFinishing());
    }
}
