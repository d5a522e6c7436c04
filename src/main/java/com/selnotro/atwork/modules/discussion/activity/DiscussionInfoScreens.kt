package com.selnotro.atwork.modules.discussion.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.support.AtworkBaseActivity

/** A discussion's screen opened from its chat info (its content comes with the discussion template part): the discussion's name as the title. */
abstract class DiscussionTitledActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        findViewById<TextView>(R.id.title_bar_common_title).text = (intent.getParcelableExtra<Discussion>(DATA_DISCUSSION))?.mName
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
    }

    companion object {
        const val DATA_DISCUSSION = "DATA_DISCUSSION"
    }
}

/** The discussion's management (the owner's, for a template's discussion). */
class DiscussionManagerActivity : DiscussionTitledActivity() {
    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, discussion: Discussion?) =
            activity.startActivity(Intent(activity, DiscussionManagerActivity::class.java).putExtra(DATA_DISCUSSION, discussion))
    }
}

/** The members' identities of a template's discussion. */
class DiscussionTemplateIdentityActivity : DiscussionTitledActivity() {
    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, discussion: Discussion?) =
            activity.startActivity(Intent(activity, DiscussionTemplateIdentityActivity::class.java).putExtra(DATA_DISCUSSION, discussion))
    }
}

/** All the template's entries of the discussion at the places given. */
class DiscussionFeatureEntryListActivity : DiscussionTitledActivity() {
    companion object {
        @JvmStatic
        fun startActivityForResult(fragment: Fragment, discussion: Discussion?, positions: ArrayList<Int>, requestCode: Int) =
            fragment.startActivityForResult(Intent(fragment.requireContext(), DiscussionFeatureEntryListActivity::class.java)
                .putExtra(DATA_DISCUSSION, discussion).putExtra("DATA_POSITIONS", positions), requestCode)
    }
}
