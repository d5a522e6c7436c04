/*
 * Maps numeric server error codes to Android string resource ids so a localized message can be
 * shown for them. Codes with no mapping return 0, and 0 is never a valid resource id, so a caller
 * has to test for it before passing the result to getString or setText.
 */
package com.selnotro.atwork.modules.auth.model

import androidx.annotation.StringRes
import com.selnotro.atwork.R

object ModularClientApiErrorMapper {

    /**
     * JvmStatic lets Java callers write ModularClientApiErrorMapper.messageRes(code) without going
     * through INSTANCE.
     */
    @JvmStatic
    @StringRes
    fun messageRes(errorCode: Int): Int {
        // Each listed code has its own message, except for two pairs that share one. For example,
        // messageRes(100002) returns its own string, and messageRes(1) falls through to 0.
        return when (errorCode) {
            10011 -> R.string.modular_client_api_error_10011
            100002 -> R.string.modular_client_api_error_100002
            100101 -> R.string.modular_client_api_error_100101
            100103 -> R.string.modular_client_api_error_100103
            211202 -> R.string.modular_client_api_error_211202
            211104 -> R.string.modular_client_api_error_211104
            211105 -> R.string.modular_client_api_error_211105
            211106 -> R.string.modular_client_api_error_211106
            211109 -> R.string.modular_client_api_error_211109
            211110 -> R.string.modular_client_api_error_211110
            214412 -> R.string.modular_client_api_error_214412
            214413 -> R.string.modular_client_api_error_214413
            214426 -> R.string.modular_client_api_error_214426
            214428 -> R.string.modular_client_api_error_214428
            130210 -> R.string.modular_client_api_error_130210
            202512 -> R.string.modular_client_api_error_202512
            202513 -> R.string.modular_client_api_error_202513
            202514 -> R.string.modular_client_api_error_202514
            202521 -> R.string.modular_client_api_error_202521
            202523 -> R.string.modular_client_api_error_202523
            // Both codes give the same license member limit message.
            208015, 214416 -> R.string.modular_client_api_error_license_member_limit
            // Both codes give the email security code send failure message.
            313000, 313203 -> R.string.modular_email_security_code_send_failed
            else -> 0
        }
    }
}
