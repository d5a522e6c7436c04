package com.selnotro.atwork.utils.animation

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

private const val DURATION_MILLIS = 250L

/** Slides the view up from below its place (a half-screen page opening). */
fun startByPushAnimation(view: View) {
    view.translationY = view.resources.displayMetrics.heightPixels.toFloat()
    view.animate().translationY(0f).setDuration(DURATION_MILLIS).start()
}

/** Slides the view down out of sight, then closes its screen (without calling its finish() again). */
fun finishByPullAnimation(view: View) {
    var context = view.context
    while (context !is Activity && context is ContextWrapper) context = context.baseContext
    val activity = context as? Activity ?: return
    view.animate().translationY(view.resources.displayMetrics.heightPixels.toFloat()).setDuration(DURATION_MILLIS)
        .withEndAction { activity.finishAndRemoveTask() }.start()
}
