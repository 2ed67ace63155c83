/*
 * Drives an ImageView's image matrix from touch input. baseMatrix fits the drawable into the view,
 * suppMatrix holds the user's zoom and pan on top of it, and drawMatrix is their product, which is
 * handed to the view. Each touch goes to the scale detector and then to the gesture detector.
 * Every gesture edits suppMatrix and calls apply, which clamps the image to the view's edges
 * before showing it. update resets both matrices; it is called after a new drawable is set, and
 * onLayoutChange calls it on a size change. The parent's right to intercept is decided on each
 * down event and again during pans.
 */
package com.eldavik.gmp.zhxy.image.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the image is fitted to the view, pinch or double tap zooms it
 * (1x to 3x), a drag pans it while zoomed, a single tap goes to the view-tap listener and a long
 * press to the view's long-click listener. While the image is not zoomed, or a pan reaches its
 * side edge, the parent (the pager) may take the touch.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    /**
     * Maps drawable pixels into a box the size of the view minus its padding, fitted and centred.
     * Only update sets it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the user's zoom and pan, applied after baseMatrix. Identity means fitted and unzoomed,
     * so its x scale is the zoom factor that getScale reads.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix, rebuilt as baseMatrix then suppMatrix by both getDisplayRect and apply
     * before each use.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused buffer for Matrix.getValues, so getScale allocates nothing.
     */
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView view) {
        this.imageView = view;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        view.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between 2x and 1x. Below 1.99 it zooms to 2x, otherwise it returns to
                // 1x; the 0.01 margin absorbs float error. For example, at scale 2.5 the factor is
                // 1 / 2.5 = 0.4, and at scale 1 it is 2.
                float target = getScale() < MID_SCALE - 0.01f ? MID_SCALE : 1f;
                float factor = target / getScale();
                // Scaling around the tap point keeps the tapped pixel under the finger; apply then
                // recentres the image or pulls its edges back.
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                imageView.performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // When the image is at fitted size (up to 1.01 for float error) or a pinch is
                // running, this method does not take the pan and lets the parent intercept, so the
                // drag turns the page instead.
                if (scaleDetector.isInProgress() || getScale() <= 1.01f) {
                    allowParentIntercept(true);
                    return false;
                }
                RectF before = getDisplayRect();
                // The left edge is recorded before the move because apply pulls a pan past a side
                // edge back. An unchanged left edge therefore means the image already sat at that
                // edge. Example: the image spans 0..2000 in a 1000-wide view and dx is -50; the
                // left edge goes to 50, apply moves it back to 0, which equals the old value, so
                // the pager may take over.
                float beforeLeft = before == null ? 0 : before.left;
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                RectF after = getDisplayRect();
                // A horizontal pan that could not move any further hands the touch to the pager.
                allowParentIntercept(after != null && Math.abs(dx) > Math.abs(dy) && after.left == beforeLeft);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the resulting zoom to 1..3 and scales by target / scale rather than by
                // the raw factor. For example, at 2.8 a factor of 1.2 would give 3.36, so the
                // target is 3 and the post-scale is 3 / 2.8 ≈ 1.07.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    /**
     * The zoom factor, 1 when the image is just fitted to the view.
     */
    public float getScale() {
        // Reads only the x scale. Every postScale here uses equal x and y factors and apply only
        // translates, so the two scales stay equal.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Where the image is drawn, in view coordinates; null without an image.
     */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        // A drawable with zero or negative intrinsic size, such as a ColorDrawable (-1), gives no
        // rect, the same as having no drawable.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Builds the same product that apply draws with, so the rect matches what is on screen.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Fits a new image (or a resized view) again, unzoomed.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        // Resetting suppMatrix drops any zoom or pan, so a resize also returns the image to 1x.
        baseMatrix.reset();
        suppMatrix.reset();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Without a drawable, with a non-positive drawable size, or while the view is not yet laid
        // out, baseMatrix stays the identity and the image is drawn unscaled at the origin.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            // CENTER keeps the aspect ratio. For example, a 2000x1000 image in a 1000x1000 box is
            // scaled by 0.5 to 1000x500 and moved down by 250.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change refits the image; a pure move keeps the current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable the event is not consumed, so the view's own touch handling receives
        // it.
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts by letting the parent intercept only when the image is
            // unzoomed, so a zoomed image gets the first claim on the drag.
            allowParentIntercept(getScale() <= 1.01f);
        }
        // The scale detector sees each event first, so onScroll reads isInProgress as already
        // updated for that same event.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    private void allowParentIntercept(boolean allow) {
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            // requestDisallowInterceptTouchEvent takes the opposite flag, hence the negation.
            parent.requestDisallowInterceptTouchEvent(!allow);
        }
    }

    /**
     * Keeps the zoomed image over the view (centred where it is smaller) and shows it.
     */
    private void apply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float vw = imageView.getWidth();
            float vh = imageView.getHeight();
            // On each axis, an image no larger than the view is centred, and a larger one is moved
            // only when an edge leaves a gap. Example: view width 1000, rect 200..1400; the width
            // 1200 is more than 1000 and the left edge 200 is above 0, so dx = -200 and the rect
            // becomes 0..1200.
            float dx = rect.width() <= vw ? (vw - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < vw ? vw - rect.right : 0;
            float dy = rect.height() <= vh ? (vh - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < vh ? vh - rect.bottom : 0;
            // The correction is stored in suppMatrix, so the next gesture starts from the clamped
            // position.
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
