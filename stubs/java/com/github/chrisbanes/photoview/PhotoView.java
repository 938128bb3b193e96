/*
 * Pinch-zooms from 1x to 4x around the pinch point on top of a fit-and-centre matrix; unlike the
 * library's PhotoView it has no drag-to-pan, fling or double-tap zoom, and consumes every touch.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library's zoomable ImageView (served only from JitPack, not here):
 * an ImageView that zooms its picture with a pinch, between 1x and 4x, around the pinch point.
 */
public class PhotoView extends ImageView {
    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                scale = newScale;
                if (scale == 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                applyZoom();
                return true;
            }
        });
    }

    private void applyZoom() {
        if (getDrawable() == null) {
            return;
        }
        Matrix matrix = new Matrix();
        float fit = Math.min((float) getWidth() / getDrawable().getIntrinsicWidth(), (float) getHeight() / getDrawable().getIntrinsicHeight());
        matrix.setScale(fit, fit);
        matrix.postTranslate((getWidth() - getDrawable().getIntrinsicWidth() * fit) / 2, (getHeight() - getDrawable().getIntrinsicHeight() * fit) / 2);
        matrix.postConcat(zoomMatrix);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
