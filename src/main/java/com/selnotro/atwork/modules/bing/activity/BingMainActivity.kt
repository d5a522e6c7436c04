package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent

/** Bings (urgent notices): the "+" menu's entry, a new bing from the user (NewBingFragmentV2). */
class BingMainActivity : NewBingActivityV2() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, BingMainActivity::class.java))
        }
    }
}
