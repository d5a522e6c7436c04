package com.selnotro.atwork.modules.federation.media

import com.selnotro.atwork.api.sdk.UrlConstantManager

/** Media that federation users see: a media id of this domain's media centre as the URL they fetch it from. */
object FederationMedia {

    @JvmStatic
    fun produceFederationMediaUrl(mediaId: String): String =
        UrlConstantManager.getInstance().verifyW6sApiUrl() + "medias/" + mediaId
}
