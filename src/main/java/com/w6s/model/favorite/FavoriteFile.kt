package com.w6s.model.favorite

import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus

/** A favourite's file as the file dialog shows and downloads it; keyed by the favourite's id. */
class FavoriteFile(
    val favorite: Favorite,
    override val mediaId: String,
    override val name: String,
    override val size: Long,
    override val fileStatus: FileStatus,
    override val path: String,
    val progress: Int
) : FileStatusInfo {
    override val keyId: String get() = favorite.favoriteId
}
