package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.activity.DiscussionTitledActivity

/** The discussion's QR code to join it by (the code comes with the discussion template part): its name as the title. */
class DiscussionQrcodeActivity : DiscussionTitledActivity() {
    companion object {
        @JvmStatic
        fun getIntent(context: Context?, discussion: Discussion?): Intent =
            Intent(context, DiscussionQrcodeActivity::class.java).putExtra(DATA_DISCUSSION, discussion)
    }
}
