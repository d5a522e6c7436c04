package com.selnotro.atwork.infrastructure.model.file

/** A local file to open in the app's previewer, and how (its watermark). */
class OpenFileAction(val localFilePath: String = "", val waterMarkConfig: WaterMarkConfig = WaterMarkConfig())

/** Whether the previewer lays the user's watermark over the file. */
class WaterMarkConfig(val showWaterMark: Boolean = false)
