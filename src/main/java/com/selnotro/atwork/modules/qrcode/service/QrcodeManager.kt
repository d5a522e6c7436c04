package com.selnotro.atwork.modules.qrcode.service

import android.app.Activity
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.selnotro.atwork.modules.chat.util.SchemaUrlJumpHelper

/** What a scanned or recognised code leads to: a link opens by its scheme, any other text is shown. */
class QrcodeManager private constructor() {

    fun handleSelfProtocol(activity: Activity, result: String) {
        if (Uri.parse(result).scheme.isNullOrEmpty() || !SchemaUrlJumpHelper.handleUrl(activity, result)) {
            AlertDialog.Builder(activity).setMessage(result).setPositiveButton(android.R.string.ok, null).show()
        }
    }

    companion object {
        private val INSTANCE = QrcodeManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
