package com.selnotro.atwork.infrastructure.model.bing

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.SourceType
import kotlinx.parcelize.Parcelize

/**
 * Where a new bing comes from: its source kind, the source's id (a discussion's) and its domain, the
 * message it was made from, its first text; with a bing's id the form edits that bing.
 */
@Parcelize
data class BingSourceInfo(
    var mSourceType: SourceType,
    var mId: String,
    var mDomainId: String,
    var mMessageId: String = "",
    var mContent: String = "",
    var mBingId: String = "",
    var mDiscussionGlobalScope: Boolean = false,
) : Parcelable
