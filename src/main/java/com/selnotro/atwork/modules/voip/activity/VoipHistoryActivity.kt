package com.selnotro.atwork.modules.voip.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/** The history of voice calls, where a call starts. This build shows its title; the screen itself belongs to its own part. */
class VoipHistoryActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = getString(R.string.session_title_voip_voice)
            gravity = Gravity.CENTER
        })
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, VoipHistoryActivity::class.java)
    }
}
