/*
 * Shows one favourite. getIntent puts the caller's Favorite under ARGUMENT_FAVORITE, and
 * createFragment passes it on under the same key as the argument of the hosted
 * FavoriteDetailFragment.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.favorite.fragment.FavoriteDetailFragment
import com.w6s.model.favorite.Favorite

/** One favourite's detail (FavoriteDetailFragment), for the favourite of the extra ARGUMENT_FAVORITE. */
class FavoriteDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = FavoriteDetailFragment().apply {
        // If the extra is missing, the key holds a null entry rather than being absent.
        arguments = Bundle().apply { putSerializable("ARGUMENT_FAVORITE", intent.getSerializableExtra("ARGUMENT_FAVORITE")) }
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context, favorite: Favorite): Intent =
            Intent(context, FavoriteDetailActivity::class.java).putExtra("ARGUMENT_FAVORITE", favorite)
    }
}
