package com.selnotro.atwork.infrastructure.model.file

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** A local file to open in the app's previewer, and how (its watermark). */
class OpenFileAction(val localFilePath: String = "", val waterMarkConfig: WaterMarkConfig = WaterMarkConfig()) {
    /** A chat's file: opened from the session, for the message (intentType 0 previews it). */
    constructor(localFilePath: String, intentType: Int, sessionId: String, message: ChatPostMessage?) : this(localFilePath)
}

/** Whether the previewer lays the user's watermark over the file. */
class WaterMarkConfig(val showWaterMark: Boolean = false)
