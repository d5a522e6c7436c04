package com.prirator.model

import com.prirator.utli.getDocAbsPath
import com.w6s.ctxApp
import java.io.File

/** Where a downloaded item lies in the app's files: docs/<volume>/<item id>/<name>. */
fun getDocLegalLocalPath(doc: DocShower): String =
    File(ctxApp.filesDir, "docs" + getDocAbsPath(doc) + doc.itemId + File.separator + doc.docDisplayName).path

/** The same, called on the item. */
@JvmName("docLegalLocalPath")
fun DocShower.getDocLegalLocalPath(): String = getDocLegalLocalPath(this)
