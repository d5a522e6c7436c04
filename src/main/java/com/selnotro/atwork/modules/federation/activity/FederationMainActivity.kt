/*
 * Shows a federation's main screen. getIntent puts the Federation under DATA_FEDERATION, and
 * onCreate reads it back to title the bar, whose back button closes the screen.
 */
package com.selnotro.atwork.modules.federation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.support.AtworkBaseActivity

/** The main screen of a federation (its chats come with the federation part): its name as the title. */
class FederationMainActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        // An intent without the extra yields null here, and the title is then left empty instead
        // of failing.
        val federation = intent.getSerializableExtra(DATA_FEDERATION) as Federation?
        findViewById<TextView>(R.id.title_bar_common_title).text = federation?.name
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
    }

    companion object {
        /**
         * The key that getIntent writes and onCreate reads; both sides must use this same
         * constant.
         */
        const val DATA_FEDERATION = "DATA_FEDERATION"

        @JvmStatic
        fun getIntent(context: Context, federation: Federation): Intent =
            Intent(context, FederationMainActivity::class.java).putExtra(DATA_FEDERATION, federation)
    }
}
