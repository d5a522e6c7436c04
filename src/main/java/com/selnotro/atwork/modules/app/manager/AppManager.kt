package com.selnotro.atwork.modules.app.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.app.App
import java.util.concurrent.ConcurrentHashMap

/** The organisations' apps known on this device (the app store part fills them). */
object AppManager {

    private val apps = ConcurrentHashMap<String, App>()

    @JvmStatic
    fun getInstance(): AppManager = this

    /** The app of this id in that organisation as kept on this device; null when not kept. */
    fun queryAppOrNullSync(context: Context, appId: String?, orgId: String?): App? =
        apps["$orgId/$appId"]
}
