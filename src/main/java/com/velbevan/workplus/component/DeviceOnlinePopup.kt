/*
 * A focusable, full-width pop-up whose only content is a switch. The switch starts from the stored
 * device-online mute setting in PersonalShareInfo and writes every change back at once.
 */
package com.velbevan.workplus.component

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/** The pop-up where the user turns "mute this phone while the PC is online" on or off. */
class DeviceOnlinePopup(activity: Activity) : PopupWindow(
    LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    init {
        // 16 dp in pixels, so at density 2.0 the padding is 32 px.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        val switch = Switch(activity).apply {
            id = R.id.switch_device_online_mute
            setText(R.string.device_online_mute)
            setPadding(padding, padding, padding, padding)
            isChecked = PersonalShareInfo.getInstance().isDeviceOnlineMuteMode(activity)
            // Each toggle is stored as it happens, so dismissing the pop-up needs no save step.
            setOnCheckedChangeListener { _, mute -> PersonalShareInfo.getInstance().setDeviceOnlineMuteMode(activity, mute) }
        }
        (contentView as LinearLayout).addView(switch, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // White backing for the switch; with the next line, a tap outside the pop-up dismisses it.
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        isOutsideTouchable = true
    }
}
