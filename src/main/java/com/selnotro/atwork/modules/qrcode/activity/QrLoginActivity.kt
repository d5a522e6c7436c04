/*
 * Sends the user's answer to a scanned login code and closes the screen once the answer is replied
 * to. The confirm button, the cancel button and the title bar's back button each post one action
 * with the code id from the starting intent. On success a toast names the action that was sent; on
 * a network failure the error handler reports it. Either way the screen finishes.
 */
package com.selnotro.atwork.modules.qrcode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.qrcode.QrcodeAsyncNetService
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * QR login: another client (its name shown) waits for this device's user to confirm its login, or
 * to cancel it; either answer closes the screen.
 */
class QrLoginActivity : AtworkBaseActivity() {

    /**
     * Read from the intent at each use; a missing extra becomes an empty string, never null.
     */
    private val qrcodeId get() = intent.getStringExtra(DATA_QRCODE_ID).orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base class's onCreate may already have finished the screen; returning here skips
        // setting up views that would never show.
        if (isFinishing) return
        setContentView(R.layout.fragment_qr_login)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.qr_login_title)
        // The title bar's back button sends a cancel, as the cancel button does, and the screen
        // closes only when the reply to that cancel comes.
        findViewById<View>(R.id.title_bar_common_back).setOnClickListener { answer(QrcodeAsyncNetService.ACTION_CANCEL) }
        // A missing or empty name falls back to the generic client string, so the tip never shows
        // a blank name.
        val appName = intent.getStringExtra(DATA_APP_NAME).orEmpty().ifEmpty { getString(R.string.qr_login_other_client) }
        findViewById<TextView>(R.id.tv_qr_login_tip).text = getString(R.string.qr_login_tip, appName)
        findViewById<View>(R.id.tv_qr_login_confirm).setOnClickListener { answer(QrcodeAsyncNetService.ACTION_CONFIRM) }
        findViewById<View>(R.id.tv_qr_login_cancel).setOnClickListener { answer(QrcodeAsyncNetService.ACTION_CANCEL) }
    }

    private fun answer(action: String) {
        QrcodeAsyncNetService.getInstance().qrLogin(this, qrcodeId, action, object : QrcodeAsyncNetService.OnQrLoginListener {
            override fun success(response: BasicResponseJSON) {
                // The toast is chosen from the action this call sent, not from anything in the
                // response.
                AtworkToast.showResToast(if (action == QrcodeAsyncNetService.ACTION_CONFIRM) R.string.qr_login_confirmed else R.string.qr_login_canceled)
                finish()
            }

            override fun networkFail(reason: NetWorkFailReason?) {
                ErrorHandleUtil.handleError(reason)
                finish()
            }
        })
    }

    companion object {
        const val DATA_QRCODE_ID = "DATA_QRCODE_ID"
        const val DATA_FROM = "DATA_FROM"
        const val DATA_APP_NAME = "DATA_APP_NAME"
        const val DATA_APP_ICON = "DATA_APP_ICON"
        const val DATA_PLATFORM = "DATA_PLATFORM"

        /** qrcodeId: the code scanned; from: the route's action; appName, appIcon, platform: the client waiting to log in. */
        @JvmStatic
        fun getIntent(context: Context, qrcodeId: String, from: String, appName: String, appIcon: String, platform: String): Intent =
            Intent(context, QrLoginActivity::class.java)
                .putExtra(DATA_QRCODE_ID, qrcodeId)
                .putExtra(DATA_FROM, from)
                .putExtra(DATA_APP_NAME, appName)
                .putExtra(DATA_APP_ICON, appIcon)
                .putExtra(DATA_PLATFORM, platform)
    }
}
