package com.sylavik.xinfuxinji.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom, double-tap zoom and dragging of the zoomed image. While zoomed it
 * draws through a matrix; at scale 1 it goes back to the scale type it had before.
 */
public class ImageViewTouch extends ImageView {
    private static final float MAX_SCALE = 4f;

    /** The bitmap set with setImageBitmap, if any; Glide sets drawables and leaves it empty. */
    public DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();

    /** The draw matrix of the unzoomed image, taken when zooming starts. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The zoom and drag applied on top of mBaseMatrix. */
    private final Matrix mSuppMatrix = new Matrix();
    private ScaleType mScaleTypeBeforeZoom;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                getParent().requestDisallowInterceptTouchEvent(true);
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap zooms a plain image to 2x at the tap and resets a zoomed one.
                if (getScale() > 1f) {
                    resetZoom();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmapDisplayed.bitmap = bm;
        super.setImageBitmap(bm);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * A zoomed image that can still move sideways keeps the drag from the pager.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getScale() <= 1f) {
            return false;
        }
        RectF rect = getImageRect(getImageMatrix());
        return direction < 0 ? rect.left < 0 : rect.right > getWidth();
    }

    /**
     * Resets the zoom and removes the image.
     */
    public void clear() {
        resetZoom();
        setImageDrawable(null);
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0) {
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            mScaleTypeBeforeZoom = getScaleType();
            mBaseMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        factor = Math.min(factor, MAX_SCALE / getScale());
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        if (getScale() <= 1f) {
            resetZoom();
        } else {
            applyMatrix();
        }
    }

    /**
     * Keeps the zoomed image on screen: centred along an axis where it is smaller than the view,
     * edge to edge otherwise.
     */
    private void applyMatrix() {
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        RectF rect = getImageRect(matrix);
        float dx = 0, dy = 0;
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mSuppMatrix.postTranslate(dx, dy);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private RectF getImageRect(Matrix matrix) {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private void resetZoom() {
        mSuppMatrix.reset();
        if (mScaleTypeBeforeZoom != null) {
            setScaleType(mScaleTypeBeforeZoom);
            mScaleTypeBeforeZoom = null;
        }
    }

    /**
     * Holder of the displayed bitmap; recycle() frees it and does nothing when there is none.
     */
    public static class DisplayedBitmap {
        private Bitmap bitmap;

        public void recycle() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }
}
