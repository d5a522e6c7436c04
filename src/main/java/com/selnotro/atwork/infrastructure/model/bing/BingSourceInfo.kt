package com.selnotro.atwork.infrastructure.model.bing

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.SourceType
import kotlinx.parcelize.Parcelize

/** Where a new bing comes from: its source kind, the source's id (a discussion's) and its domain. */
@Parcelize
data class BingSourceInfo(
    val sourceType: SourceType,
    val sourceId: String,
    val domainId: String,
) : Parcelable
