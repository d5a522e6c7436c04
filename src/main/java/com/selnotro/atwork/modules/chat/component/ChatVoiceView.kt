package com.selnotro.atwork.modules.chat.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener

/**
 * The voice panel: a button held to record; let go, the recording ends; slid up off the button and
 * let go, it is cancelled. While recording the button says so (the recording indicator).
 */
class ChatVoiceView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var listener: ChatDetailInputListener? = null

    private val button = TextView(context).apply {
        id = R.id.tv_chat_voice_record
        gravity = Gravity.CENTER
        setText(R.string.chat_voice_hold_to_talk)
        setBackgroundResource(R.drawable.chat_input_icon)
    }

    init {
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        registerTouch()
    }

    fun setChatDetailInputListener(listener: ChatDetailInputListener?) {
        this.listener = listener
    }

    /** The recording indicator goes; the button waits for the next press. */
    fun dismissRecordingDialog() {
        button.setText(R.string.chat_voice_hold_to_talk)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun registerTouch() {
        button.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    button.setText(R.string.chat_voice_recording)
                    listener?.record()
                }
                MotionEvent.ACTION_UP ->
                    if (event.y < 0 || event.y > v.height) listener?.recordCancel() else listener?.recordEnd()
                MotionEvent.ACTION_CANCEL -> listener?.onSystemCancel()
            }
            true
        }
    }
}
