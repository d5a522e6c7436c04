package com.selnotro.atwork.api.sdk.favorite.model

import com.w6s.model.favorite.Favorite

/** Favourites the server answered (or the app changed), to be kept on the device. */
class FavoriteCallbackModel {
    @JvmField
    val mFavoriteList: MutableList<Favorite> = ArrayList()
}
