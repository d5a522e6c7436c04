/*
 * Renders a favorited rich-text message into a container view. Its text and image gestures become
 * local broadcasts that carry the favorite, so a receiver elsewhere in the process can react to
 * them.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.richtext.utils.JsonToRichTextUtil
import com.w6s.model.favorite.Favorite

import org.json.JSONObject

class FavoriteRichTextItemView(context: Context, favorite: Favorite) : FavoriteBaseItemView(context) {

    var llContainer: LinearLayout? = null

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_rich_text
    }

    override fun findOtherView(parentView: View?) {
        llContainer = parentView?.findViewById(R.id.ll_container)
    }

    override fun registerListener() {

    }

    override fun showContent(
        context: Context,
        favId: String,
        data: JSONObject,
        dataMessage: PostTypeMessage?
    ) {
        // Only chat post messages are rendered; a null message or any other message type leaves
        // the container untouched.
        val message = dataMessage as? ChatPostMessage?:return
        // The JSON content string is drawn into llContainer, with the message's source id passed
        // along, or an empty string when it has none.
        JsonToRichTextUtil.showContentView(this.context, llContainer!!, data.optString("content"), false, false, dataMessage?.mySourceId?:"", message,object :JsonToRichTextUtil.TextAndImgOnLongClickLister{
            override fun onLongClickText() {
                // Long presses on text and on images both send this same action, so a receiver
                // cannot tell them apart; a plain click sends the separate click action below.
                val intent = Intent("ACTION_RICH_TEXT_LONG_CLICK")
                intent.putExtra("DATA_RICH_TEXT_CLICK", favorite)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            override fun onClickText() {
                val intent = Intent("ACTION_RICH_TEXT_CLICK")
                // Clicks use the same extra key as long presses; only the action string differs.
                intent.putExtra("DATA_RICH_TEXT_CLICK", favorite)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            override fun onTitleExpand() {

            }

            override fun onLongClickImg() {
                val intent = Intent("ACTION_RICH_TEXT_LONG_CLICK")
                intent.putExtra("DATA_RICH_TEXT_CLICK", favorite)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

        })
    }

}
