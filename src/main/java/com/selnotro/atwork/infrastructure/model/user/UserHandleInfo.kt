package com.selnotro.atwork.infrastructure.model.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A user as a mention or a member names them: id, domain and the name shown. */
@Parcelize
data class UserHandleInfo(
    @JvmField @SerializedName("user_id") var userId: String = "",
    @JvmField @SerializedName("domain_id") var domainId: String = "",
    @JvmField @SerializedName("name") var mShowName: String = ""
) : Parcelable
