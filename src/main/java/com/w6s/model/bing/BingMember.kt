/*
 * A bing receiver, mapped from the server's JSON and shown in the member lists through
 * ShowListItem. Each list call is answered from the same few fields: userId serves as the id and
 * biz id, and the display name backs every title call. Selection state exists only in memory.
 */
package com.w6s.model.bing

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.ShowListItem
import java.io.Serializable

/** A receiver of a bing: who they are and whether they confirmed (read) it. */
class BingMember(
    @SerializedName("user_id") var userId: String = "",
    @SerializedName("domain_id") var memberDomainId: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("avatar") var avatarUrl: String = "",
    @SerializedName("confirmed") var confirmed: Boolean = false,
    @SerializedName("confirm_time") var confirmTime: Long = 0L
) : ShowListItem, Serializable {

    /**
     * This is transient, so the list's selection is neither serialized nor sent to the server.
     */
    @Transient
    private var selected = false

    override fun getTitleI18n(context: Context?): String = title
    /**
     * A member without a name shows as its user id, and the other title calls below return this
     * same value.
     */
    override fun getTitle(): String = name.ifEmpty { userId }
    override fun getTitlePinyin(): String = title
    override fun getId(): String = userId
    override fun getDomainId(): String = memberDomainId
    override fun getInfo(): String = ""
    override fun getBizId(): String = userId
    override fun select(selected: Boolean) {
        this.selected = selected
    }
    override fun isSelect(): Boolean = selected
    override fun getAvatar(): String = avatarUrl
    override fun getParticipantTitle(): String = title
    override fun isOnline(): Boolean = false
    override fun getPhone(): String = ""
    /**
     * The status text follows the confirmation flag: "confirmed" or "unconfirmed".
     */
    override fun getStatus(): String = if (confirmed) "confirmed" else "unconfirmed"
}
