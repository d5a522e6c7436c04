/*
 * Drives the capture button from touch events and two Runnables posted to the view. A press posts
 * longPress after 500 ms; releasing before then cancels it and counts as a click. Otherwise
 * longPress marks the recording, stamps its start and schedules maxReached. endRecording is
 * reached either from the release or from maxReached, and its recording guard makes the later
 * arrival do nothing. While recording, onDraw asks for every frame and draws a ring whose sweep
 * grows with elapsed time.
 */
package com.selnotro.atwork.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The capture button: a tap is a click (a picture), a long press records (onLongClick) while a
 * ring fills over the longest time; letting go, or the ring full, ends the recording
 * (onRecordFinishedListener), after onNoMinRecord when it was shorter than a second.
 */
class CircleProgressButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnLongClickListener {
        fun onLongClick()
        fun onRecordFinishedListener()
        fun onNoMinRecord(currentTime: Int)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progressColor = Color.GREEN
    /**
     * 15 s unless setProgressAni sets another length; a recording already running keeps the
     * timeout it was posted with.
     */
    private var maxMillis = 15_000L
    private var recordStart = 0L
    private var recording = false
    private var listener: OnLongClickListener? = null

    private val longPress = Runnable {
        recording = true
        recordStart = System.currentTimeMillis()
        listener?.onLongClick()
        // Schedules the automatic end; endRecording removes it when the user lets go first.
        postDelayed(maxReached, maxMillis)
        postInvalidateOnAnimation()
    }
    private val maxReached = Runnable { endRecording() }

    /** The longest recording, in seconds. */
    fun setProgressAni(seconds: Int) {
        // For example, 10 seconds gives 10 000 ms.
        maxMillis = seconds * 1000L
    }

    fun setProgressColor(color: Int) {
        progressColor = color
        invalidate()
    }

    fun setOnLongClickListener(listener: OnLongClickListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> postDelayed(longPress, 500)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                removeCallbacks(longPress)
                // CANCEL ends a running recording but never counts as a click.
                if (recording) endRecording() else if (event.action == MotionEvent.ACTION_UP) performClick()
            }
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun endRecording() {
        if (!recording) return
        recording = false
        removeCallbacks(maxReached)
        val elapsed = (System.currentTimeMillis() - recordStart).toInt()
        // For example, a hold of 800 ms calls onNoMinRecord(800), then onRecordFinishedListener as
        // any recording does.
        if (elapsed < 1000) listener?.onNoMinRecord(elapsed)
        listener?.onRecordFinishedListener()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawCircle(width / 2f, height / 2f, radius * 0.7f, paint)
        if (recording) {
            // Elapsed time is capped at maxMillis and scaled to degrees: 7.5 s of 15 s gives 180°,
            // drawn clockwise from the top at -90°.
            val sweep = 360f * ((System.currentTimeMillis() - recordStart).coerceAtMost(maxMillis)) / maxMillis
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = radius * 0.15f
            paint.color = progressColor
            // Insetting by half the stroke width keeps the ring's outer edge inside the view.
            val inset = paint.strokeWidth / 2
            canvas.drawArc(RectF(inset, inset, width - inset, height - inset), -90f, sweep, false, paint)
            // Requests the next frame so the ring keeps growing; this stops once recording is
            // false.
            postInvalidateOnAnimation()
        }
    }
}
