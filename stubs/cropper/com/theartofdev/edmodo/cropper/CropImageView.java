// Small working replacement (under stubs/) for Android-Image-Cropper, which no registry serves: only what the app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF(); // crop rectangle in turned-bitmap coordinates
    private final RectF shown = new RectF();
    private Bitmap original;
    private Bitmap turned;
    private int degrees;
    private float downX, downY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        original = bm;
        setRotatedDegrees(0);
    }

    public Bitmap getCroppedImage() {
        if (turned == null) {
            return null;
        }
        Rect r = new Rect();
        rect.round(r);
        return Bitmap.createBitmap(turned, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
    }

    public int getRotatedDegrees() {
        return degrees;
    }

    public void setRotatedDegrees(int degrees) {
        this.degrees = degrees;
        turned = original;
        if (original != null && degrees % 360 != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            turned = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);
        }
        super.setImageBitmap(turned);
        if (turned == null) {
            rect.setEmpty();
        } else {
            rect.set(0, 0, turned.getWidth(), turned.getHeight());
        }
        invalidate();
    }

    public void resetCropRect() {
        setRotatedDegrees(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (turned == null) {
            return super.onTouchEvent(e);
        }
        float x = e.getX() - getPaddingLeft();
        float y = e.getY() - getPaddingTop();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
        } else if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
                && Math.abs(x - downX) >= 5 && Math.abs(y - downY) >= 5) { // ignore tiny drags
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            RectF r = new RectF(Math.min(x, downX), Math.min(y, downY), Math.max(x, downX), Math.max(y, downY));
            inverse.mapRect(r);
            if (r.intersect(0, 0, turned.getWidth(), turned.getHeight()) && r.width() >= 1 && r.height() >= 1) {
                rect.set(r);
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (turned != null) {
            getImageMatrix().mapRect(shown, rect);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, paint);
        }
    }
}
