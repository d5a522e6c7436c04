package com.selnotro.atwork.modules.image.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * The pictures of a chat, one at a time, from the one at the extra "image_count": the full
 * picture (else the thumbnail) of each message of [sImageChatMessageList]; a tap shows the next.
 */
class ImageSwitchInChatActivity : AtworkBaseActivity() {

    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_image_switch_in_chat)
        position = intent.getIntExtra("image_count", 0).coerceIn(0, (sImageChatMessageList.size - 1).coerceAtLeast(0))
        findViewById<ImageView>(R.id.iv_image_switch).setOnClickListener {
            if (sImageChatMessageList.isNotEmpty()) {
                position = (position + 1) % sImageChatMessageList.size
                show()
            }
        }
        show()
    }

    private fun show() {
        val message = sImageChatMessageList.getOrNull(position) ?: return
        findViewById<TextView>(R.id.tv_image_switch_index).text = "${position + 1}/${sImageChatMessageList.size}"
        val mediaId = message.fullMediaId.ifEmpty { message.mediaId }
        ImageCacheHelper.displayImageByMediaId(mediaId, findViewById(R.id.iv_image_switch), null)
    }

    companion object {
        /** The pictures the viewer shows; the opener fills it before starting the viewer. */
        @JvmField
        val sImageChatMessageList: MutableList<ImageChatMessage> = ArrayList()

        /** Opens the viewer at the message's picture among the given pictures (the message alone when none are given). */
        @JvmStatic
        fun showImageSwitchView(context: Context, message: ChatPostMessage, images: List<*>?, session: Session?) {
            val pictures = images?.filterIsInstance<ImageChatMessage>() ?: listOfNotNull(message as? ImageChatMessage)
            sImageChatMessageList.clear()
            sImageChatMessageList.addAll(pictures)
            context.startActivity(Intent(context, ImageSwitchInChatActivity::class.java)
                .putExtra("image_count", pictures.indexOf(message).coerceAtLeast(0)))
        }

        @JvmStatic
        fun showImageSwitchView(context: Context, message: ChatPostMessage, session: Session?) =
            showImageSwitchView(context, message, null, session)
    }
}
