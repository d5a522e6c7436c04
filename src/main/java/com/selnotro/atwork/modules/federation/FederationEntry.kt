package com.selnotro.atwork.modules.federation

import android.app.Activity
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * The federation entry of the main screen's title bar. This build keeps no federation the user has
 * joined, so it says so; the federation part opens the chosen federation's main screen.
 */
fun Activity.onFederationEntryInTitleBarRoute() {
    AtworkToast.showResToast(R.string.federation_none_joined)
}
