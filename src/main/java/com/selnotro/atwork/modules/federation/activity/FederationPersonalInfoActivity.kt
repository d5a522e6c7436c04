/*
 * Shows a federation user's profile. getIntent stores the FederationUser under
 * DATA_FEDERATION_USER. onCreate reads it back, sets a fixed title and adds one centred TextView
 * into the layout's fragment container.
 */
package com.selnotro.atwork.modules.federation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.support.AtworkBaseActivity

/** A federation user's profile: their name and their federation. */
class FederationPersonalInfoActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        // The cast is to a non-null type, so the extra must be present; getIntent is how callers
        // supply it.
        val user = intent.getSerializableExtra(DATA_FEDERATION_USER) as FederationUser
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.federation_personal_info)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        findViewById<FrameLayout>(R.id.fragment_container).addView(TextView(this).apply {
            id = R.id.tv_federation_user_name
            gravity = Gravity.CENTER
            // Two lines: the user's title above their federation id, e.g. title "Ann" in
            // federation "f1" shows "Ann" then "f1".
            text = "${user.title}\n${user.federationId}"
        })
    }

    companion object {
        const val DATA_FEDERATION_USER = "DATA_FEDERATION_USER"

        @JvmStatic
        fun getIntent(context: Context?, user: FederationUser): Intent =
            Intent(context, FederationPersonalInfoActivity::class.java).putExtra(DATA_FEDERATION_USER, user)
    }
}
