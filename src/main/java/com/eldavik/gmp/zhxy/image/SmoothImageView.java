package com.eldavik.gmp.zhxy.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.eldavik.gmp.zhxy.image.photoview.PhotoViewAttacher;

/**
 * Zoomable image of the photo viewer that moves between the thumbnail it was opened from and the
 * full screen: given the thumbnail's screen rect, its first image grows out of that rect
 * (transform in) unless the status was set back to normal; transformOut shrinks it back. Dragged
 * down while not zoomed it follows the finger, reports a fading alpha, and past a sixth of its
 * height asks its transform-out listener to close.
 */
public class SmoothImageView extends ImageView {
    /**
     * Milliseconds, shared by transform in, transform out and the snap-back after a short drag.
     */
    private static final long DURATION = 250;

    public enum Status {
        STATE_NORMAL, STATE_IN, STATE_OUT, STATE_MOVE
    }

    public interface TransformListener {
        void onTransformComplete(Status status);
    }

    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }

    public interface OnTransformOutListener {
        void onTransformOut();
    }

    private final PhotoViewAttacher attacher;
    private final int touchSlop;
    private Status status = Status.STATE_NORMAL;
    private Rect thumbRect;
    private OnAlphaChangeListener alphaChangeListener;
    private OnTransformOutListener transformOutListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public SmoothImageView(Context context) {
        this(context, null);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A downward move must pass this many pixels before it counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        attacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call setImageDrawable before the attacher field is assigned,
        // hence the null check.
        if (attacher != null) {
            // The display rect must reflect the new image before thumbTransform reads it.
            attacher.update();
            transformInIfPending();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            attacher.update();
        }
        // Runs on every layout because the size and image may arrive in either order. It starts
        // the animation only once, since transform in leaves STATE_IN.
        transformInIfPending();
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * The thumbnail's rect on screen; the first image shown then grows out of it.
     */
    public void setThumbRect(Rect thumbRect) {
        this.thumbRect = thumbRect;
        // Arms transform in; setStatus(STATE_NORMAL) afterwards cancels it.
        this.status = Status.STATE_IN;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        this.alphaChangeListener = listener;
    }

    public void setTransformOutListener(OnTransformOutListener listener) {
        this.transformOutListener = listener;
    }

    public boolean hasImage() {
        return getDrawable() != null;
    }

    /**
     * Long press offers the save dialog only while the image rests (not moving or dragged).
     */
    public boolean canLongClick() {
        return status == Status.STATE_NORMAL && !dragging && hasImage();
    }

    /**
     * Shrinks the image back into the thumbnail's rect, then tells the listener; with no rect or
     * image to move it tells the listener at once.
     */
    public void transformOut(final TransformListener listener) {
        float[] thumb = thumbTransform();
        if (thumb == null) {
            status = Status.STATE_OUT;
            if (listener != null) {
                listener.onTransformComplete(Status.STATE_OUT);
            }
            return;
        }
        status = Status.STATE_OUT;
        // Continue from wherever a drag left the view: the same picture with the pivot at 0,0.
        float[] from = {getScaleX(), getScaleY(),
                getTranslationX() + getPivotX() * (1 - getScaleX()),
                getTranslationY() + getPivotY() * (1 - getScaleY())};
        animate(from, thumb, listener);
    }

    private void transformInIfPending() {
        if (status != Status.STATE_IN) {
            return;
        }
        float[] thumb = thumbTransform();
        if (thumb == null) {
            return;
        }
        // Leaving STATE_IN first stops later layouts or images from restarting the animation.
        // Drags stay off until the end sets STATE_NORMAL.
        status = Status.STATE_MOVE;
        // Scale 1 with no translation is the view's own full-size place.
        animate(thumb, new float[]{1, 1, 0, 0}, null);
    }

    /**
     * Scale x/y and translation x/y (pivot 0,0) that draw the shown image over the thumbnail's
     * rect; null without a rect, an image or a size.
     */
    private float[] thumbTransform() {
        RectF shown = attacher.getDisplayRect();
        if (thumbRect == null || thumbRect.isEmpty() || shown == null || shown.isEmpty() || getWidth() == 0) {
            return null;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Example: a 200x150 thumb over a 1000x750 display rect gives sx = sy = 0.2. With the view
        // at screen 0,0, shown.top 300 and thumb top 500, ty = 500 - 60 = 440.
        float sx = thumbRect.width() / shown.width();
        float sy = thumbRect.height() / shown.height();
        return new float[]{sx, sy, thumbRect.left - location[0] - shown.left * sx,
                thumbRect.top - location[1] - shown.top * sy};
    }

    private void animate(final float[] from, final float[] to, final TransformListener listener) {
        // The translations in from/to assume a top-left pivot, while a drag leaves the pivot at
        // the centre.
        setPivotX(0);
        setPivotY(0);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            setScaleX(from[0] + (to[0] - from[0]) * f);
            setScaleY(from[1] + (to[1] - from[1]) * f);
            setTranslationX(from[2] + (to[2] - from[2]) * f);
            setTranslationY(from[3] + (to[3] - from[3]) * f);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With a listener, the status stays (STATE_OUT) and the listener decides what
                // follows. Without one (transform in), the view rests again and may be dragged.
                if (listener != null) {
                    listener.onTransformComplete(status);
                } else {
                    status = Status.STATE_NORMAL;
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The drag applies only to a resting, unzoomed (1.01 absorbs float error), single-finger
        // image; everything else takes the normal path.
        if (status != Status.STATE_NORMAL || !hasImage() || attacher.getScale() > 1.01f || ev.getPointerCount() > 1) {
            return super.dispatchTouchEvent(ev);
        }
        // Measured from the down point; stale on ACTION_DOWN, where they are unused.
        float dx = ev.getRawX() - downX;
        float dy = ev.getRawY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a move that is downward, past the slop and more vertical than horizontal
                // starts a drag.
                if (!dragging && dy > touchSlop && dy > Math.abs(dx)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The zoom gestures stop here: the drag owns the touch from now on.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // Example: height 1200 and dy 300 give progress 0.25, scale 0.875 and alpha
                    // 127. From dy 600 alpha is 0; scale bottoms at 0.5 when dy reaches 1200.
                    float progress = Math.max(0, Math.min(1, dy / getHeight()));
                    setPivotX(getWidth() / 2f);
                    setPivotY(getHeight() / 2f);
                    setTranslationX(dx);
                    // The view may slide sideways freely but never rises above its start.
                    setTranslationY(Math.max(0, dy));
                    setScaleX(1 - progress / 2);
                    setScaleY(1 - progress / 2);
                    if (alphaChangeListener != null) {
                        alphaChangeListener.onAlphaChange((int) (255 * Math.max(0, 1 - 2 * progress)));
                    }
                    // Consumed, so the attacher never sees the move.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Example: height 1200 closes past 200 px down. Without a listener, the view
                    // always snaps back.
                    if (dy > getHeight() / 6f && transformOutListener != null) {
                        transformOutListener.onTransformOut();
                    } else {
                        animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(DURATION).start();
                        if (alphaChangeListener != null) {
                            // Alpha jumps back at once while the view animates home.
                            alphaChangeListener.onAlphaChange(255);
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
