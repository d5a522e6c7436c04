/*
 * Shows the favourites list: a single-fragment screen whose only fragment is FavoriteFragment.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.favorite.fragment.FavoriteFragment

/** The user's favourites (FavoriteFragment). */
class FavoriteActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = FavoriteFragment()

    companion object {
        // Static for Java callers; the intent carries no extras.
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, FavoriteActivity::class.java)
    }
}
