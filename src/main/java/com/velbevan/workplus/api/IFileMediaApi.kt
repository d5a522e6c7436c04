package com.velbevan.workplus.api

import android.content.Context
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction

/** The file module's service: opens a local file in the app's previewer or in another app. */
interface IFileMediaApi {

    fun canPreviewLocal(filePath: String): Boolean

    fun previewLocal(context: Context, action: OpenFileAction)

    fun previewOtherApp(context: Context, filePath: String, fileType: String)
}
