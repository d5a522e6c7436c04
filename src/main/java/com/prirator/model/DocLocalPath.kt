package com.prirator.model

import com.prirator.utli.getDocAbsPath
import com.w6s.ctxApp
import java.io.File

/** Where a downloaded item lies in the app's files: docs/<volume>/<item id>/<name>. */
fun getDocLegalLocalPath(doc: DocShower): String =
    File(ctxApp.filesDir, "docs" + getDocAbsPath(doc) + doc.itemId + File.separator + plainDocName(doc.docDisplayName)).path

/** Keeps a name to a single entry inside the item's folder. */
private fun plainDocName(name: String): String =
    name.replace(File.separatorChar, '_').replace('/', '_').let { if (it == "." || it == "..") "_" else it }

/** The same, called on the item. */
@JvmName("docLegalLocalPath")
fun DocShower.getDocLegalLocalPath(): String = getDocLegalLocalPath(this)
