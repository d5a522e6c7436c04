package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.Widget
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/** The "more" panel under the input bar: one entry a function; a tapped entry goes to its listener. */
class ChatMoreView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** What the entries of the more panel start. */
    interface ChatMoreViewListener {
        fun cameraClick() {}
        fun photoClick() {}
        fun fileClick() {}
        fun docCenterClick() {}
        fun bingClick() {}
        fun discussionNote() {}
        fun taskClick() {}
        fun widgetClick(widget: Widget) {}
        fun giveRedEnvelope() {}
        fun microVideoClick() {}
        fun classifiedClick() {}
        fun cardClick() {}
        fun locationClick() {}
        fun meetingImmediatelyClick() {}
        fun meetingReservationClick() {}
        fun meetVoiceClick() {}
        fun meetVideoClick() {}
        fun meetingClick() {}
        fun voipConfClick() {}
        fun meetMeetingClick() {}
        fun inputBotCommandSlash() {}
        fun dropboxClick() {}
        fun inputBotCommandClear() {}
        fun voteClick() {}
        fun tfaClick() {}
        fun showDiscussionNote(show: Boolean) {}
    }

    private var listener: ChatMoreViewListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setChatMoreViewListener(listener: ChatMoreViewListener?) {
        this.listener = listener
    }

    /** A bing's reply takes a photo, a picture, a phone file or a file of the docs centre. */
    fun configBingMoreItem() {
        removeAllViews()
        addItem(R.string.task_attach_camera) { cameraClick() }
        addItem(R.string.task_attach_image) { photoClick() }
        addItem(R.string.task_attach_file) { fileClick() }
        addItem(R.string.task_attach_doc) { docCenterClick() }
    }

    /** A chat's panel: a photo, and a voice and a video call through the meeting server, where the config serves calls by it. */
    fun configChatMoreItem() {
        removeAllViews()
        addItem(R.string.task_attach_camera) { cameraClick() }
        if (AtworkConfig.VOIP_CONFIG.wpMeetEnabled()) {
            addItem(R.string.voip_meet_voice) { meetVoiceClick() }
            addItem(R.string.voip_meet_video) { meetVideoClick() }
        }
    }

    private fun addItem(title: Int, action: ChatMoreViewListener.() -> Unit) {
        addView(TextView(context).apply {
            setText(title)
            gravity = Gravity.CENTER
            setPadding(24, 24, 24, 24)
            setOnClickListener { listener?.action() }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
