package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.bing.fragment.BingReadUnreadFragmentV2
import com.selnotro.atwork.support.SingleFragmentActivity

/** A bing's receivers, who confirmed it and who not yet (BingReadUnreadFragmentV2; extra DATA_BING_ROOM_ID). */
class BingReadUnreadActivityV2 : SingleFragmentActivity() {

    override fun createFragment(): Fragment = BingReadUnreadFragmentV2()

    /** The fragment starts the picker from this screen, so its answer is handed on to the fragment. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context, bingId: String) {
            context.startActivity(Intent(context, BingReadUnreadActivityV2::class.java).putExtra("DATA_BING_ROOM_ID", bingId))
        }
    }
}
