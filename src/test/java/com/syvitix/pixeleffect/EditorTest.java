/*
 * Robolectric tests for the editor, PixelEffectActivity, which shows ShareData.croppedImage in a
 * StickerView and stacks stickers and text on it. open puts a 320x180 bitmap in croppedImage
 * before setup and checks that the view shows that exact object. The tests cover replacing the
 * photo through the crop screen while keeping the stickers, adding stickers and text, and saving a
 * JPEG that the full-screen viewer then opens.
 */
package com.syvitix.pixeleffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitix.pixeleffect.Activity.CropActivity;
import com.syvitix.pixeleffect.Activity.FullScreenImageActivity;
import com.syvitix.pixeleffect.Activity.GalleryActivity;
import com.syvitix.pixeleffect.Activity.PixelEffectActivity;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.StickerView.StickerView;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<PixelEffectActivity> open() {
        ShareData.croppedImage = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        ActivityController<PixelEffectActivity> editor = Robolectric.buildActivity(PixelEffectActivity.class).setup();
        assertShows(ShareData.croppedImage, editor.get());
        return editor;
    }

    private static void assertShows(Bitmap bitmap, Activity editor) {
        StickerView view = editor.findViewById(R.id.sticker_view);
        // assertSame demands the very bitmap from ShareData, not a copy with the same pixels.
        assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void anotherPhotoIsCroppedAndShownWithTheStickers() throws Exception {
        ActivityController<PixelEffectActivity> controller = open();
        Activity editor = controller.get();
        // Private stickers list read by reflection; the same list object is kept, so its size
        // follows later additions.
        List<?> stickers = TestSupport.field(editor.findViewById(R.id.sticker_view), "stickers");
        ((RecyclerView) editor.findViewById(R.id.rcv_stickers)).getChildAt(0).performClick();
        // Set beforehand so the assertion below shows that the Photo button clears it.
        ShareData.fromSplash = true;
        TestSupport.clickText(editor.getWindow().getDecorView(), "Photo");
        assertEquals(GalleryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShareData.fromSplash);
        // The editor is paused and stopped as if the gallery covered it, then the crop screen is
        // built directly from ShareData.imageUrl.
        controller.pause().stop();

        ShareData.imageUrl = TestSupport.writePicture(tmp.newFile("p.png"), 200, 120).getPath();
        Activity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        TestSupport.waitFor(() -> cropView.getCroppedImage() != null);
        TestSupport.clickText(crop.getWindow().getDecorView(), "Crop");
        // fromSplash was cleared by the Photo button, so Crop only closes the crop screen and
        // starts nothing.
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertTrue(crop.isFinishing());

        // Bringing the editor back must show the new 200-wide crop while keeping the sticker added
        // before leaving.
        controller.restart().start().resume();
        assertEquals(200, ShareData.croppedImage.getWidth());
        assertShows(ShareData.croppedImage, editor);
        assertEquals(1, stickers.size());
    }

    @Test
    public void stickersAndTextInAFont() throws Exception {
        Activity editor = open().get();
        List<?> stickers = TestSupport.field(editor.findViewById(R.id.sticker_view), "stickers");
        RecyclerView list = editor.findViewById(R.id.rcv_stickers);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // Each tapped list item adds one sticker: two taps, two stickers.
        assertEquals(2, stickers.size());

        View root = editor.getWindow().getDecorView();
        TestSupport.clickText(root, "Hello");
        assertEquals(2, stickers.size());
        // Hello with an empty field adds nothing and only shows a toast.
        assertEquals("Type some text first", ShadowToast.getTextOfLatestToast());
        EditText text = editor.findViewById(R.id.et_text);
        text.setText(" Hi ");
        TestSupport.clickText(root, "Hello");
        assertEquals(3, stickers.size());
        assertEquals("text", TestSupport.field(stickers.get(2), "tag"));
        // The text " Hi " becomes a third sticker tagged text, and the field is emptied.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void saveWritesJpegAndShowsIt() throws Exception {
        File folder = new File(tmp.getRoot(), "saved");
        // The folder is not created here, so the save must create it, or listFiles returns null
        // and the test fails.
        ShareData.savedImagesPath = folder.getPath();
        Activity editor = open().get();
        View view = editor.findViewById(R.id.sticker_view);
        TestSupport.clickText(editor.getWindow().getDecorView(), "Save");

        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes only the header, giving MIME type and size without loading pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        // The saved JPEG has the sticker view's on-screen size, not the 320x180 source size.
        assertEquals(view.getWidth() + "x" + view.getHeight(), o.outWidth + "x" + o.outHeight);

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), next.getComponent().getClassName());
        Activity full = Robolectric.buildActivity(FullScreenImageActivity.class, next).setup().get();
        // One saved image makes the viewer's counter read page 01 of 01.
        assertEquals("01 / ", ((TextView) full.findViewById(R.id.tv_current_page)).getText().toString());
        assertEquals("01", ((TextView) full.findViewById(R.id.tv_total_page)).getText().toString());
    }
}
