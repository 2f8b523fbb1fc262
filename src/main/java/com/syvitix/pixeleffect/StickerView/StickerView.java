package com.syvitix.pixeleffect.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the photo and draws its stickers over it; a finger on a sticker drags it.
 */
public class StickerView extends ImageView {
    /**
     * Drawn in list order, so later stickers lie on top of earlier ones.
     */
    private final ArrayList<StickerItem> stickers = new ArrayList<>();
    private StickerItem dragged;
    private int lastX;
    private int lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places the sticker in the middle, a third of the view's width wide, and redraws.
     */
    public void addSticker(StickerItem sticker) {
        int width = getWidth() / 3;
        // Keeps the sticker's aspect ratio: in a view 900 wide, a 200×100 drawable becomes
        // 300×150. An intrinsic width of 0 or -1 (no size) gives a square.
        int height = sticker.drawable.getIntrinsicWidth() > 0
                ? width * sticker.drawable.getIntrinsicHeight() / sticker.drawable.getIntrinsicWidth() : width;
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        sticker.bounds.set(left, top, left + width, top + height);
        stickers.add(sticker);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem sticker : stickers) {
            // Set on every draw, because one drawable's bounds must follow its item's dragged
            // Rect.
            sticker.drawable.setBounds(sticker.bounds);
            sticker.drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on each down, so a touch on empty space does not move the last dragged
                // sticker.
                dragged = null;
                // The topmost sticker under the finger is the one drawn last.
                for (StickerItem sticker : stickers) {
                    if (sticker.bounds.contains(x, y)) {
                        dragged = sticker;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.bounds.offset(x - lastX, y - lastY);
                    invalidate();
                }
                break;
        }
        // Updated on every event, including the down, so the first move's offset starts from the
        // touch point.
        lastX = x;
        lastY = y;
        // Returning false on a down that misses every sticker means this view gets no more of that
        // gesture.
        return dragged != null;
    }
}
