package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import com.prirator.model.Doc
import com.prirator.model.VolumeInfo

/**
 * A docs-centre image (or a file the previewer reads) to look at: the details screen, which
 * downloads it and opens it in the local previewer.
 */
class DocPreviewActivity : DocDetailActivity() {

    companion object {
        fun startActivity(activity: Activity, doc: Doc, volumeInfo: VolumeInfo) {
            activity.startActivity(Intent(activity, DocPreviewActivity::class.java)
                .putExtra("INTENT_DOC_PARAMS", doc).putExtra("INTENT_VOLUME_INFO", volumeInfo))
        }
    }
}
