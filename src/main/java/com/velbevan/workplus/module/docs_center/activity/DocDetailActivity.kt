/*
 * Hosts the docs centre's file detail screen. startActivity puts the Doc and VolumeInfo into the
 * intent. onCreate passes all intent extras as arguments to a DocDetailFragment placed in the
 * layout's container.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.prirator.model.Doc
import com.prirator.model.VolumeInfo
import com.prirator.ui.protal.DocDetailFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/** Holds the details of a docs-centre file (DocDetailFragment), given by the intent's extras. */
open class DocDetailActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops early when the screen is already finishing after the base class's onCreate, so no
        // layout or fragment is set up.
        if (isFinishing) return
        setContentView(R.layout.activity_doc_fragment_host)
        // Only on first creation. After recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_doc_fragment, DocDetailFragment().apply { arguments = intent.extras ?: Bundle() })
                .commitNow()
        }
    }

    companion object {
        fun startActivity(activity: Activity, doc: Doc, volumeInfo: VolumeInfo) {
            // The extra keys are the ones the fragment reads from its arguments, which are these
            // extras.
            activity.startActivity(Intent(activity, DocDetailActivity::class.java)
                .putExtra("INTENT_DOC_PARAMS", doc).putExtra("INTENT_VOLUME_INFO", volumeInfo))
        }
    }
}
