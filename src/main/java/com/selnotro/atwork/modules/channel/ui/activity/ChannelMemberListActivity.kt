/*
 * Hosts ChannelMemberListFragment in a single-fragment screen. startActivity puts the channel id,
 * the operation type and the member count on the intent.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelMemberListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** A channel's members (ChannelMemberListFragment): extras CHANNEL_ID, CHANNEL_OPERATION_TYPE (a CanOperationType's name) and CHANNEL_MEMBER_COUNT. */
class ChannelMemberListActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = ChannelMemberListFragment()

    /** The fragment starts the picker from this screen: its answer goes to the fragment. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment in fragment_container is looked up on each result, so the answer reaches
        // whichever instance holds the container now, including one recreated after a
        // configuration change. Nothing is forwarded when the container is empty.
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, channelId: String, operationType: String, memberCount: Int) {
            // operationType is passed as a plain string, expected to be a CanOperationType's name.
            activity.startActivity(Intent(activity, ChannelMemberListActivity::class.java)
                .putExtra("CHANNEL_ID", channelId)
                .putExtra("CHANNEL_OPERATION_TYPE", operationType)
                .putExtra("CHANNEL_MEMBER_COUNT", memberCount))
        }
    }
}
