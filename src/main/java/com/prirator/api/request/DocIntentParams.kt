package com.prirator.api.request

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What a docs-centre screen opens: the volume, the item, the folder (parentId) with its name shown and path, pinned or not. */
@Parcelize
class DocIntentParams(
    var volumeId: String = "",
    var itemId: String? = "",
    var volumeType: String = "",
    var ownerCode: String = "",
    var parentId: String = "",
    var displayName: String? = "",
    var parentPath: String? = "",
    var pin: Boolean = false
) : Parcelable
