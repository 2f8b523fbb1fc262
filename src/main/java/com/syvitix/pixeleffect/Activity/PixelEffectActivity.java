/*
 * Runs the editing screen: the photo in ShareData.croppedImage sits in a StickerView, and two
 * horizontal lists feed it shape stickers and text stickers. Shape stickers reach the view through
 * the static stickerView field, while text stickers come back here through onFontClick, which
 * renders the typed text into a bitmap first. onResume reloads the background each time the screen
 * returns, so a new crop replaces the photo under the placed stickers. saveImage draws the whole
 * view, stickers included, into a bitmap and writes it as a JPEG under ShareData.savedImagesPath.
 */
package com.syvitix.pixeleffect.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.StickerView.StickerItem;
import com.syvitix.pixeleffect.StickerView.StickerView;
import com.syvitix.pixeleffect.adapter.FontAdapter;
import com.syvitix.pixeleffect.adapter.StickerAdapter;
import com.syvitix.pixeleffect.model.FontItem;
import com.syvitix.pixeleffect.model.StickerModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Editor: the cropped photo with stickers and text over it, saved as a JPEG.
 */
public class PixelEffectActivity extends AppCompatActivity implements FontAdapter.FontClickListener {
    /**
     * StickerAdapter adds the tapped sticker here.
     */
    public static StickerView stickerView;
    private EditText textInput;
    private final ArrayList<FontItem> fonts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pixel_effect);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Each onCreate overwrites the static field, so it always points at the view of the newest
        // editor instance.
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        textInput = (EditText) findViewById(R.id.et_text);

        ArrayList<StickerModel> stickers = new ArrayList<>();
        // The order of this array is the order of the sticker cells in the list.
        for (int id : new int[]{R.drawable.sticker_circle, R.drawable.sticker_square, R.drawable.sticker_triangle, R.drawable.sticker_diamond}) {
            stickers.add(new StickerModel(ContextCompat.getDrawable(this, id)));
        }
        RecyclerView stickerList = (RecyclerView) findViewById(R.id.rcv_stickers);
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerList.setAdapter(new StickerAdapter(this, stickers));

        // Each name is also an asset file name: onFontClick lowercases it and adds .ttf, so
        // "Serif" loads serif.ttf from assets.
        for (String name : new String[]{"Light", "Serif", "Mono"}) {
            fonts.add(new FontItem(name));
        }
        FontAdapter fontAdapter = new FontAdapter(this, fonts);
        // With the activity as listener, a tap on a font cell reaches onFontClick with that cell's
        // position in fonts.
        fontAdapter.setListener(this);
        RecyclerView fontList = (RecyclerView) findViewById(R.id.rcv_fonts);
        fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontList.setAdapter(fontAdapter);
    }

    /**
     * Shows the latest crop: the first one, or the one that a picked photo's crop screen left here.
     * The stickers already placed stay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first crop shows without a separate call
        // there.
        stickerView.setImageBitmap(ShareData.croppedImage);
    }

    /**
     * Opens the gallery for another photo; with fromSplash false its crop comes back here.
     */
    public void pickPhoto(View view) {
        ShareData.fromSplash = false;
        startActivity(new Intent(this, GalleryActivity.class));
    }

    /**
     * Adds the typed text, drawn in the tapped font, as a sticker.
     */
    @Override
    public void onFontClick(int position) {
        // Trimmed, so text made only of spaces counts as empty and adds no sticker.
        String text = textInput.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "Type some text first", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Typeface.createFromAsset throws when the asset is not found, so every name in fonts
        // needs a matching .ttf file.
        paint.setTypeface(Typeface.createFromAsset(getAssets(), fonts.get(position).getFont().toLowerCase() + ".ttf"));
        paint.setTextSize(96);
        paint.setColor(Color.MAGENTA);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // The bitmap is exactly as wide as the measured text and as tall as the font's extent; top
        // is negative, so with top -90 and bottom 25 the height is 115.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)), metrics.bottom - metrics.top, Bitmap.Config.ARGB_8888);
        // Drawing at y = -top puts the baseline 90 pixels down in that example, so the tallest
        // glyphs touch the top edge and descenders end at the bottom.
        new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
        StickerItem sticker = new StickerItem(new BitmapDrawable(getResources(), bitmap));
        sticker.setTag("text");
        stickerView.addSticker(sticker);
        // Clearing the field makes a second font tap without new typing show the toast instead of
        // adding the same text again.
        textInput.setText("");
    }

    /**
     * Writes the photo with its stickers to a JPEG named by the time, then shows it.
     */
    public void saveImage(View view) {
        // The capture has the view's on-screen pixel size, with the photo as the view scales it
        // and the stickers where they were dragged.
        Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        stickerView.draw(new Canvas(bitmap));
        File folder = new File(ShareData.savedImagesPath);
        // The result of mkdirs is not checked; if the folder cannot be made, opening the file
        // below throws FileNotFoundException, an IOException, and the toast shows.
        folder.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, System.currentTimeMillis() + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            // The viewer opens only after the file is written and closed, with the "save" extra
            // set to true.
            startActivity(new Intent(this, FullScreenImageActivity.class).putExtra("save", true));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
        }
    }

    public void closeEditor(View view) {
        // The close button goes through onBackPressed so it leaves with the same animation as the
        // back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The reverse of the right_in/left_out slide used when screens open from the menu.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
