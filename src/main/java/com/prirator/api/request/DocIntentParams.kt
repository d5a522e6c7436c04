package com.prirator.api.request

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What a docs-centre screen opens: the volume, the folder (parentId), the item and the name shown. */
@Parcelize
class DocIntentParams(
    var volumeId: String = "",
    var volumeType: String = "",
    var ownerCode: String = "",
    var parentId: String = "",
    var itemId: String = "",
    var displayName: String = ""
) : Parcelable
