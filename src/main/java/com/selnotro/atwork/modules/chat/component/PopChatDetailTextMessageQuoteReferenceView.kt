/*
 * Shows above the input what the next message quotes or comments on, with a cancel that clears it.
 * Every change goes through hold, which sets the field, mirrors it into a process-wide map keyed
 * by session identifier, then redraws. initCurrentSession must come before any hold for the map to
 * be written; until then a change stays in this view only.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * Above the chat input: what the next message quotes (a message) or comments on (a file, pictures),
 * with a cancel; kept per session while the app runs, so a chat opened again shows it still.
 */
class PopChatDetailTextMessageQuoteReferenceView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Each refresh method fills just one field, so a new hold replaces whatever was held before,
     * of any kind.
     */
    class DataHolding(val message: ChatPostMessage? = null, val fileData: List<FileData>? = null, val mediaData: List<MediaItem>? = null)

    private val content = TextView(context)
    private var holding: DataHolding? = null
    private var session: Session? = null

    init {
        visibility = GONE
        addView(content, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply {
            setText(R.string.cancel)
            setOnClickListener { cancelDataHolding() }
        })
    }

    fun initCurrentSession(session: Session) {
        this.session = session
        // Picks up what this session held earlier, or null, replacing anything left from another
        // session.
        holding = held[session.identifier]
        doRefreshDataHolding()
    }

    fun refreshMessageReference(message: ChatPostMessage) = hold(DataHolding(message = message))

    fun refreshFileData(fileData: FileData) = hold(DataHolding(fileData = listOf(fileData)))

    fun refreshMediaData(mediaItems: List<MediaItem>) = hold(DataHolding(mediaData = mediaItems))

    fun messageReferencing() = holding?.message != null

    fun fileDataHolding() = !holding?.fileData.isNullOrEmpty()

    fun mediaDataHolding() = !holding?.mediaData.isNullOrEmpty()

    fun getDataHolding() = holding

    fun cancelDataHolding() = hold(null)

    fun doRefreshDataHolding() {
        val current = holding
        visibility = if (current == null) GONE else VISIBLE
        // Order decides the text: a message wins over files, and files over media; only the first
        // file's title shows.
        content.text = when {
            current?.message != null -> context.getString(R.string.chat_input_quote, current.message.sessionShowTitle)
            !current?.fileData.isNullOrEmpty() -> context.getString(R.string.chat_input_quote, current!!.fileData!![0].title)
            // The media line takes the count, e.g. three pictures give 3.
            !current?.mediaData.isNullOrEmpty() -> context.getString(R.string.chat_input_quote_media, current!!.mediaData!!.size)
            else -> ""
        }
    }

    private fun hold(data: DataHolding?) {
        holding = data
        // Cancelling removes the session's entry rather than storing null, so a reopened chat
        // finds nothing held.
        session?.identifier?.let { if (data == null) held.remove(it) else held[it] = data }
        doRefreshDataHolding()
    }

    companion object {
        /**
         * Shared by all instances and kept until the process ends.
         */
        private val held = HashMap<String, DataHolding>()
    }
}
