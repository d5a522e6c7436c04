package com.selnotro.atwork.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** How a screen opened from a list shows that it is loading; opening a link in another app. */
object IntentUtil {
    const val LOADING_RHYTHM_NONE = 0
    const val LOADING_RHYTHM_LOADING_DIALOG = 1

    /** Opens the link in the app that takes its scheme; false when no app does. */
    @JvmStatic
    fun routeSchemaUrl(context: Context, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) == null) return false
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /** Opens the page in the phone's browser; false when none takes it. */
    @JvmStatic
    fun routeSystemWebView(context: Context, url: String?): Boolean = !url.isNullOrEmpty() && routeSchemaUrl(context, url)
}
