package com.selnotro.atwork.modules.group.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.services.ImSocketService
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * Sends messages (cards of tables, forms, templates) to a user: shows what goes, takes the
 * receiver's id and files the messages, sent, in that chat session.
 */
class TransferMessageActivity : AtworkBaseActivity() {

    companion object {
        private const val DATA_TRANSFER_MESSAGE_CONTROL_ACTION = "DATA_TRANSFER_MESSAGE_CONTROL_ACTION"

        @JvmStatic
        fun getIntent(context: Context, action: TransferMessageControlAction): Intent =
            Intent(context, TransferMessageActivity::class.java).putExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION, action)
    }

    private var action = TransferMessageControlAction()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_transfer_message)
        (intent.getSerializableExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION) as? TransferMessageControlAction)?.let { action = it }
        findViewById<TextView>(R.id.tvTransferMessages).text = action.sendMessageList.joinToString("\n") { it.sessionShowTitle }
        val to = findViewById<EditText>(R.id.etTransferTo)
        findViewById<Button>(R.id.btnTransferSend).setOnClickListener { send(to.text.toString().trim()) }
    }

    private fun send(to: String) {
        if (to.isEmpty()) {
            AtworkToast.showResToast(R.string.transfer_message_no_target)
            return
        }
        for (message in action.sendMessageList) {
            message.to = to
            message.mToType = ParticipantType.User
            message.mToDomain = AtworkConfig.DOMAIN_ID
            message.chatSendType = ChatSendType.SENDER
            message.chatStatus = ChatStatus.Sended
            message.deliveryTime = TimeUtil.getCurrentTimeInMillis()
            ChatSessionDataWrap.getInstance().addMessage(message)
            ImSocketService.sendMessage(message)
        }
        AtworkToast.showResToast(R.string.transfer_message_sent, to)
        setResult(Activity.RESULT_OK)
        finish()
    }
}
