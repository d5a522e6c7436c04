package com.selnotro.atwork.modules.workStatus.ui.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import kotlinx.parcelize.Parcelize

/** A custom reply of the user's work status: its text, the people it mentions, its place in the list (-1: new). */
@Parcelize
data class DisplayWorkStatusReply(
    @SerializedName("reply") val reply: String,
    @SerializedName("agents") val agents: List<UserHandleInfo>,
    @SerializedName("index") val index: Int
) : Parcelable {

    /** The reply with each mention of an agent closed by the no-break space the editor finds mentions by. */
    fun getAtSpaceTagReply(): String {
        if (agents.isEmpty()) return reply
        val names = agents.map { it.mShowName }.distinct().sortedByDescending { it.length }
        val pattern = "@(?>(" + names.joinToString("|") { Regex.escape(it) } + "))(?!\u00A0)\\s?"
        return reply.replace(Regex(pattern)) { m -> "@" + m.groupValues[1] + "\u00A0" }
    }
}
