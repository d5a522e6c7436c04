/*
 * Shows a chat sticker full screen. getIntent stores only the message's media id under
 * sticker_media_id, and onCreate loads that id into the chat image layout's view through the image
 * cache, with no display options. Tapping the picture closes the screen.
 */
package com.velbevan.workplus.module.sticker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.ImageCacheHelper

/** A sticker of a chat, large: the picture of the extra "sticker_media_id"; a tap closes it. */
class StickerViewActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops before setting the layout if the base class is already closing the screen.
        if (isFinishing) return
        setContentView(R.layout.activity_image_switch_in_chat)
        val imageView = findViewById<ImageView>(R.id.iv_image_switch)
        ImageCacheHelper.displayImageByMediaId(intent.getStringExtra(EXTRA_MEDIA_ID), imageView, null)
        imageView.setOnClickListener { finish() }
    }

    companion object {
        private const val EXTRA_MEDIA_ID = "sticker_media_id"

        fun getIntent(context: Context, message: StickerChatMessage): Intent =
            Intent(context, StickerViewActivity::class.java).putExtra(EXTRA_MEDIA_ID, message.mediaId)
    }
}
