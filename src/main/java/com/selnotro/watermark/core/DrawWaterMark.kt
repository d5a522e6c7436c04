/*
 * A Drawable that repeats the watermark text across its bounds at a slant; WaterMark.setWaterMark
 * makes it a view's background. The Builder starts from the logged-in user's name and username and
 * may append a value, change the colour or mark it invisible. draw does not read visible;
 * setWaterMark uses it to hide the view.
 */
package com.selnotro.watermark.core

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.getCtxApp

/** The watermark drawn over a view: the user's name and username, repeated slanted across it. */
class DrawWaterMark private constructor(private val text: String, private val textColor: Int, val visible: Boolean) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textSize = 36f
    }

    override fun draw(canvas: Canvas) {
        // The horizontal step is the text width plus a 120px gap, so copies in a row never
        // overlap.
        val step = paint.measureText(text) + 120f
        canvas.save()
        canvas.rotate(-20f, bounds.exactCenterX(), bounds.exactCenterY())
        // Running from minus one extent to twice the extent covers the corners that the -20° turn
        // about the centre brings into view. For example, a 1080-wide view draws x from -1080 to
        // below 2160, with rows 200px apart.
        var y = -bounds.height().toFloat()
        while (y < bounds.height() * 2) {
            var x = -bounds.width().toFloat()
            while (x < bounds.width() * 2) {
                canvas.drawText(text, x, y, paint)
                x += step
            }
            y += 200f
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    class Builder internal constructor(private var text: String) {
        /**
         * The default is black at alpha 30 of 255, a faint overlay.
         */
        private var textColor = Color.argb(30, 0, 0, 0)
        private var visible = true

        fun withTextColor(color: Int) = apply { textColor = color }

        fun withVisible(visible: Boolean) = apply { this.visible = visible }

        /** A value shown after the user's name (none when empty). */
        fun withAddValue(value: String?) = apply { if (!value.isNullOrEmpty()) text = "$text $value" }

        fun build() = DrawWaterMark(text, textColor, visible)
    }

    companion object {
        /** A builder of the logged-in user's watermark. */
        @JvmStatic
        fun newBuilderWithBasic(): Builder {
            val basic = LoginUserInfo.getInstance().getLoginUserBasic(getCtxApp())
            // Null parts are skipped, and distinct() drops an exact repeat, so a name equal to the
            // username is written once; with both null the text is empty.
            return Builder(listOfNotNull(basic.mName, basic.mUsername).distinct().joinToString(" "))
        }
    }
}
