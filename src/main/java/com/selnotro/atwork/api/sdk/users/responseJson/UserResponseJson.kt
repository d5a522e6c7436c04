/*
 * The profile answer: Gson reads its "result" object into user, which stays null when absent.
 */
package com.selnotro.atwork.api.sdk.users.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.user.User

class UserResponseJson : BasicResponseJSON() {

    @SerializedName("result")
    var user: User? = null
}
