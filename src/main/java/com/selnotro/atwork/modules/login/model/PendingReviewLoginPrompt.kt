/*
 * String resources for the pending-review dialog's title, message and action label.
 */
package com.selnotro.atwork.modules.login.model

import androidx.annotation.StringRes

data class PendingReviewLoginPrompt(
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int,
    @StringRes val actionRes: Int
)
