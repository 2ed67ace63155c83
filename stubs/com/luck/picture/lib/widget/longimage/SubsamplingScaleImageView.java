// Stand-in for PictureSelector's SubsamplingScaleImageView (tiled decoding of very large images):
// this one draws the whole bitmap scaled to the view's width and scrolls it vertically by drag.
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SubsamplingScaleImageView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector detector;
    private Bitmap bitmap;
    private float stateScale;
    private float offsetY;
    private boolean zoomEnabled = true;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only vertical drag moves the image, clamped to the top and bottom edges. Unlike
                // the library's view, there is no sideways pan or pinch zoom.
                float max = Math.max(0, bitmap == null ? 0 : bitmap.getHeight() * scale() - getHeight());
                offsetY = Math.max(0, Math.min(max, offsetY + distanceY));
                invalidate();
                return true;
            }
        });
    }

    /** Quick scale (double-tap and drag) has no effect in this stand-in. */
    public void setQuickScaleEnabled(boolean enabled) {
    }

    /** With zoom disabled the image does not scroll either. */
    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    /** Double-tap zoom is not done by this stand-in. */
    public void setDoubleTapZoomDuration(int durationMs) {
    }

    /** The stand-in always fills the view's width (the centre-crop type for a long image). */
    public void setMinimumScaleType(int scaleType) {
    }

    /** Double-tap zoom is not done by this stand-in. */
    public void setDoubleTapZoomDpi(int dpi) {
    }

    public void setImage(ImageSource source, ImageViewState state) {
        this.bitmap = source.getBitmap();
        this.stateScale = state != null ? state.getScale() : 0;
        this.offsetY = 0;
        invalidate();
    }

    private float scale() {
        if (stateScale > 0) {
            return stateScale;
        }
        return bitmap == null || bitmap.getWidth() == 0 ? 1 : (float) getWidth() / bitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(0, -offsetY);
        canvas.scale(scale(), scale());
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return zoomEnabled && bitmap != null ? detector.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
