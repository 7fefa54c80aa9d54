/*
 * Draws the image through a matrix built from two parts: mBaseMatrix fits the drawable in the
 * padded view, and mSuppMatrix holds the user's zoom and pan on top of it. Pinch, double-tap and
 * drag gestures change only mSuppMatrix. checkAndDisplayMatrix then shifts it so the image does
 * not leave gaps or drift, and pushes base followed by supp to the ImageView. A new drawable or a
 * size change rebuilds the base and resets the supp matrix, so any zoom is lost. onTouchEvent
 * decides per event whether the parent may intercept, and the drag handler can hand the gesture
 * back at an image edge.
 */
package com.zalvino.student.mine.widget.photo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

/**
 * An ImageView that fits its image in the view and lets the user zoom it: pinch to zoom
 * (1x to 3x), double tap to zoom to 2x at the tapped point and back, drag to move a zoomed image.
 * While the image is not zoomed (or is at an edge) it leaves swipes to its parent, so pages of
 * these can sit in a ViewPager.
 */
public class PhotoView extends AppCompatImageView {

    /**
     * Zoom bounds are measured on mSuppMatrix alone, so 1 means the fitted size and 3 means three
     * times that.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;
    /**
     * Length of the double-tap zoom animation run by AnimatedZoom.
     */
    private static final long ZOOM_DURATION_MS = 200;

    /** Fits the drawable in the view, centred. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and pan on top of the base. */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch matrix reused by getDrawMatrix; its content is only valid until the next call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch arrays reused so that scale reads and rect mapping allocate nothing per touch event.
     */
    private final float[] mValues = new float[9];
    private final RectF mRect = new RectF();

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The parent's setter is called directly because this class's setScaleType override
        // ignores every value.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // A pinch applies unless it would push further past a bound: at scale 3 only
                // shrinking (factor below 1) passes, and at scale 1 only growing does.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Clamps the result and scales by the remaining ratio: at scale 2.8 with
                    // factor 1.2, target is min(3, 3.36) = 3, so applied is 3 / 2.8, about 1.07,
                    // around the pinch focus.
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    float applied = target / scale;
                    mSuppMatrix.postScale(applied, applied, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale below 2 zooms to 2, and 2 or more returns to 1, each animated around
                // the tapped point.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                post(new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is skipped during a pinch so the two gestures do not both move the
                // image.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // distance values are old position minus new, so they are negated to move the
                // image with the finger, and checkAndDisplayMatrix then pulls it back inside the
                // edges.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                RectF rect = getDisplayRect(getDrawMatrix());
                ViewParent parent = getParent();
                if (parent != null && rect != null && e2.getPointerCount() == 1) {
                    int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                    // Dragging right with the left edge already at 0, or left with the right edge
                    // already at the view width, gives the gesture back to the parent so it can
                    // swipe pages.
                    if ((distanceX < 0 && Math.round(rect.left) >= 0)
                            || (distanceX > 0 && Math.round(rect.right) <= viewWidth)) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view always draws through its own matrix.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may set an image before this class's fields exist.
        if (mBaseMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the fit, so the base is rebuilt and any user zoom is dropped.
        updateBaseMatrix();
    }

    /** The current zoom, 1 when the image just fits. */
    public float getScale() {
        // Reads the x scale of the supp matrix; the base fit is not included, so this is 1 after a
        // reset.
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Both matrices are reset before the check, so with no drawable, zero size or an image
        // with no intrinsic size the image is drawn untransformed.
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales to fit while keeping the aspect ratio: a 2000 by 1000 image in a 1000
            // by 1000 view gets scale 0.5 and is offset 250 down.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // Applies base first and then supp, so the user's zoom and pan act in view coordinates
        // after the fit.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's bounds through the matrix to where the image sits in the view; the
        // shared mRect is overwritten on each call.
        matrix.mapRect(mRect);
        return mRect;
    }

    /** Keeps the zoomed image covering the view (or centred where it is smaller), then draws. */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect != null) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // An image no taller than the view is centred: with view height 1000, image height 600
            // and top 100, dy = 200 - 100 = 100. A taller image is only moved so that no gap shows
            // at its top or bottom.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // Same rule horizontally: centre when narrower than the view, otherwise close any gap
            // at the left or right edge.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            // The correction goes into mSuppMatrix, so it persists into the next gesture step.
            mSuppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(getDrawMatrix());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        // When there is more than one pointer the parent is kept out as well, so a pinch on an
        // unzoomed image is not taken over as a swipe.
        if (parent != null) {
            // Only a zoomed image keeps the gesture; otherwise the parent may swipe pages.
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // Both detectors see every event; the scale detector goes first so onScroll can check
        // whether a pinch is in progress.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Claims every event while a drawable is set, so the detectors receive the full gesture
        // from the down event.
        return true;
    }

    /** Zooms step by step on animation frames from one scale to another around a point. */
    private class AnimatedZoom implements Runnable {
        private final float mFocalX;
        private final float mFocalY;
        private final float mZoomStart;
        private final float mZoomEnd;
        private final long mStartTime;

        AnimatedZoom(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
            mStartTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            // t is the fraction of ZOOM_DURATION_MS elapsed, capped at 1; 100 ms into a 200 ms
            // zoom gives t = 0.5.
            float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION_MS);
            // Linear interpolation: from 1 to 2 at t = 0.5 gives 1.5.
            float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
            // Scales by the ratio to the current scale rather than by the target itself, because
            // postScale multiplies onto mSuppMatrix.
            float delta = scale / getScale();
            mSuppMatrix.postScale(delta, delta, mFocalX, mFocalY);
            checkAndDisplayMatrix();
            // While t is below 1 the runnable hands itself to SDK16.postOnAnimation again; the
            // step where t reaches 1 lands exactly on the target scale.
            if (t < 1f) {
                SDK16.postOnAnimation(PhotoView.this, this);
            }
        }
    }
}
