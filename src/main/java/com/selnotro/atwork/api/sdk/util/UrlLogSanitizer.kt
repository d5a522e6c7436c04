/*
 * Masks the value of any access_token query parameter, matched case-insensitively, so that URLs
 * can be logged.
 */
package com.selnotro.atwork.api.sdk.util

import kotlin.text.Regex
import kotlin.text.RegexOption

internal object UrlLogSanitizer {

    private val accessTokenQueryPattern = Regex("([?&]access_token=)[^&#]*", RegexOption.IGNORE_CASE)

    @JvmStatic
    fun sanitizeUrlForLog(url: String): String {
        // For example, "?a=1&access_token=xyz#f" becomes "?a=1&access_token=***#f".
        return accessTokenQueryPattern.replace(url) { "${it.groupValues[1]}***" }
    }
}
