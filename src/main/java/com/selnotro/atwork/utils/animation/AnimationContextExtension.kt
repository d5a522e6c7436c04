package com.selnotro.atwork.utils.animation

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Starts the screen from any context, without the system's transition when the context is a screen. */
fun startActivityByNoAnimation(context: Context, intent: Intent) {
    if (context is Activity) {
        (context as Activity?).startActivityByNoAnimation(intent)
    } else {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
