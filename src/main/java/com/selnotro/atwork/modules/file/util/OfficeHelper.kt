package com.selnotro.atwork.modules.file.util

import com.selnotro.atwork.infrastructure.model.file.FileData

/** The kinds of file the app's previewer reads itself (by the name's extension). */
object OfficeHelper {
    private val supported = setOf(FileData.FileType.File_Image, FileData.FileType.File_Gif, FileData.FileType.File_Txt, FileData.FileType.File_HTML)

    @JvmStatic
    fun isSupportType(filePath: String?): Boolean = !filePath.isNullOrEmpty() && FileData.getFileType(filePath) in supported
}
