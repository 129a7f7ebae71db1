/*
 * Shows an image fitted to the view and lets the user pinch to zoom between 1x and 4x, drag while
 * zoomed, and double-tap to switch between the fitted view and 2x around the tap. mScale is the
 * zoom relative to the fitted size, and mMatrix holds the image transform. At 1x the matrix is
 * reset and the view goes back to FIT_CENTER. Before the first matrix change, startMatrix rebuilds
 * the fitted transform so zooming carries on from what is on screen.
 */
package com.ralnerix.weijiaxiao.widgets.zoomimage_view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图用的图片：双指缩放、单指拖动，双击在原始大小与两倍之间切换。
 */
public class ZoomImageView extends ImageView {

    /**
     * Upper bound for mScale; onScale fixes the lower bound at 1.
     */
    private static final float MAX_SCALE = 4f;

    private Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The new zoom is clamped and the factor is worked out again from it, so the
                // matrix never overshoots: at 3.5x a factor of 1.5 would give 5.25, clamped to 4,
                // so the factor applied is 4 / 3.5, about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
                factor = target / mScale;
                mScale = target;
                // Landing exactly on 1 drops the matrix and lets FIT_CENTER centre the image
                // again, which also clears any pan.
                if (mScale == 1f) {
                    mMatrix.reset();
                    setScaleType(ScaleType.FIT_CENTER);
                    return true;
                }
                startMatrix();
                // Scaling around the pinch focus keeps the point between the fingers still.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x scrolls are left unhandled, so the method returns false.
                if (mScale > 1f) {
                    startMatrix();
                    // The scroll distance is the previous point minus the current one, hence the
                    // sign flip that moves the image with the finger.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mMatrix);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1f) {
                    mScale = 1f;
                    mMatrix.reset();
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    mScale = 2f;
                    startMatrix();
                    mMatrix.postScale(2f, 2f, e.getX(), e.getY());
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
    }

    /** 第一次缩放时从 FIT_CENTER 的显示矩阵接着变换。 */
    private void startMatrix() {
        // Runs only on the switch away from FIT_CENTER; later calls keep the matrix built up so
        // far.
        if (getScaleType() != ScaleType.MATRIX) {
            Drawable drawable = getDrawable();
            // With no drawable, the current image matrix is kept as the starting point.
            mMatrix.set(getImageMatrix());
            if (drawable != null) {
                mMatrix.reset();
                // The fitted scale is the smaller ratio: a 1000x500 image in a 500x500 view gives
                // 0.5, then a top offset of (500 - 250) / 2 = 125 centres it. Math.max keeps
                // intrinsic sizes of 0 or -1 from dividing by zero or going negative.
                float sx = (float) getWidth() / Math.max(1, drawable.getIntrinsicWidth());
                float sy = (float) getHeight() / Math.max(1, drawable.getIntrinsicHeight());
                float s = Math.min(sx, sy);
                mMatrix.postScale(s, s);
                mMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * s) / 2,
                        (getHeight() - drawable.getIntrinsicHeight() * s) / 2);
            }
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While the image is zoomed, the parent is asked not to take over the drag.
        if (mScale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
