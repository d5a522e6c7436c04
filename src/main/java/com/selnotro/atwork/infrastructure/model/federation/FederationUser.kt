/*
 * Adapts a user from a federation's server to the shared list-item interface, so pickers and
 * member lists can show them beside local contacts. The federation's serial number serves as the
 * domain id, and the user's id there serves as both the id and the biz id.
 */
package com.selnotro.atwork.infrastructure.model.federation

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.ShowListItem

/** A user of a federation (a domain this one chats with): its federation's serial number, its id there, its name. */
class FederationUser : ShowListItem, java.io.Serializable {

    @SerializedName("federation_id")
    var federationId: String = ""

    @SerializedName("user_id")
    var federationUserId: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("avatar")
    var avatarMediaId: String = ""

    @Transient
    private var selected = false

    override fun getTitleI18n(context: Context?): String = getTitle()
    /**
     * An empty name falls back to the user's id: name "" with id "u1" shows "u1". The pinyin and
     * participant title reuse this value.
     */
    override fun getTitle(): String = name.ifEmpty { federationUserId }
    override fun getTitlePinyin(): String = getTitle()
    override fun getId(): String = federationUserId
    override fun getDomainId(): String = federationId
    override fun getInfo(): String = ""
    override fun getBizId(): String = federationUserId
    override fun select(selected: Boolean) {
        this.selected = selected
    }
    override fun isSelect(): Boolean = selected
    override fun getAvatar(): String = avatarMediaId
    override fun getParticipantTitle(): String = getTitle()
    override fun isOnline(): Boolean = false
    override fun getPhone(): String = ""
    override fun getStatus(): String = ""
}
