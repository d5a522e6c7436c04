/*
 * Turns error code 208002 into a pending-review dialog with title, message and action strings; any
 * other code yields null, meaning no dialog.
 */
package com.selnotro.atwork.modules.login.model

import com.selnotro.atwork.R

object PendingReviewLoginPolicy {

    @JvmStatic
    fun promptFor(errorCode: Int): PendingReviewLoginPrompt? =
        if (errorCode == 208002) {
            PendingReviewLoginPrompt(
                titleRes = R.string.login_pending_review_title,
                messageRes = R.string.login_pending_review_message,
                actionRes = R.string.login_pending_review_known
            )
        } else {
            null
        }
}
