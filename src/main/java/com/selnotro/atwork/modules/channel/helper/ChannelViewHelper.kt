package com.selnotro.atwork.modules.channel.helper

import android.app.Activity
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.adapter.CanOperationType
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog

/** Pop-ups of the channel screens. */
object ChannelViewHelper {

    /**
     * The member list's "more" choices, by what the user may do (a CanOperationType's name): add
     * members (0), and when they may also remove them, pick members to remove (1).
     */
    @JvmStatic
    fun createChannelAllMembersMorePopup(activity: Activity, operationType: String, fragment: Fragment, dialog: WorkplusBottomPopDialog?) {
        dialog ?: return
        val choices = when (operationType) {
            CanOperationType.CanAddAndRemove.name -> arrayOf(activity.getString(R.string.channel_member_invite), activity.getString(R.string.channel_member_remove))
            CanOperationType.OnlyCanAdd.name -> arrayOf(activity.getString(R.string.channel_member_invite))
            else -> return
        }
        dialog.refreshData(*choices)
        dialog.show(fragment.parentFragmentManager, "CHANNEL_MEMBERS_MORE")
    }
}
