package com.velbevan.workplus.module.favorite.component

import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

/** The row kind of a favourite in the favourites list: 1 for files; -1 for a kind the app can't show. */
object FavoriteItemViewBuild {

    fun getItemViewType(favorite: Favorite): Int = when (favorite.type) {
        FavoriteType.TEXT.StringValueOf() -> 0
        FavoriteType.FILE.StringValueOf(), FavoriteType.FOLDER_FILE.StringValueOf() -> 1
        FavoriteType.IMAGE.StringValueOf() -> 2
        FavoriteType.VIDEO.StringValueOf() -> 3
        FavoriteType.VOICE.StringValueOf() -> 4
        FavoriteType.LINK.StringValueOf() -> 5
        FavoriteType.CHAT_RECODE.StringValueOf() -> 6
        FavoriteType.RICH_TEXT.StringValueOf() -> 7
        FavoriteType.ANNO_FILE.StringValueOf() -> 8
        else -> -1
    }
}
