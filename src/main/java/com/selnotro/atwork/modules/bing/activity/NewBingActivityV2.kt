package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * The screen of a new bing (its form, NewBingFragmentV2, comes with the bing part): shows where the
 * bing comes from and how many receivers start selected.
 */
class NewBingActivityV2 : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        val sourceInfo = intent.getParcelableExtra<BingSourceInfo>(DATA_BING_SOURCE_INFO)
        val members = intent.getParcelableArrayListExtra<Parcelable>(DATA_BING_SELECT_MEMBERS).orEmpty()
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.new_bing)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        findViewById<android.view.ViewGroup>(R.id.fragment_container).addView(TextView(this).apply {
            text = getString(R.string.new_bing_source, sourceInfo?.sourceType?.name, sourceInfo?.sourceId, members.size)
        })
    }

    companion object {
        const val DATA_BING_SOURCE_INFO = "DATA_BING_SOURCE_INFO"
        const val DATA_BING_SELECT_MEMBERS = "DATA_BING_SELECT_MEMBERS"

        @JvmStatic
        fun startActivity(context: Context, sourceInfo: BingSourceInfo, selectedContacts: ArrayList<ShowListItem>) {
            val intent = Intent(context, NewBingActivityV2::class.java)
                .putExtra(DATA_BING_SOURCE_INFO, sourceInfo)
                .putParcelableArrayListExtra(DATA_BING_SELECT_MEMBERS, ArrayList(selectedContacts.filterIsInstance<Parcelable>()))
            context.startActivity(intent)
        }
    }
}
