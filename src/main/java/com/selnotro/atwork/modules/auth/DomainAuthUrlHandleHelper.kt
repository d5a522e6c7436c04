package com.selnotro.atwork.modules.auth

import android.content.Context
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import java.io.File

/** Where a light app's address points on the device: a local:// address is a file of its offline package. */
object DomainAuthUrlHandleHelper {

    private const val LOCAL = "local://"

    /** A local:// address as a file address in the package's release folder; any other address as it is. */
    @JvmStatic
    fun findLocalUrl(context: Context?, url: String, appBundle: AppBundles?, localReleaseDataPath: String?): String {
        if (!url.lowercase().startsWith(LOCAL) || localReleaseDataPath.isNullOrEmpty()) {
            return url
        }
        return "file://" + File(localReleaseDataPath, url.substring(LOCAL.length)).path
    }
}
