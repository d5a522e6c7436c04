/*
 * Lists a favourite's tags as plain text, one tag per line, in a single TextView titled with the
 * tag string. The favourite comes from the ARGUMENT_FAVORITE extra that getIntent sets.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity
import com.w6s.model.favorite.Favorite

/** A favourite's tags (the extra ARGUMENT_FAVORITE's), one a line. */
class FavoriteTagsActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is cast without a null check, so the screen must be started with the intent
        // from getIntent.
        val favorite = intent.getSerializableExtra("ARGUMENT_FAVORITE") as Favorite
        setTitle(R.string.tag)
        setContentView(TextView(this).apply { text = favorite.tags.joinToString("\n") })
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context, favorite: Favorite): Intent =
            Intent(context, FavoriteTagsActivity::class.java).putExtra("ARGUMENT_FAVORITE", favorite)
    }
}
