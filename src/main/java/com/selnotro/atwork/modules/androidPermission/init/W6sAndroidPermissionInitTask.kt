/*
 * When run, logs each permission the manifest requests, paired with whether it is granted now; it
 * only checks and never requests.
 */
package com.selnotro.atwork.modules.androidPermission.init

import android.content.Context
import android.content.pm.PackageManager
import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.infrastructure.utils.Logger

/** Logs at start which of the permissions the app asks for are granted, for diagnosis. */
class W6sAndroidPermissionInitTask : IInitTask {

    override val name: String = "W6sAndroidPermissionInitTask"

    override val priority: Int = 0

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = false

    override val blockSplashInit: Boolean = false

    override val needCheckPrivacyPolicy: Boolean = false

    override fun action(context: Context) {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        // requestedPermissions is null when the manifest requests none; orEmpty turns that into an
        // empty list, so the log shows [].
        val states = info.requestedPermissions.orEmpty().map {
            it to (context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED)
        }
        Logger.i("[permission]", "[permission] at start: $states")
    }
}
