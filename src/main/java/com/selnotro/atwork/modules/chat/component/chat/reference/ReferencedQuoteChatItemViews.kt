/*
 * Two mirrored reply rows: the left one for received replies and the right one for sent replies.
 * Each inflates a per-kind layout into itself and maps its base classes' view getters to fixed ids
 * in that layout. Each bind stores the message as a ReferenceMessage, lets the Java reference base
 * fill the sender and reply, then sets the type flag and the pin state. The tap and long-press
 * handlers read the stored reply, so they do nothing before a reply is bound. Subclasses set
 * mChatViewRefreshUIPresenter in their own init, which runs after this base has inflated the
 * layout.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView
import com.selnotro.atwork.modules.chat.component.chat.SomeStatusView
import com.selnotro.atwork.modules.pin.util.PinHelper

// The reply rows of the kinds whose first-commit reference row is on the other side only: that row's
// layout made for this side, on this side's reference base (the quoted sender in tv_title, the reply in
// tv_reply); each kind's row sets the presenter that row uses for the quoted content. A tap opens the
// quoted message, a long press the reply's menu, as on the first-commit rows.

/** A received reply's row, the layout given (the sender's name and avatar on the left). */
abstract class LeftReferencedQuoteChatItemView(context: Context, private val session: Session?, layout: Int) : LeftBasicReferenceUserChatItemView(context) {

    /**
     * The last bound message if it was a reply, else null. getMessage and both listeners read it.
     */
    private var reply: ReferenceMessage? = null

    init {
        // With attachToRoot true, the layout's views become children of this row, so findViewById
        // on the row finds them.
        LayoutInflater.from(context).inflate(layout, this, true)
        // Called after inflation, because the listeners attach to contentRootView, which is looked
        // up in the inflated layout.
        registerListener()
    }

    override fun registerListener() {
        // The parent's listeners are registered first. The two set below replace any click and
        // long-click listener the parent put on contentRootView.
        super.registerListener()
        contentRootView.setOnClickListener {
            val reply = reply ?: return@setOnClickListener
            // In select mode a tap flips the reply's select flag and passes the new state to
            // select. Otherwise it opens the quote through referenceClickV0.
            if (mSelectMode) { reply.select = !reply.select; select(reply.select) } else mChatItemClickListener.referenceClickV0(reply)
        }
        contentRootView.setOnLongClickListener {
            val reply = reply ?: return@setOnLongClickListener false
            // Returns false when no reply is bound or in select mode, so the long press is not
            // consumed.
            if (mSelectMode) return@setOnLongClickListener false
            // A reply of NORMAL origin gets referenceLongClick. Any other origin goes to
            // otherTypeMessageLongClick. Both are anchored on getAnchorView.
            if (reply.originType == OriginType.NORMAL) mChatItemLongClickListener.referenceLongClick(reply, getAnchorView())
            else mChatItemLongClickListener.otherTypeMessageLongClick(reply, getAnchorView())
            true
        }
    }

    override fun refreshItemView(message: ChatPostMessage) {
        // Stored before super.refreshItemView, so getMessage already returns this reply while the
        // base classes bind.
        reply = message as? ReferenceMessage
        super.refreshItemView(message)
        // Looks up the type flag, the org title and the pin views by id in the inflated layout on
        // each bind.
        setMessageTypeFlag(findViewById(R.id.iv_message_type_flag), findViewById(R.id.tv_org_title), message)
        // The pin state is looked up by the message's deliveryId within this row's session, which
        // may be null.
        PinHelper.refreshMessagePinnedUI(findViewById(R.id.view_pin), session, message.deliveryId)
    }

    /**
     * Built anew on each call from the layout's status views. It sizes the reply text view, with
     * the maximum width based on fl_reply and the status block.
     */
    override fun getSomeStatusView(): SomeStatusView = SomeStatusView.newSomeStatusView()
        .setVgSomeStatusWrapperParent(findViewById(R.id.ll_some_status_info_wrapper_parent))
        .setLlSomeStatusInfo(findViewById(R.id.ll_some_status_info))
        .setTvTime(findViewById(R.id.tv_time))
        .setIvStatus(findViewById(R.id.iv_some_status))
        .setTvContentShow(getReplyView())
        .setMaxTvContentWidthBaseOn(findViewById(R.id.fl_reply), findViewById(R.id.ll_some_status_info))

    /**
     * The Java base writes the quoted sender into tv_title and the reply text into tv_reply.
     */
    override fun getAuthorNameView(): TextView = findViewById(R.id.tv_title)
    override fun getReplyView(): TextView = findViewById(R.id.tv_reply)
    override fun getAvatarView(): ImageView = findViewById(R.id.chat_left_text_avatar)
    override fun getPortraitView(): ImageView = findViewById(R.id.iv_portrait)
    override fun getEmblemView(): ImageView = findViewById(R.id.iv_emblem)
    override fun getNameView(): TextView = findViewById(R.id.chat_left_text_username)
    override fun getSubTitleView(): TextView = findViewById(R.id.chat_left_text_sub_title)
    override fun getInfoView(): TextView = findViewById(R.id.tv_left_user_info)
    /**
     * These layouts have no emergency-confirm view and no message source view.
     */
    override fun getConfirmEmergencyView(): TextView? = null
    override fun getMessageSourceView(): MessageSourceView? = null
    override fun getTagLinerLayout(): View? = findViewById(R.id.ll_tags)
    override fun getSelectView(): ImageView = findViewById(R.id.left_text_select)
    override fun getMessageRootView(): View = findViewById(R.id.rl_root)
    override fun getContentRootView(): View = findViewById(R.id.ll_chat_left_content)
    /**
     * Null until a reply is bound.
     */
    override fun getMessage(): ChatPostMessage? = reply
}

/** A sent reply's row, the layout given (the user's avatar and the sending status on the right). */
abstract class RightReferencedQuoteChatItemView(context: Context, private val session: Session?, layout: Int) : RightBasicReferenceUserChatItemView(context) {

    /**
     * Same role as the received row's field: the bound reply, or null.
     */
    private var reply: ReferenceMessage? = null

    init {
        LayoutInflater.from(context).inflate(layout, this, true)
        // Runs after inflation, so contentRootView finds ll_chat_right_content.
        registerListener()
    }

    override fun registerListener() {
        super.registerListener()
        contentRootView.setOnClickListener {
            val reply = reply ?: return@setOnClickListener
            // Same tap rule as the received row: in select mode it toggles the selection,
            // otherwise it opens the quote.
            if (mSelectMode) { reply.select = !reply.select; select(reply.select) } else mChatItemClickListener.referenceClickV0(reply)
        }
        contentRootView.setOnLongClickListener {
            val reply = reply ?: return@setOnLongClickListener false
            // Unconsumed in select mode, as on the received row.
            if (mSelectMode) return@setOnLongClickListener false
            if (reply.originType == OriginType.NORMAL) mChatItemLongClickListener.referenceLongClick(reply, getAnchorView())
            else mChatItemLongClickListener.otherTypeMessageLongClick(reply, getAnchorView())
            true
        }
    }

    override fun refreshItemView(message: ChatPostMessage) {
        // Stored before the base bind, so getMessage returns this reply during it.
        reply = message as? ReferenceMessage
        super.refreshItemView(message)
        setMessageTypeFlag(findViewById(R.id.iv_message_type_flag), findViewById(R.id.tv_org_title), message)
        // Pin state for this delivery id in the row's session.
        PinHelper.refreshMessagePinnedUI(findViewById(R.id.view_pin), session, message.deliveryId)
    }

    /**
     * Unlike the received row, it also sets the info text and the white one-tick and double-tick
     * icons for the sending state.
     */
    override fun getSomeStatusView(): SomeStatusView = SomeStatusView.newSomeStatusView()
        .setVgSomeStatusWrapperParent(findViewById(R.id.ll_some_status_info_wrapper_parent))
        .setLlSomeStatusInfo(findViewById(R.id.ll_some_status_info))
        .setTvTime(findViewById(R.id.tv_time))
        .setIvStatus(findViewById(R.id.iv_some_status))
        .setTvInfo(findViewById(R.id.tv_some_info))
        .setIconDoubleTick(R.mipmap.icon_double_tick_white)
        .setIconOneTick(R.mipmap.icon_one_tick_white)
        .setTvContentShow(getReplyView())
        .setMaxTvContentWidthBaseOn(findViewById(R.id.fl_reply), findViewById(R.id.ll_some_status_info))

    override fun getAuthorNameView(): TextView = findViewById(R.id.tv_title)
    override fun getReplyView(): TextView = findViewById(R.id.tv_reply)
    /**
     * Views the right-side base reads: avatar, portrait, send status, selection mark and the two
     * roots.
     */
    override val avatarView: ImageView get() = findViewById(R.id.chat_right_text_avatar)
    override val portraitView: ImageView get() = findViewById(R.id.iv_portrait)
    override val chatSendStatusView: ChatSendStatusView get() = findViewById(R.id.chat_right_text_send_status)
    override val messageSourceView: MessageSourceView? get() = null
    override val selectView: ImageView get() = findViewById(R.id.right_text_select)
    override val messageRootView: View get() = findViewById(R.id.rl_root)
    override val contentRootView: View get() = findViewById(R.id.ll_chat_right_content)
    /**
     * Null until a reply is bound.
     */
    override fun getMessage(): ChatPostMessage? = reply
}
