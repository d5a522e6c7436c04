@file:JvmName("ShowListItemExtension")

package com.selnotro.atwork.infrastructure.model

/** The name a list, a mention or a member row shows for the item. */
val ShowListItem.commonDisplayTitle: String
    get() = title ?: ""
