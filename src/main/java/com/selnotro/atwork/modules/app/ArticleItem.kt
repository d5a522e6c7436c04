package com.selnotro.atwork.modules.app

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem

/** The address to share or open outside the app: the article's own, without the app's display markers. */
fun ArticleItem.getShareUrl(): String = url.orEmpty()
    .replace(Regex("[?&](full_screen|hidden_share)=1")) { if (it.value.startsWith("?")) "?" else "" }
    .replace("?&", "?").removeSuffix("?")
