package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.prirator.model.Doc
import com.prirator.model.VolumeInfo
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/** The details of a docs-centre file: its name and where it lies. Downloading and opening it come with the docs-centre part. */
open class DocDetailActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_doc_dir)
        val doc = intent.getSerializableExtra("INTENT_DOC_PARAMS") as? Doc ?: Doc()
        findViewById<TextView>(R.id.tvDocDirName).text = doc.docDisplayName
        findViewById<TextView>(R.id.tvDocDirItems).text = doc.namePath
    }

    companion object {
        fun startActivity(activity: Activity, doc: Doc, volumeInfo: VolumeInfo) {
            activity.startActivity(Intent(activity, DocDetailActivity::class.java)
                .putExtra("INTENT_DOC_PARAMS", doc).putExtra("INTENT_VOLUME_INFO", volumeInfo))
        }
    }
}
