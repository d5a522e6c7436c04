/*
 * Opens the editor of one federation discussion's name or intro. getIntent packs the discussion
 * and the edit kind into extras under the fragment's own keys. onCreate hands those extras
 * unchanged to a new FederationDiscussionModifyFragment placed over the whole content view.
 */
package com.selnotro.atwork.modules.federation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.modules.federation.fragment.FederationDiscussionModifyFragment
import com.selnotro.atwork.support.AtworkBaseActivity

/** Hosts FederationDiscussionModifyFragment: a federation discussion's name or intro being edited. */
class FederationDiscussionModifyActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation (savedInstanceState not null), the fragment manager restores the fragment
        // itself, so adding one here would stack a second editor over it.
        if (isFinishing || savedInstanceState != null) return
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, FederationDiscussionModifyFragment().apply { arguments = intent.extras })
            .commit()
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context?, discussion: FederationDiscussion, type: FederationDiscussionModifyFragment.DiscussionModifyType): Intent =
            Intent(context, FederationDiscussionModifyActivity::class.java).putExtras(bundleOf(
                FederationDiscussionModifyFragment.DATA_DISCUSSION to discussion,
                FederationDiscussionModifyFragment.DATA_TYPE to type,
            ))
    }
}
