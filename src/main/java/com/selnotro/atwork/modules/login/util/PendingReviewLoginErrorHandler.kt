/*
 * Shows a single-button alert when a login failure's error code maps to a pending-review prompt.
 * It reports whether it took the failure, so callers can skip their own error path.
 */
package com.selnotro.atwork.modules.login.util

import android.app.Activity

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.modules.login.model.PendingReviewLoginPolicy

object PendingReviewLoginErrorHandler {

    @JvmStatic
    fun handle(activity: Activity, reason: NetWorkFailReason?): Boolean {
        // A null reason or an unmapped error code returns false and shows nothing.
        val prompt = reason?.let { PendingReviewLoginPolicy.promptFor(it.errorCode) } ?: return false
        activity.runOnUiThread {
            // The dialog is posted to the UI thread, and the activity may be finishing or
            // destroyed by then.
            if (activity.isFinishing || activity.isDestroyed) {
                return@runOnUiThread
            }

            AtworkAlertDialog(activity)
                .setTitleText(prompt.titleRes)
                .setContent(prompt.messageRes)
                .setBrightBtnText(prompt.actionRes)
                .hideDeadBtn()
                .show()
        }
        // True is returned once the dialog is scheduled, even if the activity check later skips
        // showing it.
        return true
    }
}
