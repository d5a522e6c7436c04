/*
 * Shows a wide main text button and a delete button side by side, both driven by a three-state
 * status. Every public state change goes through show, which sets the status, the main text and
 * the delete button's visibility together, so the delete button is visible only in RECORDED. The
 * view records nothing itself: callers attach click listeners and call the state methods.
 */
package com.selnotro.atwork.modules.bing.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R

/**
 * The voice of a new bing: a button that starts a recording (STILL), ends it (RECORDING) and plays
 * what was recorded (RECORDED), with its length, and a delete button once there is a recording.
 */
class BingNewVoiceRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class Status { STILL, RECORDING, RECORDED }

    var status = Status.STILL
        private set

    private val main = TextView(context).apply {
        id = R.id.tv_bing_voice_record
        gravity = Gravity.CENTER
        setPadding(24, 24, 24, 24)
        setBackgroundResource(R.color.bing_voice_record_bg)
    }
    private val delete = TextView(context).apply {
        id = R.id.tv_bing_voice_delete
        setText(R.string.delete)
        setPadding(24, 24, 24, 24)
        visibility = View.GONE
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Zero width with weight 1 gives the main button all the width the delete button leaves.
        addView(main, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(delete)
        clearRecord()
    }

    fun setMainClickListener(listener: () -> Unit) = main.setOnClickListener { listener() }

    fun setDeleteClickListener(listener: () -> Unit) = delete.setOnClickListener { listener() }

    fun startRecord() = show(Status.RECORDING, context.getString(R.string.bing_voice_recording))

    /**
     * duration fills the recorded string's format argument, so 7 shows that string with 7 in it.
     */
    fun stopRecord(duration: Int) = show(Status.RECORDED, context.getString(R.string.bing_voice_recorded, duration))

    fun failRecord() = clearRecord()

    fun tooShortRecord() = clearRecord()

    fun clearRecord() = show(Status.STILL, context.getString(R.string.bing_voice_record_start))

    private fun show(status: Status, text: String) {
        this.status = status
        main.text = text
        delete.visibility = if (Status.RECORDED == status) View.VISIBLE else View.GONE
    }
}
