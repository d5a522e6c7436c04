/*
 * Shows the call title in the shared titled-container layout, with a back button that closes the
 * screen; the container stays empty.
 */
package com.selnotro.atwork.modules.voip.activity.agora

import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/** The call screen (calls come with the VoIP part): its title. */
class AgoraCallActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing is set up when the activity is already finishing.
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.voip_call)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
    }
}
