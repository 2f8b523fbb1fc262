// Small working replacement (under stubs/) for SimpleCropView, which no registry serves: only what the app calls.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public enum CropMode { FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    // not View.post, which waits while the view is detached
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shown = new RectF();
    private CropMode mode = CropMode.SQUARE;
    private int ratioX = 1, ratioY = 1;
    private Bitmap bitmap;
    private RectF frame; // crop frame in bitmap coordinates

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

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        updateFrame();
    }

    public void setCustomRatio(int x, int y) {
        ratioX = Math.max(1, x);
        ratioY = Math.max(1, y);
        setCropMode(CropMode.CUSTOM);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        updateFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void startLoad(Uri uri, LoadCallback callback) {
        Bitmap bm = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bm = BitmapFactory.decodeStream(in);
        } catch (Exception | OutOfMemoryError ignored) {
        }
        boolean ok = bm != null;
        if (ok) {
            setImageBitmap(bm);
        }
        main.post(() -> {
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onError();
            }
        });
    }

    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        Bitmap cropped = crop();
        boolean saved = false;
        if (cropped != null) {
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                saved = out != null && cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                // a failing close() after the write still counts as saved
            }
        }
        boolean ok = saved;
        main.post(() -> {
            if (cropped == null) {
                cropCallback.onError();
            } else {
                cropCallback.onSuccess(cropped);
            }
            if (ok) {
                saveCallback.onSuccess(saveUri);
            } else {
                saveCallback.onError();
            }
        });
    }

    private Bitmap crop() {
        if (frame == null) {
            return null;
        }
        Rect r = new Rect();
        frame.round(r);
        int w = Math.max(1, r.width()), h = Math.max(1, r.height());
        Bitmap out = Bitmap.createBitmap(bitmap, r.left, r.top, w, h);
        if (mode != CropMode.CIRCLE) {
            return out;
        }
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        float rad = Math.min(w, h) / 2f;
        for (int i = 0; i < px.length; i++) {
            float dx = i % w + 0.5f - w / 2f, dy = i / w + 0.5f - h / 2f;
            if (dx * dx + dy * dy > rad * rad) {
                px[i] = 0;
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private void updateFrame() {
        frame = null;
        if (bitmap != null) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float rx = 1, ry = 1;
            switch (mode) {
                case FIT_IMAGE: case FREE: rx = w; ry = h; break;
                case RATIO_4_3: rx = 4; ry = 3; break;
                case RATIO_3_4: rx = 3; ry = 4; break;
                case RATIO_16_9: rx = 16; ry = 9; break;
                case RATIO_9_16: rx = 9; ry = 16; break;
                case CUSTOM: rx = ratioX; ry = ratioY; break;
                default: break; // 1:1
            }
            float fw = w, fh = w * ry / rx;
            if (fh > h) {
                fh = h;
                fw = h * rx / ry;
            }
            frame = new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame == null) {
            return;
        }
        getImageMatrix().mapRect(shown, frame);
        shown.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(shown, paint);
        if (mode == CropMode.CIRCLE || mode == CropMode.CIRCLE_SQUARE) {
            canvas.drawOval(shown, paint);
        }
    }
}
