package com.selnotro.atwork.modules.app.util

import android.widget.ImageView
import android.widget.TextView

/** Where an app's name and avatar show, and which app of which organisation (with the name to show while the app is not known). */
data class AppDisplayInfoParams(
    val tvTitle: TextView?,
    val ivAvatar: ImageView?,
    val tvSubTitle: TextView? = null,
    val appId: String? = null,
    val appAvatar: String? = null,
    val domainId: String? = null,
    val orgId: String? = null,
    val appName: String? = null
)
