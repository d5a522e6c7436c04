package com.selnotro.atwork.infrastructure.utils.file

import java.io.File
import java.io.FileOutputStream

object FileStreamHelper {

    /** The bytes of the file at the path; null when it cannot be read. */
    @JvmStatic
    fun readFile(path: String?): ByteArray? = try {
        path?.let { File(it).readBytes() }
    } catch (e: Exception) {
        null
    }

    /** Writes the bytes to the path (appended or replacing it), making its folder; false when it fails. */
    @JvmStatic
    fun saveFile(append: Boolean, path: String, data: ByteArray?): Boolean {
        if (data == null) return false
        return try {
            File(path).parentFile?.mkdirs()
            FileOutputStream(path, append).use { it.write(data) }
            true
        } catch (e: Exception) {
            false
        }
    }
}
