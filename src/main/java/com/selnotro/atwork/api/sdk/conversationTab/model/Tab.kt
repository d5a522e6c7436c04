package com.selnotro.atwork.api.sdk.conversationTab.model

/** A chat tab as it is sent to the tab server to add or reset it (grandParentId: the folder tab it sits in, empty at the top). */
data class Tab(
    val id: String,
    val type: String,
    val title: String,
    val circleId: String = "",
    val i18nTitle: String = "",
    val icon: String = "",
    val grandParentId: String = "",
    val settings: List<Settings> = emptyList(),
)

/** One setting of a tab (its url, doc or app) as the tab server keeps it. */
data class Settings(val key: String, val value: String)
