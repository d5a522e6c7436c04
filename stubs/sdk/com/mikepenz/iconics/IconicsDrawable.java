// Stand-in for Iconics (com.mikepenz.iconics): an icon-font drawable; this stand-in has no font and draws each icon as
// one solid dot in the icon's colour, on an optional rounded background.
package com.mikepenz.iconics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class IconicsDrawable extends Drawable {

    private final String icon;
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int sizeXPx;
    private int sizeYPx;
    private int paddingPx;
    private int iconOffsetXPx;
    private int iconOffsetYPx;
    private float roundedCornersPx;

    /** {@code icon} names the glyph; the default size is 24 dp square. */
    public IconicsDrawable(Context context, String icon) {
        this.icon = icon;
        sizeXPx = sizeYPx = (int) (24 * context.getResources().getDisplayMetrics().density);
        iconPaint.setColor(Color.BLACK);
        backgroundPaint.setColor(Color.TRANSPARENT);
    }

    public String getIcon() {
        return icon;
    }

    public int getSizeXPx() {
        return sizeXPx;
    }

    /** Sets width and height. */
    public void setSizePx(int sizePx) {
        sizeXPx = sizeYPx = sizePx;
        invalidateSelf();
    }

    public void setPaddingPx(int paddingPx) {
        this.paddingPx = paddingPx;
        invalidateSelf();
    }

    public void setIconOffsetXPx(int iconOffsetXPx) {
        this.iconOffsetXPx = iconOffsetXPx;
        invalidateSelf();
    }

    public void setIconOffsetYPx(int iconOffsetYPx) {
        this.iconOffsetYPx = iconOffsetYPx;
        invalidateSelf();
    }

    public void setIconColor(int color) {
        iconPaint.setColor(color);
        invalidateSelf();
    }

    public void setIconBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidateSelf();
    }

    public void setCornerRadiusPx(float radiusPx) {
        roundedCornersPx = radiusPx;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return sizeXPx;
    }

    @Override
    public int getIntrinsicHeight() {
        return sizeYPx;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (Color.alpha(backgroundPaint.getColor()) != 0) {
            canvas.drawRoundRect(new RectF(b), roundedCornersPx, roundedCornersPx, backgroundPaint);
        }
        // The icon name never picks a shape: each icon gives the same dot, whose radius is half
        // the shorter side less the padding (48 by 40 px bounds with padding 4 give 20 - 4 = 16),
        // where Iconics draws the named font glyph.
        float radius = Math.max(0, Math.min(b.width(), b.height()) / 2f - paddingPx);
        canvas.drawCircle(b.exactCenterX() + iconOffsetXPx, b.exactCenterY() + iconOffsetYPx, radius, iconPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        iconPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        iconPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
