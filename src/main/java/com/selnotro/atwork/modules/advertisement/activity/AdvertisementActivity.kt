/*
 * Shows the start advertisement screen: a title and a back button that closes it, inside the
 * shared titled layout.
 */
package com.selnotro.atwork.modules.advertisement.activity

import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/** The start advertisement (the domain's ads come with the advertisement part): its title. */
class AdvertisementActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the screen is already finishing after super.onCreate, no layout is set.
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.advertisement)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
    }
}
