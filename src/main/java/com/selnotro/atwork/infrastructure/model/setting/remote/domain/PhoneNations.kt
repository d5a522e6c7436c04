package com.selnotro.atwork.infrastructure.model.setting.remote.domain

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A country calling code the domain takes phone numbers of, and the patterns its numbers match. */
@Parcelize
data class PhoneNations(
    @SerializedName("nation")
    val nation: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("allow_rules")
    val allowRules: List<String> = emptyList()
) : Parcelable
