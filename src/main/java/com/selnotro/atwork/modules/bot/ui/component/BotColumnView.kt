package com.selnotro.atwork.modules.bot.ui.component

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.bot.Bot

/** A chat info's bots row: the label and the bots' names; a tap on it opens the bot list. */
class BotColumnView(context: Context) : LinearLayout(context) {

    private val names = TextView(context)

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { setText(R.string.bot) })
        addView(names)
    }

    fun setOnRootClickListener(listener: View.OnClickListener) = setOnClickListener(listener)

    fun setDataAndRefreshUI(bots: List<Bot>?) {
        names.text = bots.orEmpty().joinToString("、") { it.name }
    }
}
