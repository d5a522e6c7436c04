package com.selnotro.atwork.modules.aboutatwork.activity

import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/** The app's upgrade screen (the upgrade check comes with the about part): its title. */
class AppUpgradeActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.app_upgrade)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
    }
}
