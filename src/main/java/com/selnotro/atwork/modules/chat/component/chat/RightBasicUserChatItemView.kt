package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView
import com.selnotro.atwork.modules.chat.component.chat.presenter.IChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener

/**
 * A chat row of a message the user sent: the content, then the user's avatar on the right, the
 * message's sending status beside it and a check box while the chat is in select mode. Each
 * message type's row inflates its layout into this view and hands its views out through the getters.
 */
abstract class RightBasicUserChatItemView : LinearLayout {

    /** The chat is in select mode: taps select rows instead of acting on them. */
    @JvmField
    protected var mSelectMode = false

    /** The chat screen's menus for the row (set by the screen that shows it). */
    protected lateinit var mChatItemLongClickListener: ChatItemLongClickListener

    /** The chat screen's handling of a tap on the row's text (set by the screen that shows it). */
    protected lateinit var mChatItemClickListener: ChatItemClickListener

    /** Fills the row's content from its message on every bind; null for a row that fills its own. */
    @JvmField
    protected var mChatViewRefreshUIPresenter: IChatViewRefreshUIPresenter? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    protected abstract val avatarView: ImageView?

    protected abstract val portraitView: ImageView?

    protected abstract val chatSendStatusView: ChatSendStatusView?

    protected abstract val messageSourceView: MessageSourceView?

    protected abstract val selectView: ImageView?

    protected abstract val messageRootView: View?

    protected abstract val contentRootView: View

    protected abstract fun getMessage(): ChatPostMessage?

    /** In select mode a tap on the check box selects or unselects the row's message. */
    protected open fun registerListener() {
        selectView?.setOnClickListener {
            val message = getMessage()
            if (mSelectMode && message != null) {
                message.select = !message.select
                select(message.select)
            }
        }
    }

    /** Binds the sending status and the selection; the row binds its content after this. */
    open fun refreshItemView(message: ChatPostMessage) {
        chatSendStatusView?.setChatStatus(message.chatStatus)
        selectView?.visibility = if (mSelectMode) VISIBLE else GONE
        select(message.select)
        getSomeStatusView()?.refresh(message)
        refreshEmergencyStatus(message)
        mChatViewRefreshUIPresenter?.refreshItemView(message)
    }

    /** The row's status line (time, read ticks); null for a row without one. */
    protected open fun getSomeStatusView(): SomeStatusView? = null

    /** Binds what depends on the message's urgency and reactions; the row adds its own. */
    protected open fun refreshEmergencyStatus(message: ChatPostMessage) {
    }

    /** Marks a TFA or classified message with the type flag; the organisation title stays hidden. */
    protected open fun setMessageTypeFlag(flagView: ImageView?, orgTitleView: TextView?, message: ChatPostMessage) {
        flagView?.visibility = if (OriginType.NORMAL == message.originType) GONE else VISIBLE
        orgTitleView?.visibility = GONE
    }

    /** The background a located message blinks with; none by default. */
    protected open fun getBlinkDrawable(): Drawable? = null

    /** Applies the skin's colours to the row; the base has none of its own. */
    protected open fun themeSkin() {
    }

    /** The row's whole content area (content and send status); null where the row has none. */
    protected open fun getMessageRootTotalContent(): View? = null

    fun setChatItemLongClickListener(listener: ChatItemLongClickListener) {
        mChatItemLongClickListener = listener
    }

    /** The view a row's menu opens at: its content. */
    protected open fun getAnchorView(): View = contentRootView

    protected open fun select(select: Boolean) {
        selectView?.isSelected = select
    }
}
