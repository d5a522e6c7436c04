package com.selnotro.atwork.modules.search.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the search screen searches: its categories in order, whether organisation relations are
 * searched, and the federation searched in (null: the own domain).
 */
@Parcelize
class NewSearchControlAction(
    var searchContentList: Array<SearchContent> = emptyArray(),
    var orgShip: Boolean = true,
    var federationSerialNo: String? = null,
) : Parcelable
