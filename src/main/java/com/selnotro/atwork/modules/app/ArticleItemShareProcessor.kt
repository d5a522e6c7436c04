package com.selnotro.atwork.modules.app

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem

/** Readies an article for sharing: a light app's page without a cover of its own is covered by the app's icon. */
fun process(activity: Activity?, articleItem: ArticleItem, getApp: ((App?) -> Unit) -> Unit, result: (ArticleItem) -> Unit) {
    getApp { app ->
        if (app != null && articleItem.mCoverUrl.isNullOrEmpty()) {
            articleItem.mCoverUrl = app.avatar
        }
        result(articleItem)
    }
}
