/*
 * Hosts the bing editor. startActivity packs the source info and the preselected contacts into the
 * intent, and createFragment makes NewBingFragmentV2. onActivityResult passes every result on to
 * the fragment in the container.
 */
package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo
import com.selnotro.atwork.modules.bing.fragment.NewBingFragmentV2
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * The screen of a new bing, or of a bing edited (its source info names the bing): NewBingFragmentV2,
 * which hears the pickers it opens through this screen.
 */
open class NewBingActivityV2 : SingleFragmentActivity() {

    override fun createFragment(): Fragment = NewBingFragmentV2()

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of pickers started from the activity arrive here rather than at the fragment, so
        // they are forwarded by hand. The fragment receives every request code.
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val DATA_BING_SOURCE_INFO = "DATA_BING_SOURCE_INFO"
        const val DATA_BING_SELECT_MEMBERS = "DATA_BING_SELECT_MEMBERS"

        @JvmStatic
        fun startActivity(context: Context, sourceInfo: BingSourceInfo, selectedContacts: ArrayList<out ShowListItem>) {
            // Only the contacts that are Parcelable are put in; others are dropped. For example, 3
            // selected contacts with one not Parcelable send 2.
            val intent = Intent(context, NewBingActivityV2::class.java)
                .putExtra(DATA_BING_SOURCE_INFO, sourceInfo)
                .putParcelableArrayListExtra(DATA_BING_SELECT_MEMBERS, ArrayList(selectedContacts.filterIsInstance<Parcelable>()))
            context.startActivity(intent)
        }
    }
}
