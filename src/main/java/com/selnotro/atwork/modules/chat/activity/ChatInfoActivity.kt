package com.selnotro.atwork.modules.chat.activity

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.chat.fragment.ChannelChatInfoFragment
import com.selnotro.atwork.modules.federation.fragment.FederationChatInfoFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.ctxApp

/**
 * A chat's info screen: ChannelChatInfoFragment for a channel's chat, else FederationChatInfoFragment for the chat's
 * session (its members and profile load for a discussion's, a federation user's or a federation discussion's chat; every chat has its
 * switches, search, pins and history).
 */
class ChatInfoActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun getIntent(type: SessionType, identifier: String, domainId: String?, orgId: String?): Intent =
            Intent(ctxApp, ChatInfoActivity::class.java)
                .putExtra("DATA_SESSION_TYPE", type as java.io.Serializable)
                .putExtra("DATA_SESSION_ID", identifier)
                .putExtra("DATA_DOMAIN_ID", domainId)
                .putExtra("DATA_ORG_ID", orgId)
    }

    override fun createFragment(): Fragment {
        val session = Session().apply {
            // the type as the app hands it, or by its name (as a start command gives it)
            type = intent.getSerializableExtra("DATA_SESSION_TYPE").let { it as? SessionType ?: SessionType.valueOf(it as String) }
            identifier = intent.getStringExtra("DATA_SESSION_ID").orEmpty()
            mDomainId = intent.getStringExtra("DATA_DOMAIN_ID").orEmpty()
            orgId = intent.getStringExtra("DATA_ORG_ID").orEmpty()
        }
        if (SessionType.Channel == session.type) {
            // a channel's chat is opened by its members; its bots come from the server
            return ChannelChatInfoFragment().apply {
                arguments = bundleOf("DATA_SESSION" to session, "DATA_HAD_JOIN_CHANNEL" to true, "DATA_BOTS" to ArrayList<Bot>())
            }
        }
        return FederationChatInfoFragment().apply { arguments = bundleOf("DATA_SESSION" to session) }
    }
}
