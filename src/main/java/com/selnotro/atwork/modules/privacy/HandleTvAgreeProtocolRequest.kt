package com.selnotro.atwork.modules.privacy

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes

/** The "I have read and agree" line of a screen: its views, texts and what a tick on the box does. */
class HandleTvAgreeProtocolRequest(
    val tv: TextView,
    val ivCheck: ImageView,
    val vTvParent: View,
    @StringRes val protocolTip: Int,
    @StringRes val policyServiceTip: Int,
    @StringRes val policyPrivacyTip: Int,
    val ivCheckOnClick: (Boolean) -> Unit,
)
