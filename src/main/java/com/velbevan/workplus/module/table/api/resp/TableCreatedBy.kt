/*
 * Parcelable creator info; name and username default to empty strings when the JSON omits them.
 */
package com.velbevan.workplus.module.table.api.resp

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TableCreatedBy(
    @SerializedName("name") val name: String = "",
    @SerializedName("username") val username: String = "",
): Parcelable
