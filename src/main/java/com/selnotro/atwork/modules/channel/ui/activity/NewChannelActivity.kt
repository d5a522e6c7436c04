/*
 * Hosts NewChannelFragment in a single-fragment screen; startActivity takes any Context and adds
 * no extras.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.channel.ui.fragment.NewChannelFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Creating a channel (NewChannelFragment). */
class NewChannelActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = NewChannelFragment()

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, NewChannelActivity::class.java))
        }
    }
}
