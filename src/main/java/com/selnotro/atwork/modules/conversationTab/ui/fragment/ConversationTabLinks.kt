package com.selnotro.atwork.modules.conversationTab.ui.fragment

/** A docs link's file name: its file_name, else its title, else the link's last path part. */
fun String.getRouteDocFileName(paramsMap: Map<String, String>): String =
    paramsMap["file_name"]?.takeIf { it.isNotEmpty() } ?: paramsMap["title"]?.takeIf { it.isNotEmpty() }
        ?: substringBefore('?').trimEnd('/').substringAfterLast('/')

/** A route link's root (the docs-centre space it opens in): its router parameter. */
fun String.getRouteDocRootName(): String =
    com.selnotro.atwork.modules.conversationTab.util.ConversationTabHelper.getParamsMap(this)["router"].orEmpty()
