package com.velbevan.workplus.ui.component.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.velbevan.workplus.ui.component.R
import kotlin.math.abs

/**
 * A floating button the user can drag within its parent. When let go it snaps (adsorbs) to the
 * nearest edge its mode allows: `none`, `adsorbX` (left or right), `adsorbY` (top or bottom) or
 * `both`, keeping the margins from that edge. A tap, and also the end of a drag, is a click;
 * [isDrag] tells the two apart.
 */
class ZFloatActionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Whether the touch that ended last moved the button. */
    var isDrag = false
        private set

    private val adsorbMode: Int
    private val adsorbXMargin: Int
    private val adsorbYMargin: Int
    private val displayDuration: Long
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var downX = 0f
    private var downY = 0f

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ZFloatActionLayout)
        adsorbMode = a.getInt(R.styleable.ZFloatActionLayout_ZFloatActionLayout_adsorbMode, MODE_X)
        adsorbXMargin = a.getDimensionPixelSize(R.styleable.ZFloatActionLayout_ZFloatActionLayout_adsorbXMargin, 0)
        adsorbYMargin = a.getDimensionPixelSize(R.styleable.ZFloatActionLayout_ZFloatActionLayout_adsorbYMargin, 0)
        displayDuration = a.getInt(R.styleable.ZFloatActionLayout_ZFloatActionLayout_displayDuration, 200).toLong()
        a.recycle()
        isClickable = true
    }

    /** Puts the button at its edge once it is laid out. */
    fun init() {
        isDrag = false
        post { adsorb(0) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val parentView = parent as? View ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isDrag = false
                downRawX = event.rawX
                downRawY = event.rawY
                downX = x
                downY = y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                if (isDrag || abs(dx) > touchSlop || abs(dy) > touchSlop) {
                    isDrag = true
                    x = (downX + dx).coerceIn(0f, (parentView.width - width).toFloat().coerceAtLeast(0f))
                    y = (downY + dy).coerceIn(0f, (parentView.height - height).toFloat().coerceAtLeast(0f))
                }
            }
            MotionEvent.ACTION_UP -> {
                if (isDrag) {
                    adsorb(displayDuration)
                }
                performClick()
            }
            MotionEvent.ACTION_CANCEL -> if (isDrag) adsorb(displayDuration)
        }
        return true
    }

    private fun adsorb(duration: Long) {
        val parentView = parent as? View ?: return
        val right = (parentView.width - width - adsorbXMargin).toFloat()
        val bottom = (parentView.height - height - adsorbYMargin).toFloat()
        val toX = if (x + width / 2f < parentView.width / 2f) adsorbXMargin.toFloat() else right
        val toY = if (y + height / 2f < parentView.height / 2f) adsorbYMargin.toFloat() else bottom
        val animator = animate().setDuration(duration)
        when (adsorbMode) {
            MODE_X -> animator.x(toX)
            MODE_Y -> animator.y(toY)
            MODE_BOTH -> if (minOf(x, parentView.width - x - width) <= minOf(y, parentView.height - y - height)) {
                animator.x(toX)
            } else {
                animator.y(toY)
            }
        }
        animator.start()
    }

    private companion object {
        // the values of the adsorbMode enum (attrs_ui.xml)
        const val MODE_X = 1
        const val MODE_Y = 2
        const val MODE_BOTH = 3
    }
}
