package com.selnotro.atwork.infrastructure.utils.chat

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

object BasicMsgHelper {

    /** The session of a message for the logged-in user: the discussion or channel, else the other party ("" for none). */
    @JvmStatic
    fun getChatUserSessionId(message: PostTypeMessage?): String {
        message ?: return ""
        val me = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        return if (message.mToType == ParticipantType.Discussion || message.mToType == ParticipantType.Channel || message.from == me) message.to else message.from
    }
}
