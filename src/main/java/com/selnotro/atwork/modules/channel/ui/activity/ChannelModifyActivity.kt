/*
 * Hosts ChannelModifyFragment; getIntent puts every extra under the fragment's own EXTRA_ keys.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelModifyFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** A channel's name or introduction (ChannelModifyFragment). */
class ChannelModifyActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = ChannelModifyFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context?, channelId: String, canEdit: Boolean, text: String?, type: ChannelModifyFragment.DiscussionModifyType): Intent =
            Intent(context, ChannelModifyActivity::class.java)
                .putExtra(ChannelModifyFragment.EXTRA_CHANNEL_ID, channelId)
                .putExtra(ChannelModifyFragment.EXTRA_CAN_EDIT, canEdit)
                .putExtra(ChannelModifyFragment.EXTRA_TEXT, text)
                .putExtra(ChannelModifyFragment.EXTRA_MODIFY_TYPE, type.name)
    }
}
