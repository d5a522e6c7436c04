package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import com.prirator.model.Doc
import com.prirator.model.VolumeInfo

/**
 * A docs-centre file to look at (an image or a file the previewer reads): its name and where it
 * lies, as its details show them. The previewer comes with the docs-centre part.
 */
class DocPreviewActivity : DocDetailActivity() {

    companion object {
        fun startActivity(activity: Activity, doc: Doc, volumeInfo: VolumeInfo) {
            activity.startActivity(Intent(activity, DocPreviewActivity::class.java)
                .putExtra("INTENT_DOC_PARAMS", doc).putExtra("INTENT_VOLUME_INFO", volumeInfo))
        }
    }
}
