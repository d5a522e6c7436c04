package com.velbevan.workplus.api

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.app.Widget

/** The app-extension module's service: the plug-in widgets offered on a file, and a tap on one. */
interface IAppExtensionApi {

    val appWidget: List<Widget>?

    fun handleClickWidget(activity: Activity, widget: Widget)
}
