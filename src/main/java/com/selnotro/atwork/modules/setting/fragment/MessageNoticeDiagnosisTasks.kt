package com.selnotro.atwork.modules.setting.fragment

import android.content.Context
import android.util.Base64
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.w6s.runOnMainThread
import java.net.InetAddress

// The message-notice diagnosis's steps that run beside the screen.

/** Appends the proxy and VPN state to the network row's text. */
fun networkStatusProbe(status: StringBuilder, fragment: MessageNoticeDiagnosisFragment) {
    val proxy = if (NetworkStatusUtil.isWifiProxy()) R.string.diagnosis_proxy_exist_tip else R.string.diagnosis_proxy_no_exist_tip
    status.append(fragment.getString(proxy)).append("\n")
    val vpn = NetworkStatusUtil.isWifiVPNStatus(NetworkStatusUtil.getWifiSSID(fragment.context))
    status.append(fragment.getString(if (vpn) R.string.diagnosis_vpn_status_detect else R.string.diagnosis_vpn_normal_status_detect))
        .append("\n\n")
}

/** Resolves the host: whether it resolved, and the time since [startTime] in ms. */
fun dnsLookup(host: String, startTime: Long): Pair<Boolean, Long> {
    val resolved = try {
        host.isNotEmpty() && InetAddress.getAllByName(host).isNotEmpty()
    } catch (e: Exception) {
        false
    }
    return Pair(resolved, System.currentTimeMillis() - startTime)
}

/** The log as it is kept on the device: one Base64 line. */
fun fillLogData(content: String): String = Base64.encodeToString(content.toByteArray(), Base64.NO_WRAP)

/** Sends the log file to the media centre, closes the screen's spinner and tells the user whether it arrived. */
fun uploadLogFile(context: Context, request: UploadFileParamsMaker, fragment: MessageNoticeDiagnosisFragment) {
    val result = MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(context, request)
    runOnMainThread {
        if (fragment.isAdded) {
            fragment.progressDialogHelper?.dismiss()
            fragment.toast(
                if (result.isRequestSuccess) fragment.getString(R.string.diagnosis_upload_log_success) + " : " + MediaCenterNetManager.getMediaId(result.resultResponse)
                else fragment.getString(R.string.diagnosis_upload_log_fail)
            )
        }
    }
}

/** The push test reached the device's push channel. */
fun pushMessageSuccessTask() {
    LogUtil.d("[diagnosis] push test sent through the device's push channel")
}

/** The push test could not be sent. */
fun pushMessageNetworkFailTask() {
    LogUtil.d("[diagnosis] push test failed: no answer from the server")
}
