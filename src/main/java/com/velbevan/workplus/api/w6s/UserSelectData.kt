package com.velbevan.workplus.api.w6s

/** A person picked for another module (a meeting's participants). */
class UserSelectData {
    var userId: String? = null
    var userName: String? = null
    var avatar: String? = null
    var domainId: String? = null
}
