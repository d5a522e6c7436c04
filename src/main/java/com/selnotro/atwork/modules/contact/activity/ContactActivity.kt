/*
 * Shows a centred text view holding the contact item string; getIntent gives callers the intent
 * that opens this screen.
 */
package com.selnotro.atwork.modules.contact.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/** Contacts. This build shows its title; the screen itself belongs to its own part. */
class ContactActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            // The string comes from the infrastructure module's R, not the R imported above.
            text = getString(com.selnotro.atwork.infrastructure.R.string.item_contact)
            gravity = Gravity.CENTER
        })
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, ContactActivity::class.java)
    }
}
