package com.selnotro.atwork.modules.newsSummary.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/** The summary of the apps' news messages (its list comes with the news summary part). */
class NewsSummaryActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.news_summary)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, NewsSummaryActivity::class.java)
    }
}
