package com.prirator.model

import java.io.Serializable

/** The item whose members and roles the role screen shows, with the user's ACL on it. */
class CheckRole : Serializable {
    var itemId: String = ""
    var volumeId: String = ""
    var volumeType: String = ""
    var ownerCode: String = ""
    var parentId: String = ""
    var checkRoleType: String = ""
    var acl: Int = 0
    var displayName: String = ""
    var pin: Boolean = false
}
