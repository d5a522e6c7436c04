package com.selnotro.atwork.modules.bing.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragmentV2
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * A bing (extra DATA_BING_ROOM_ID), as its notice opens it: BingDetailFragmentV2 (its text, files,
 * receivers and replies; the user replies; its sender edits it from the title's "more" menu).
 */
class BingDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = BingDetailFragmentV2()
}
