package com.selnotro.atwork.manager.updateApp

import android.content.Intent
import android.net.Uri
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.support.BaseActivity

/** The app update: the new build is downloaded from its address. */
object UpdateAppController {

    /**
     * Opens the download of build buildNo (force: the user may not go on without it); without an
     * address there is nothing to download.
     */
    @JvmStatic
    fun handleDownload(activity: BaseActivity, buildNo: Int, force: Boolean, downloadUrl: String?) {
        if (downloadUrl.isNullOrBlank()) {
            Logger.w("[update]", "[update] build $buildNo has no download address")
            return
        }
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
        if (force) {
            activity.finish()
        }
    }
}
