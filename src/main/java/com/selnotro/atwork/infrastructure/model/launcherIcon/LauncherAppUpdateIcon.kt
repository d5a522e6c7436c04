package com.selnotro.atwork.infrastructure.model.launcherIcon

import android.content.Context
import com.selnotro.atwork.R

/**
 * A launcher icon plan: which icon (its code) shows from startTime to endTime, with the hints
 * shown when it starts and ends. manual: the user picked it.
 */
data class LauncherAppUpdateIcon(
    var startTime: Long = -1L,
    var endTime: Long = -1L,
    var iconCode: String = "",
    var startHint: String? = null,
    var endHint: String? = null,
    var manual: Boolean = false,
) {

    fun getShowStartHint(context: Context): String = startHint ?: context.getString(R.string.app_icon_change_tip)

    fun getShowEndHint(context: Context): String? = endHint
}
