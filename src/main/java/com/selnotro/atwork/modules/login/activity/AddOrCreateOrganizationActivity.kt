package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * Joining ("ACTION_TYPE" = "ACTION_ADD_TYPE") or creating ("ACTION_CREATE_TYPE") an organisation.
 * This build shows which of the two was asked for; the organisation part fills the forms.
 */
class AddOrCreateOrganizationActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val create = intent.getStringExtra(ACTION_TYPE) == ACTION_CREATE_TYPE
        setContentView(TextView(this).apply {
            setText(if (create) R.string.create_organization else R.string.apply_organization)
            gravity = Gravity.CENTER
        })
    }

    companion object {
        const val ACTION_TYPE = "ACTION_TYPE"
        const val ACTION_CREATE_TYPE = "ACTION_CREATE_TYPE"
    }
}
