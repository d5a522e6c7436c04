package com.selnotro.atwork.infrastructure.model

import android.content.Context
import com.google.gson.annotations.SerializedName

/** A row of the organisation tree: a department or an employee, selectable in the pickers. */
abstract class ContactModel : ShowListItem, java.io.Serializable {

    @JvmField
    var selected = false

    /** Shown but never selectable (e.g. the user when the picker hides them). */
    @JvmField
    var notAllowSelect = false

    /** The key the selection is kept under: a department's node id, an employee's user id. */
    val identifier: String
        get() = id

    @JvmField
    @SerializedName("name")
    var name: String = ""

    override fun getTitleI18n(context: Context?): String = name

    override fun getTitle(): String = name

    override fun getTitlePinyin(): String = name

    override fun getInfo(): String = ""

    override fun getBizId(): String = id

    override fun select(selected: Boolean) {
        this.selected = selected
    }

    override fun isSelect(): Boolean = selected

    override fun getAvatar(): String = ""

    override fun getParticipantTitle(): String = name

    override fun isOnline(): Boolean = false

    override fun getPhone(): String = ""

    override fun getStatus(): String = ""
}
