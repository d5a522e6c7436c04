package com.selnotro.atwork.modules.chat.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.util.AnonymityHelper
import java.util.Vector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.GroupWelcomeHeaderView
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView
import com.selnotro.atwork.modules.chat.component.chat.NoticeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.ChatWelcomeMode
import com.selnotro.atwork.modules.chat.model.ChatWelcomeViewState
import com.selnotro.atwork.modules.chat.model.MessageLoadState
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.chat.util.MessageChatViewDefinition
import com.selnotro.atwork.modules.chat.util.MessageChatViewFactory
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingParticipant
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.request.ConversionConfigSettingRequest
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.setting.BusinessCase
import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting
import com.selnotro.atwork.infrastructure.model.setting.SourceType
import com.selnotro.atwork.modules.chat.component.ChatMoreView
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener
import com.selnotro.atwork.modules.configSettings.manager.ConfigSettingsManager
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * A chat: a group's welcome header, then the messages of the session named by the argument
 * "Identifier", oldest first, each as
 * the chat row MessageChatViewFactory builds for its view type (MessageChatViewDefinition: its kind,
 * sent or received); the list is read again whenever the screen comes back and when the chat screen asks. The pictures of others'
 * messages follow the domain's receive rules (FilePermissionManager): the rows are drawn again when the
 * check changes what a message may show.
 */
class ChatDetailFragment : Fragment() {

    private lateinit var messageList: LinearLayout

    private lateinit var expireTip: LinearLayout

    private var shownCount = 0

    private val sessionId get() = arguments?.getString("Identifier").orEmpty()

    /** An anonymous message of the chat got its expiry: the rows are checked again then. */
    private val anonymityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "DELETE_MESSAGES") {
                @Suppress("UNCHECKED_CAST")
                (intent.getSerializableExtra("DATA_BATCH_MESSAGES") as? List<ChatPostMessage>)?.let { ChatSessionDataWrap.getInstance().removeMessages(sessionId, it) }
                refresh.run()
                return
            }
            val wait = intent.getLongExtra("ANONYMITY_MESSAGE_EXPIRED_TIME", 0) - TimeUtil.getCurrentTimeInMillis()
            refresh.run()
            Handler(Looper.getMainLooper()).postDelayed(refresh, wait.coerceAtLeast(0) + 100)
        }
    }

    private val refresh = Runnable { if (isResumed) load() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(anonymityReceiver, IntentFilter().apply {
            addAction("ANONYMITY_MESSAGE_DESTROY")
            addAction("DELETE_MESSAGES")
        })
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(anonymityReceiver)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_chat_detail, container, false)
        messageList = view.findViewById(R.id.chat_detail_message_list)
        expireTip = view.findViewById(R.id.ll_anonymity_expire_tip)
        return view
    }

    /**
     * The chat's messages are read; in an anonymous chat the ones just read get a remove ack (they expire 30 s
     * on), the expired ones go, and the tip shows while one counts down.
     */
    override fun onResume() {
        super.onResume()
        load()
    }

    /** Shows the chat's messages as kept now (the chat screen calls it when one is filed or answered). */
    fun load() {
        val sessionId = sessionId
        var messages: List<ChatPostMessage> = ChatSessionDataWrap.getInstance().getMessages(sessionId)
        val session = ChatSessionDataWrap.getInstance().getSession(sessionId, null)
        val unread = messages.filter { it.chatSendType == ChatSendType.RECEIVER && it.read == ReadStatus.Unread }
        ChatSessionDataWrap.getInstance().readSession(sessionId)
        if (unread.isNotEmpty()) {
            AnonymityHelper.handleSendRemoveAckAfterSendRead(sessionId, AnonymityHelper.getSessionIdWithoutIdentifier(sessionId),
                session?.mDomainId?.takeIf { it.isNotEmpty() } ?: AtworkConfig.DOMAIN_ID, unread)
        }
        if (AnonymityHelper.containsAnonymity(sessionId)) {
            messages = Vector(messages).also { AnonymityHelper.delNoVisibleInScreenAnonymityMessage(it, expireTip) }
            if (messages.any { it.msgExpiredTime > TimeUtil.getCurrentTimeInMillis() }) expireTip.visibility = View.VISIBLE
        }
        showRows(messages, session)
        val shown = messages.map { it.canReceiveImage }
        FilePermissionManager.checkReceiveImageForListMessagePermissionWorkThread(messages) {
            if (isAdded && messages.map { it.canReceiveImage } != shown) showRows(messages, session)
        }
    }

    private fun showRows(messages: List<ChatPostMessage>, session: Session?) {
        messageList.removeAllViews()
        if (session?.type == SessionType.Discussion) {
            shownCount = messages.size
            messageList.addView(GroupWelcomeHeaderView(requireContext()).apply {
                render(ChatWelcomeViewState(ChatWelcomeMode.GROUP, MessageLoadState.LOADED, messages.size))
                setListener(welcomeHeaderListener(this, session))
            })
        }
        if (messages.isEmpty()) {
            messageList.addView(TextView(requireContext()).apply { setText(R.string.chat_detail_no_message) })
        }
        if (session == null) return
        val positionId = arguments?.getString(DATA_POSITION_MESSAGE_ID)
        for (message in messages) {
            val row = MessageChatViewFactory.getMsgChatView(requireActivity(), session, MessageChatViewDefinition.getViewType(message))
            when (row) {
                is LeftBasicUserChatItemView -> row.refreshItemView(message)
                is RightBasicUserChatItemView -> row.refreshItemView(message)
                is NoticeChatItemView -> row.refreshItemView(message)
            }
            messageList.addView(row)
            if (message.deliveryId == positionId) {
                // opened at this message: it scrolls into view once laid out, this once
                arguments?.remove(DATA_POSITION_MESSAGE_ID)
                row.post { (messageList.parent as? ScrollView)?.scrollTo(0, row.top) }
            }
        }
    }

    /**
     * The group welcome header's buttons: send a message (the input bar), start a voice meeting (the
     * chat's call) and pin or unpin the chat (the server's conversation settings, then the chat's
     * SESSION_TOP setting on the device), the pin's label following the kept setting.
     */
    private fun welcomeHeaderListener(header: GroupWelcomeHeaderView, session: Session): GroupWelcomeHeaderView.Listener {
        val top = ConfigSetting().apply { mSourceId = session.identifier; mSourceType = SourceType.valueOf(session.type); mBusinessCase = BusinessCase.SESSION_TOP }
        val state = ChatWelcomeViewState(ChatWelcomeMode.GROUP, MessageLoadState.LOADED, shownCount)
        ConfigSettingsManager.querySessionSetting(top) { header.render(state.copy(isPinned = 1 == it?.mValue)) }
        return object : GroupWelcomeHeaderView.Listener {
            override fun onAction(action: GroupWelcomeHeaderView.Action) {
                when (action) {
                    GroupWelcomeHeaderView.Action.SEND_MESSAGE -> (activity as? ChatDetailInputListener)?.inputShow()
                    GroupWelcomeHeaderView.Action.START_AUDIO_MEETING -> (activity as? ChatMoreView.ChatMoreViewListener)?.meetVoiceClick()
                    GroupWelcomeHeaderView.Action.TOGGLE_PIN -> ConfigSettingsManager.querySessionSetting(top) { kept ->
                        val pin = 1 != kept?.mValue
                        header.render(state.copy(isPinned = !pin, pinUpdating = true))
                        ConfigSettingsManager.setConversationSettingRemote(ConversionConfigSettingRequest().apply {
                            participant = ConversionConfigSettingParticipant(session.identifier, session.mDomainId, session.type)
                            stickyEnabled = pin
                        }, object : BaseCallBackNetWorkListener() {
                            override fun onSuccess() = ConfigSettingsManager.setSessionSettingLocal(top.apply { mValue = if (pin) 1 else 0 }) { kept ->
                                header.render(state.copy(isPinned = if (kept) pin else !pin))
                            }

                            override fun networkFail(reason: NetWorkFailReason) {
                                ErrorHandleUtil.handleError(reason)
                                header.render(state.copy(isPinned = !pin))
                            }
                        })
                    }
                }
            }
        }
    }

    /** The mode a chat's rows are shown in: the chat itself, or picking messages (each row with its select mark). */
    enum class ChatModel { NORMAL, SELECT }

    companion object {
        /** The delivery id of the message the chat opens at. */
        const val DATA_POSITION_MESSAGE_ID = "DATA_POSITION_MESSAGE_ID"

        /** A file message the chat opens with (the half-screen chat's). */
        const val DATA_NEW_MESSAGE = "DATA_NEW_MESSAGE"

        /** A summary the chat opens with (the half-screen chat's). */
        const val DATA_SUMMARY_CONTENT = "DATA_SUMMARY_CONTENT"

        /** The chat waits for the user's second factor: voice input is blocked meanwhile. */
        @JvmField
        var isTfaStatus = false
    }
}
