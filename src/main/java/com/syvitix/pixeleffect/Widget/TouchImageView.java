package com.syvitix.pixeleffect.Widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that a pinch zooms (up to four times) and a finger drags while it is zoomed.
 */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The zoom relative to the fitted image, kept between 1 and 4.
     */
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the target zoom to the range 1 to 4 and turns it into a step from the
                // current zoom. At 3.5 with a pinch of 1.5, the target of 5.25 is held to 4, so
                // the factor is 4/3.5 ≈ 1.14.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            // Zooming starts from the fitted image as it is shown.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        // Panning happens only while zoomed and not during a pinch, so the pinch's own finger
        // moves do not also pan.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
        }
        lastX = event.getX();
        lastY = event.getY();
        // While zoomed the pager must not take the drag for a page swipe.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Back at zoom 1, fitting is restored and any pan is dropped. The next touch copies that
        // fitted matrix again.
        if (scale == 1f) {
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            setImageMatrix(matrix);
        }
        // Every event is consumed, so the gesture stays with this view.
        return true;
    }
}
