package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem

/** What a shared link's row shows. */
object ArticleItemHelper {

    /** The link's cover picture, "" when it has none. */
    @JvmStatic
    fun getCoverUrl(articleItem: ArticleItem): String = articleItem.mCoverUrl
}
