package com.selnotro.atwork.modules.image.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.image.fragment.ImageSwitchFragment
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * The pictures (and videos) of a chat, full screen, from the one at the extra "image_count"
 * ([ImageSwitchFragment] over [sImageChatMessageList]; the extras go to it as its arguments).
 */
class ImageSwitchInChatActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(FrameLayout(this).apply { id = android.R.id.content + 1 })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content + 1, ImageSwitchFragment().apply { arguments = intent.extras ?: Bundle() })
                .commit()
        }
    }

    companion object {
        /** The messages the viewer shows; the opener fills it before starting the viewer. */
        @JvmField
        val sImageChatMessageList: MutableList<ChatPostMessage> = ArrayList()

        /** Opens the viewer at the message among the given pictures (the message alone when none are given). */
        @JvmStatic
        fun showImageSwitchView(context: Context, message: ChatPostMessage, images: List<*>?, session: Session?) {
            val pictures = images?.filterIsInstance<ChatPostMessage>() ?: listOf(message)
            sImageChatMessageList.clear()
            sImageChatMessageList.addAll(pictures)
            context.startActivity(Intent(context, ImageSwitchInChatActivity::class.java)
                .putExtra("image_count", pictures.indexOfFirst { it.deliveryId == message.deliveryId }.coerceAtLeast(0))
                .putExtra("session", session as android.os.Parcelable?))
        }

        /** Opens the viewer at the message among the pictures of its chat, oldest first. */
        @JvmStatic
        fun showChatImages(context: Context, message: ChatPostMessage, session: Session?) =
            showImageSwitchView(context, message, ChatSessionDataWrap.getInstance().getMessages(ChatSessionDataWrap.sessionIdOf(message))
                .filterIsInstance<ImageChatMessage>().sortedBy { it.deliveryTime }, session)

        @JvmStatic
        fun showImageSwitchView(context: Context, message: ChatPostMessage, session: Session?) =
            showImageSwitchView(context, message, null, session)
    }
}
