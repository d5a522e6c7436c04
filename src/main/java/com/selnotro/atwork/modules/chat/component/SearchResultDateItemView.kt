/*
 * Inflates the date header layout into itself at full width; setTitle writes the day's text into
 * its one text view, and a null title leaves it empty.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R

/** The header of one day's rows in a search's results. */
class SearchResultDateItemView(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_search_result_date, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.tv_search_result_date).text = title
    }
}
