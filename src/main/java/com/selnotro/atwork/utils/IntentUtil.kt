package com.selnotro.atwork.utils

/** How a screen opened from a list shows that it is loading. */
object IntentUtil {
    const val LOADING_RHYTHM_NONE = 0
    const val LOADING_RHYTHM_LOADING_DIALOG = 1
}
