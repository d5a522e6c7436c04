/*
 * Bundles a call's inviter, the user's role as originator, the group flag and the members.
 * getCallParams fills the inviter with the logged-in user's id, so callers pass only the rest.
 */
package com.selnotro.atwork.infrastructure.model.voip

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/** Who starts a call and with whom. */
class CallParams(val inviter: String?, val isOriginator: Boolean, val isGroup: Boolean, val members: ArrayList<VoipMeetingMember>) {

    companion object {
        @JvmStatic
        fun getCallParams(context: Context, isOriginator: Boolean, isGroup: Boolean, members: ArrayList<VoipMeetingMember>): CallParams =
            CallParams(LoginUserInfo.getInstance().getLoginUserId(context), isOriginator, isGroup, members)
    }
}
