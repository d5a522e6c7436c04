package com.selnotro.atwork.modules.app.service

import android.app.Activity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.infrastructure.model.app.App
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Installs and removes the user's apps on the server. */
object AppInstallOrRemoveService {

    /**
     * A shortcut app (installed for everyone by the admin) can't be removed: the user is told so.
     * Any other app is removed once the user confirms; then onDone runs.
     */
    /** Installs the bundle's app for the user; onDone runs on the main thread once the server took it. */
    fun manualInstallAppBundle(context: android.content.Context, appBundles: com.selnotro.atwork.infrastructure.model.app.AppBundles, onDone: () -> Unit) {
        val appContext = context.applicationContext
        context.getCoroutineScope().launch {
            val result = withContext(Dispatchers.IO) { AppSyncNetService.getInstance().installAppSync(appContext, appBundles.appId, appBundles.mOrgId) }
            if (result.isRequestSuccess) onDone() else AtworkToast.showResToast(R.string.request_failed)
        }
    }

    @JvmStatic
    fun alertAndManualRemoveApp(activity: Activity, app: App, onDone: () -> Unit) {
        val title = app.getTitleI18n(activity)
        if (app.isShortCut) {
            AtworkAlertDialog(activity).setTitleText(R.string.app_remove_title)
                .setContent(activity.getString(R.string.app_force_install_content, title))
                .hideDeadBtn()
                .show()
            return
        }
        AtworkAlertDialog(activity).setTitleText(R.string.app_remove_title)
            .setContent(activity.getString(R.string.app_remove_content, title))
            .setClickBrightColorListener { dialog ->
                dialog.dismiss()
                ctxApp.getCoroutineScope().launch {
                    val result = withContext(Dispatchers.IO) { AppSyncNetService.getInstance().removeAppSync(ctxApp, app.appId, app.mOrgId) }
                    if (result.isRequestSuccess) {
                        onDone()
                    } else {
                        AtworkToast.showResToast(R.string.request_failed)
                    }
                }
            }
            .show()
    }
}
