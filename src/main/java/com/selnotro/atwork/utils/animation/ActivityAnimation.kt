package com.selnotro.atwork.utils.animation

import android.app.Activity
import android.content.Intent

/** Starts the screen without the system's transition (the caller may set its own). */
fun Activity?.startActivityByNoAnimation(intent: Intent) {
    this ?: return
    startActivity(intent)
    overridePendingTransition(0, 0)
}
