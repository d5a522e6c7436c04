package com.selnotro.atwork.modules.richtext.helper

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import org.json.JSONObject

/** The spans a rich-text run's style (colour, bold, italic, line-through) puts on its text. */
object RichUIHelper {

    /** Colours the run by the style's colour name; "default" (and an unknown name) keeps the text's colour. */
    fun setRichTextSpanByColor(color: String, spanStr: SpannableString, start: Int, end: Int) {
        val argb = when (color) {
            "red" -> Color.parseColor("#E53935")
            "grey" -> Color.parseColor("#9E9E9E")
            "blue" -> Color.parseColor("#1A73E8")
            else -> return
        }
        spanStr.setSpan(ForegroundColorSpan(argb), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /** Bold, italic and line-through from the style object (or the element's own "style"). */
    fun setFontStyleV2(spanStr: SpannableString, style: JSONObject, start: Int, end: Int) {
        val flags = style.optJSONObject("style") ?: style
        val bold = flags.optBoolean("bold")
        val italic = flags.optBoolean("italic")
        val typeface = when {
            bold && italic -> Typeface.BOLD_ITALIC
            bold -> Typeface.BOLD
            italic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
        if (typeface != Typeface.NORMAL) {
            spanStr.setSpan(StyleSpan(typeface), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if (flags.optBoolean("lineThrough")) {
            spanStr.setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
}
