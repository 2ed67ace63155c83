// Stand-in for androidx.core's RoundedBitmapDrawable under its obfuscated name
// (b.j.e.e0.g): hands every call on to the real androidx.core drawable it wraps.
package b.j.e.e0;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

public class g_2 extends Drawable {
    private final RoundedBitmapDrawable drawable;

    g_2(RoundedBitmapDrawable drawable) {
        this.drawable = drawable;
    }

    /** setCornerRadius(float). */
    public void m(float cornerRadius) {
        drawable.setCornerRadius(cornerRadius);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }
}
