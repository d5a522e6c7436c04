package com.selnotro.atwork.modules.file

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.modules.file.service.FileMediaApi

/** Opens a local file in the app's previewer. */
object FileOpenRouter {
    @JvmStatic
    fun routePreviewLocal(activity: Activity, action: OpenFileAction) {
        FileMediaApi.previewLocal(activity, action)
    }
}
