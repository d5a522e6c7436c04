package com.selnotro.atwork.utils

import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.federation.manager.FederationDiscussionManager
import com.selnotro.atwork.modules.contact.service.UserManager

/** The names of people as the app shows them. */
object ContactShowNameHelper {

    /**
     * The user's name as kept on the device (a federation user's, of the params' domain, as a kept discussion of that
     * federation lists them); the params' title holder while the user is not known here.
     */
    @JvmStatic
    fun getReadableNameSync(params: SetReadableNameParams): String =
        (if (ParticipantType.FederationUser == params.mUserType) FederationDiscussionManager.queryLocalMember(params.mDomainId, params.mUserId)?.title
        else UserManager.queryLocalUser(params.mUserId)?.showName)?.takeIf { it.isNotEmpty() } ?: params.mTitleHolder

    /** Shows the user's name in the params' text view. */
    @JvmStatic
    fun setReadableNames(params: SetReadableNameParams) {
        params.mTextView?.text = getReadableNameSync(params)
    }
}
