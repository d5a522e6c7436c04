/*
 * Turns a chat-detail route into an Intent. It first tries to start the IM socket service, then
 * rebuilds a receiver-side empty chat message from the route's delivery, sender, receiver and
 * display fields and asks Session.buildSession for a session. With a session it opens
 * ChatDetailActivity on that session's identifier; without one it falls back to the federation
 * main page or the app's main page.
 */
package com.selnotro.atwork.modules.route.action

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.EmptyChatMessage
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.federation.activity.FederationMainActivity
import com.selnotro.atwork.modules.federation.manager.FederationManager
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.services.ImSocketService

class ChatDetailRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {



    override fun action(context: Context) {

        val intent = getActionIntent(context)

        if (null != intent) {
            context.startActivity(intent)
        }
    }

    /**
     * Used only for the fallback: a message in a federation context names its federation through
     * the chat target's domain id. Otherwise the result is null and the plain main page is used.
     */
    fun guessFederationSerialNo(chatMessage: ChatPostMessage): String? {
        if (chatMessage.isContextFederation) {
            return chatMessage.chatTarget.domainId
        }

        return null
    }

    override fun getActionIntent(context: Context): Intent? {
        try {
            context.startService(Intent(context, ImSocketService::class.java))
            ImSocketService.checkIMConnection(context)
        } catch (ignore: Throwable) {
            //将socket的启动, 包一层, 容许失败
        }

        // A missing route or delivery time gives a delivery time of -1. Other missing fields reach
        // the builder as null, and the type strings go through ParticipantType.toParticipantType.
        val chatMessage = EmptyChatMessage
                .newBuilder()
                .setChatSendType(ChatSendType.RECEIVER)
                .setDeliveryId(routeParams?.deliveryId)
                .setDeliveryTime(routeParams?.deliveryTime ?: -1)
                .setFrom(routeParams?.from)
                .setFromDomainId(routeParams?.fromDomain)
                .setFromType(ParticipantType.toParticipantType(routeParams?.fromType))
                .setMyName(routeParams?.myName)
            .setMyAvatar(routeParams?.myAvatar)
                .setTo(routeParams?.to)
                .setToDomainId(routeParams?.toDomain)
                .setToType(ParticipantType.toParticipantType(routeParams?.toType))
                .setDisplayName(routeParams?.displayName)
            .setDisplayAvatar(routeParams?.displayAvatar)
                .build()

        val session = Session.buildSession(chatMessage, false) ?: return getFallMainIntent(context, guessFederationSerialNo(chatMessage))


        return ChatDetailActivity.getIntent(context, session.identifier)
    }

    /**
     * A federation serial number only helps if that federation is stored locally; otherwise, as
     * with no serial number, the main activity intent is returned.
     */
    private fun getFallMainIntent(context: Context, federationSerialNo: String?): Intent {
        if (null != federationSerialNo) {
            val federation = FederationManager.queryLocalFederationOrNull(context, federationSerialNo)

            if (federation != null) {
                return FederationMainActivity.getIntent(context, federation)
            }
        }


        return MainActivity.getMainActivityIntent(context, true)
    }



}
