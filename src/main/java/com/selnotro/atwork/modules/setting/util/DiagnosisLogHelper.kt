package com.selnotro.atwork.modules.setting.util

import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The diagnosis logs: their line stamps, and the files they are written to for upload or keeping. */
object DiagnosisLogHelper {

    const val logTag = "SystemDiagnosis"
    const val logMessageTag = "MessageNoticeDiagnosis"

    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

    /** A new file for a system diagnosis log, under the app's files ("diagnosis/"). */
    fun createLogFile(): File = newFile("system_diagnosis")

    fun createMessageLogFile(): File = newFile("message_notice_diagnosis")

    private fun newFile(prefix: String): File {
        val dir = File(ctxApp.getExternalFilesDir(null) ?: ctxApp.filesDir, "diagnosis").apply { mkdirs() }
        return File(dir, "${prefix}_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())}.log")
    }

    /** Writes the log; the file's path, or the failure. */
    suspend fun writeLogData(data: String, file: File): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            file.writeText(data)
            file.path
        }
    }
}
