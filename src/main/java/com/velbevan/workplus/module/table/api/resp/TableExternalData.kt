/*
 * Parcelable wrapper holding only a TableMetadata, which defaults to a new TableMetadata() when
 * the metadata key is missing.
 */
package com.velbevan.workplus.module.table.api.resp

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.w6s.model.table.TableMetadata
import kotlinx.parcelize.Parcelize

@Parcelize
data class TableExternalData(
    @SerializedName("metadata") val metadata: TableMetadata = TableMetadata(),
): Parcelable
