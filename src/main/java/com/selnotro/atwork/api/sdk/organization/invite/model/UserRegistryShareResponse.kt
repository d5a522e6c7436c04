/*
 * The answer to a registry share request, its result holding the share's details.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class UserRegistryShareResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: UserRegistryShareResult? = null
}
