package com.selnotro.atwork.api.sdk.net

import android.net.Uri

object HttpUrlConnectionUtil {

    /** A URL with its access token taken out of the query: the rest of the query, decoded. */
    class TkQuery(val newQuery: String)

    /**
     * The access token is a credential of its own, not part of what the device key signs: for
     * signing ([forSign]), a query holding access_token is given without it. Null when there is
     * nothing to take out.
     */
    @JvmStatic
    fun handleTkType(url: String, forSign: Boolean): TkQuery? {
        val encodedQuery = Uri.parse(url).encodedQuery ?: return null
        val parts = encodedQuery.split("&")
        val rest = parts.filterNot { it.substringBefore("=").equals("access_token", ignoreCase = true) }
        if (!forSign || rest.size == parts.size) {
            return null
        }
        return TkQuery(Uri.decode(rest.joinToString("&")))
    }
}
