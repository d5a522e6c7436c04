package com.selnotro.atwork.api.sdk.qrcode.responseModel

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The state of a QR login code after this device acted on it. */
class QrCodeAuthResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: QrCodeAuthResult? = null

    class QrCodeAuthResult {
        @SerializedName("id")
        var id: String? = null

        /** SCANNED, CONFIRMED or CANCELED. */
        @SerializedName("status")
        var status: String? = null

        @SerializedName("app_name")
        var appName: String? = null
    }
}
