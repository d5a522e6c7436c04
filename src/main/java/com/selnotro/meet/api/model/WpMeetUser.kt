package com.selnotro.meet.api.model

import com.velbevan.workplus.api.w6s.UserSelectData

/** The user as the meeting server knows them: name, the app's user id, the ticket that proves it, the organisation. */
class WpMeetUser {
    var mUserName: String? = null
    var atworkUserId: String? = null
    var wpTicket: String? = null
    var orgId: String? = null

    /** The people to invite into a meeting the user creates. */
    var userSelectDataList: ArrayList<UserSelectData> = ArrayList()

    val userId: String?
        get() = atworkUserId
}
