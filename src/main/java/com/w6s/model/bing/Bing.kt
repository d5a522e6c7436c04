package com.w6s.model.bing

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp
import java.io.Serializable

/** A bing (urgent notice) as the server keeps it: who sent it and its receivers with their confirmations. */
class Bing : Serializable {

    @SerializedName("bing_id")
    var bingId: String = ""

    @SerializedName("owner_id")
    var ownerId: String = ""

    @SerializedName("text")
    var text: String = ""

    @SerializedName("members")
    var members: ArrayList<BingMember> = arrayListOf()

    /** The receivers who confirmed it. */
    val confirmList: List<BingMember> get() = members.filter { it.confirmed }

    /** The receivers who have not confirmed it yet. */
    val unConfirmList: List<BingMember> get() = members.filterNot { it.confirmed }

    fun isBingCreator(): Boolean = ownerId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)
}
