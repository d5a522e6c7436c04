/*
 * Binds one row of the news summary list to a chat message. When the message is rich text, its
 * text is parsed as JSON, the "content" key is replaced with a version that has trailing empty
 * lines filtered out, and the result is rendered into the container. For any message, the row then
 * shows the formatted delivery time and the app's name and avatar, and sends row clicks to the
 * callback.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velbevan.workplus.ui.component.utils.WorkplusTextSizeChangeHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.modules.app.util.AppDisplayInfoHelper
import com.selnotro.atwork.modules.app.util.AppDisplayInfoParams
import com.selnotro.atwork.modules.newsSummary.data.DataCallBack
import com.selnotro.atwork.modules.newsSummary.data.NewsSummaryRVData
import com.selnotro.atwork.modules.richtext.utils.JsonToRichTextUtil
import com.selnotro.atwork.utils.TimeViewUtil

import org.json.JSONObject

class RichTextHodler(itemView: View) : RvBaseHolder(itemView) {

    private val tvTitleName = itemView.findViewById<TextView>(R.id.tvTitleName)
    private val ivAvatar = itemView.findViewById<ImageView>(R.id.chat_item_avatar)
    private val tvSecondTitleName = itemView.findViewById<TextView>(R.id.tvSecondTitleName)
    private val llContainer = itemView.findViewById<LinearLayout>(R.id.llContainer)
    private val tvTitleNTime = itemView.findViewById<TextView>(R.id.tvTitleNTime)

    init {
        // Applies the enlarged-text-size handling to the avatar once per holder, with a factor of
        // 1.1.
        WorkplusTextSizeChangeHelper.handleViewEnlargedTextSizeStatus(ivAvatar, 1.1f)
    }

    override fun bindHolder(rvData: NewsSummaryRVData, context: Context, dataCallBack: DataCallBack<NewsSummaryRVData>) {
        with(rvData) {
            if(chatPostMessage is RichTextChatMessage){
                val content = chatPostMessage  as RichTextChatMessage
                val text = content.text
                // JSONObject throws JSONException if the text is not valid JSON, and nothing here
                // catches it.
                val json = JSONObject(text)
                json.put("content",JsonToRichTextUtil.filterEmptyLineAtLast(json))
                JsonToRichTextUtil.showContentView(context, llContainer, json.toString(),false,false,content.from,content,null)
            }
            // This runs for every message type, and chatPostMessage must be non-null or the !!
            // throws.
            tvTitleNTime.text = TimeViewUtil.getNewsSummaryItemViewTime(llContainer.context, chatPostMessage!!.deliveryTime)
            AppDisplayInfoHelper.displayAppInfo(AppDisplayInfoParams(tvTitleName  ,ivAvatar,orgId = chatPostMessage!!.mOrgId,appId = chatPostMessage!!.from,appName = chatPostMessage!!.mDisplayName))

        }
        // This replaces any listener set by an earlier bind of the same item view.
        itemView.setOnClickListener {
            dataCallBack.onResult(rvData)
        }
    }
}
