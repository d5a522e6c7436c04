package com.selnotro.atwork.modules.conversationTab.util

import android.net.Uri
import android.text.InputFilter
import android.text.Spanned
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * Links typed into the new-tab box: a docs-centre file link (its item_id and volume_id) becomes a doc
 * tab, a docs-centre route link (a folder of a volume, its router and volume_id) a route-doc tab.
 */
object ConversationTabHelper {

    /** The link's query parameters (decoded); empty for what is no link. */
    @JvmStatic
    fun getParamsMap(url: String): Map<String, String> {
        val uri = runCatching { Uri.parse(url.trim()) }.getOrNull() ?: return emptyMap()
        if (uri.isOpaque) return emptyMap()
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }
    }

    @JvmStatic
    fun isFileUrl(url: String): Boolean = getParamsMap(url).let { !it["item_id"].isNullOrEmpty() && !it["volume_id"].isNullOrEmpty() }

    @JvmStatic
    fun isLegalRouteUrl(url: String): Boolean = getParamsMap(url).let { !it["router"].isNullOrEmpty() && !it["volume_id"].isNullOrEmpty() }
}

/** Cuts the input at max characters and says so with the tip. */
class MyLengthFilter(private val max: Int, private val tip: String) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val keep = max - (dest.length - (dend - dstart))
        if (keep >= end - start) return null
        AtworkToast.showToast(tip)
        return if (keep <= 0) "" else source.subSequence(start, start + keep)
    }
}
