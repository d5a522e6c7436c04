package com.selnotro.atwork.api.sdk.users.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The answer to a password change: status 0 when the current password was right. */
class ModifyPasswordResponse : BasicResponseJSON()
