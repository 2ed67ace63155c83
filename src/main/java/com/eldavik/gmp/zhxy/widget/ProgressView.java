/*
 * Draws a ring and a centred percentage from progress and maxValue. Both setters invalidate the
 * view, so the next onDraw repaints. percent() derives the displayed value, and onDraw uses it for
 * both the arc sweep and the label.
 */
package com.eldavik.gmp.zhxy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round load indicator: a ring filled to progress / max value with the percentage in the middle.
 * A max value of 0 or less means the progress is already a percentage.
 */
public class ProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    /**
     * The default of 100 makes progress read directly as a percentage until setMaxValue is called.
     */
    private int maxValue = 100;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    private int percent() {
        int max = maxValue > 0 ? maxValue : 100;
        // Long arithmetic keeps progress * 100 from overflowing, and the result is clamped to
        // 0..100. For example, 3 of 8 gives 300 / 8 = 37 (truncated), 900 of 800 shows 100, and a
        // negative progress shows 0.
        return Math.max(0, Math.min(100, (int) (progress * 100L / max)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the full stroke width keeps the stroke, which is centred on the oval's
        // edge, inside the view.
        float inset = ringPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A translucent white full circle serves as the track under the progress arc.
        ringPaint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // Starts at -90 degrees, the top, and sweeps clockwise; 25% sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360 * percent() / 100f, false, ringPaint);
        // Moves the baseline down by half of ascent plus descent, so the text is centred on the
        // middle rather than resting on it.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(percent() + "%", getWidth() / 2f, baseline, textPaint);
    }
}
