package com.selnotro.atwork.infrastructure.utils

import com.selnotro.atwork.infrastructure.R
import com.w6s.ctxApp
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** A rich-text message's content (the JSON of its title and rows) as one line of plain text. */
object RichJsonUtil {

    /**
     * The rows' texts, mentions ("@name ") and links, a list's or a quote's items each after a "-",
     * one label per image, line breaks as one space; the title first when [showTitle]. A content
     * that is not rich-text JSON is its own text.
     */
    fun showSimpleRichText(content: String, showTitle: Boolean): String {
        val jsonObj = try {
            JSONObject(content)
        } catch (e: JSONException) {
            return content
        }
        val builder = StringBuilder()
        val title = jsonObj.optString("title")
        if (showTitle && title.isNotEmpty() && title != "null") {
            builder.append("$title ")
        }
        val rows = jsonObj.optJSONArray("content") ?: JSONArray()
        for (index in 0 until rows.length()) {
            val row = rows.optJSONArray(index) ?: continue
            for (i in 0 until row.length()) {
                val item = row.optJSONObject(i) ?: continue
                when (item.optString("tag")) {
                    "img" -> builder.append(ctxApp.getString(R.string.bing_pop_label_img))
                    "bulletList", "orderedList", "blockquote" -> appendListItems(item, builder)
                    else -> builder.append(itemText(item, ""))
                }
            }
        }
        return builder.toString().replace(Regex("\n+"), " ")
    }

    private fun itemText(item: JSONObject, prefix: String): String = when (item.optString("tag")) {
        "text", "a" -> prefix + item.optString("text")
        "at" -> "$prefix@${item.optString("name")} "
        else -> ""
    }

    private fun appendListItems(item: JSONObject, builder: StringBuilder) {
        val list = if (item.optString("tag") == "blockquote") item.optJSONArray("quote") else item.optJSONArray("list")
        list ?: return
        for (listIndex in 0 until list.length()) {
            val lines = list.optJSONArray(listIndex) ?: continue
            for (lineIndex in 0 until lines.length()) {
                val line = lines.optJSONArray(lineIndex) ?: continue
                for (k in 0 until line.length()) {
                    line.optJSONObject(k)?.let { builder.append(itemText(it, "-").trim()) }
                }
            }
        }
    }
}
