/*
 * Sends the messages in its control action to a user id the user types, then watches for the
 * results. send stamps each message with a new delivery id, the receiver, this domain and the
 * sender, marks it Sending, files it in the session data and hands it to the IM service. checkSent
 * runs after each local refresh broadcast and acts once no message is still Sending. If every
 * message went out, the screen closes with RESULT_OK. A refused or unsent message shows a toast
 * and leaves the screen open for another try.
 */
package com.selnotro.atwork.modules.group.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.service.ChatSendOnMainViewService
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import java.util.UUID
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * Sends messages (cards of tables, forms, templates) to a user: shows what goes, takes the
 * receiver's id, files the messages in that chat session and sends them through the IM connection
 * (ChatSendOnMainViewService); closes once the server took them, says so when it refused the user.
 */
class TransferMessageActivity : AtworkBaseActivity() {

    companion object {
        private const val DATA_TRANSFER_MESSAGE_CONTROL_ACTION = "DATA_TRANSFER_MESSAGE_CONTROL_ACTION"

        @JvmStatic
        fun getIntent(context: Context, action: TransferMessageControlAction): Intent =
            Intent(context, TransferMessageActivity::class.java).putExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION, action)
    }

    /**
     * The intent's action replaces this in onCreate; if the extra is missing, the empty default
     * shows and sends nothing.
     */
    private var action = TransferMessageControlAction()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_transfer_message)
        (intent.getSerializableExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION) as? TransferMessageControlAction)?.let { action = it }
        // Shows one line per message, using its session title.
        findViewById<TextView>(R.id.tvTransferMessages).text = action.sendMessageList.joinToString("\n") { it.sessionShowTitle }
        val to = findViewById<EditText>(R.id.etTransferTo)
        // The id is trimmed, so spaces alone count as no receiver.
        findViewById<Button>(R.id.btnTransferSend).setOnClickListener { send(to.text.toString().trim()) }
    }

    /** The messages sent last, until the server answered them all. */
    private var pending = emptyList<ChatPostMessage>()

    /**
     * The broadcast carries no message; checkSent rereads the chatStatus of the pending messages,
     * so it depends on those objects' statuses changing.
     */
    private val resultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = checkSent()
    }

    override fun onDestroy() {
        // Registration happens only in send; LocalBroadcastManager ignores unregistering a
        // receiver it does not hold, so leaving without sending is allowed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver)
        super.onDestroy()
    }

    private fun send(to: String) {
        if (to.isEmpty()) {
            AtworkToast.showResToast(R.string.transfer_message_no_target)
            return
        }
        // The receiver is registered before the messages go out, so a result that arrives during
        // the loop is still heard.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, IntentFilter(ChatDetailExposeBroadcastSender.REFRESH_MESSAGE_LIST))
        pending = action.sendMessageList
        for (message in pending) {
            // Each send gets fresh delivery ids, so a second try stamps new ones.
            message.deliveryId = UUID.randomUUID().toString()
            message.to = to
            message.mToType = ParticipantType.User
            message.mToDomain = AtworkConfig.DOMAIN_ID
            message.buildSenderInfo(this)
            message.chatStatus = ChatStatus.Sending
            message.deliveryTime = TimeUtil.getCurrentTimeInMillis()
            ChatSessionDataWrap.getInstance().addMessage(message)
            ChatSendOnMainViewService.sendNewMessageToIM(null, message)
        }
        // This also checks once after the loop, in case the service already settled every status.
        checkSent()
    }

    /** Once the server answered every message: sent (the screen closes), or refused for a user it does not know, or not sent without a connection. */
    private fun checkSent() {
        // The check returns while any message is Sending; with an empty list nothing is awaited,
        // so broadcasts after a result do nothing.
        if (pending.isEmpty() || pending.any { it.chatStatus == ChatStatus.Sending }) return
        // Every pending message was given the same receiver, so the first message names it.
        val to = pending[0].to
        val refused = pending.any { it.chatStatus == ChatStatus.Reject }
        val unsent = pending.any { it.chatStatus == ChatStatus.Not_Send }
        // The list is cleared before the toast so that later broadcasts cannot report the same
        // batch again.
        pending = emptyList()
        // A refusal takes precedence: with one Reject and one Not_Send, only the unknown-user
        // toast shows.
        when {
            refused -> AtworkToast.showResToast(R.string.transfer_message_unknown_user, to)
            unsent -> AtworkToast.showResToast(R.string.transfer_message_not_sent)
            else -> {
                AtworkToast.showResToast(R.string.transfer_message_sent, to)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
