/*
 * Converts a picker's activity result into the Uri array a WebView file chooser expects, or null
 * when nothing usable came back. safeParseResult rejects non-OK results and null intents, then
 * tries the platform's FileChooserParams.parseResult. When that returns null or an empty array, or
 * throws, manualParseResult checks clip data, then the data Uri, then EXTRA_STREAM. Every
 * candidate must pass validateUri, which needs a scheme and a descriptor that opens for reading.
 */
package com.velbevan.webview.x5.tbs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient

import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.ctxApp

fun safeParseResult(resultCode: Int, data: Intent?): Array<Uri>?{
    // Any result other than RESULT_OK, including a cancelled pick, yields null without looking at
    // the intent.
    if (resultCode != Activity.RESULT_OK) {
        LogUtil.d("[webview][fileChooser] resultCode not OK: $resultCode")
        return null
    }

    if (data == null) {
        LogUtil.d("[webview][fileChooser] Intent is null")
        return null
    }

    try {
        val parsedUris = WebChromeClient.FileChooserParams.parseResult(resultCode, data)

        // An empty array is treated like null, so the manual parser still gets a chance.
        if (parsedUris != null && parsedUris.isNotEmpty()) {
            LogUtil.d("[webview][fileChooser] ✅ System parseResult succeeded: ${parsedUris.size} URIs")
            return parsedUris
        }

        LogUtil.w("[webview][fileChooser] ⚠️ System parseResult returned null/empty")
    } catch (e: Exception) {
        LogUtil.e("[webview][fileChooser] ❌ System parseResult threw: ${e.message}")
        e.printStackTrace()
    }

    LogUtil.d("[webview][fileChooser] Falling back to manual parsing")
    return manualParseResult(data)
}


/**
 * Each later source is consulted only when the earlier ones produced nothing valid. Example: clip
 * data with 3 items, 1 of which fails validation, returns those 2 URIs and ignores data and
 * EXTRA_STREAM; if all 3 fail, the single data Uri is tried next.
 */
private fun manualParseResult(data: Intent): Array<Uri>? {
    val uris = mutableListOf<Uri>()

    data.clipData?.let { clipData ->
        val itemCount = clipData.itemCount
        LogUtil.d("[webview][fileChooser] Found ClipData with $itemCount items")

        for (i in 0 until itemCount) {
            // The try wraps each item, so an exception on one is logged and the loop goes on with
            // the rest.
            try {
                clipData.getItemAt(i)?.uri?.let { uri ->
                    if (validateUri(uri = uri)) {
                        uris.add(uri)
                        LogUtil.d("[webview][fileChooser] ✅ ClipData[$i]: $uri")
                    } else {
                        LogUtil.w("[webview][fileChooser] ⚠️ ClipData[$i] validation failed: $uri")
                    }
                } ?: LogUtil.w("[webview][fileChooser] ⚠️ ClipData[$i] URI is null")
            } catch (e: Exception) {
                LogUtil.e("[webview][fileChooser] Error parsing ClipData[$i]: ${e.message}")
            }
        }
    }

    if (uris.isEmpty()) {
        data.data?.let { uri ->
            if (validateUri(uri = uri)) {
                uris.add(uri)
                LogUtil.d("[webview][fileChooser] ✅ Found single URI: $uri")
            } else {
                LogUtil.w("[webview][fileChooser] ⚠️ Single URI validation failed: $uri")
            }
        }
    }

    if (uris.isEmpty()) {
        try {
            // An EXTRA_STREAM Uri that fails validation is dropped without its own log line.
            data.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let { uri ->
                if (validateUri(uri = uri)) {
                    uris.add(uri)
                    LogUtil.d("[webview][fileChooser] ✅ Found EXTRA_STREAM: $uri")
                }
            }
        } catch (e: Exception) {
            LogUtil.e("[webview][fileChooser] Error getting EXTRA_STREAM: ${e.message}")
        }
    }

    // Returns null rather than an empty array when no candidate passed.
    return if (uris.isNotEmpty()) {
        LogUtil.d("[webview][fileChooser] ✅ Manual parsing succeeded: ${uris.size} URIs")
        uris.toTypedArray()
    } else {
        LogUtil.w("[webview][fileChooser] ❌ Manual parsing found no valid URIs")
        null
    }
}


/**
 * context defaults to the application context, so callers pass only uri, named because it follows
 * the defaulted parameter.
 */
private fun validateUri(context: Context = ctxApp, uri: Uri): Boolean {
    return try {
        if (uri.scheme.isNullOrEmpty()) {
            LogUtil.w("[webview][fileChooser] URI has no scheme: $uri")
            return false
        }


        // Opening in read mode confirms the content can actually be read, and use closes the
        // descriptor straight away.
        val descriptor = context.contentResolver.openFileDescriptor(uri, "r")
        if (descriptor == null) {
            LogUtil.w("[webview][fileChooser] Cannot open file descriptor: $uri")
            return false
        }

        descriptor.use {
            LogUtil.d("[webview][fileChooser] URI is accessible: $uri")
            true
        }
    } catch (e: SecurityException) {
        LogUtil.e("[webview][fileChooser] Security exception for URI $uri: ${e.message}")
        false
    } catch (e: Exception) {
        LogUtil.e("[webview][fileChooser] Validation error for URI $uri: ${e.message}")
        false
    }
}
