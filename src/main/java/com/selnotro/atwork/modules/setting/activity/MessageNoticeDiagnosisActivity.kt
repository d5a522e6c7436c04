/*
 * Shows the message-notice diagnosis fragment as this screen's only content; callers start it
 * through getIntent.
 */
package com.selnotro.atwork.modules.setting.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.setting.fragment.MessageNoticeDiagnosisFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Holds the message-notice diagnosis (from the Me tab). */
class MessageNoticeDiagnosisActivity : SingleFragmentActivity() {

    /**
     * A new fragment with no arguments.
     */
    override fun createFragment(): Fragment = MessageNoticeDiagnosisFragment()

    companion object {
        // Static for Java callers; the intent carries no extras.
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, MessageNoticeDiagnosisActivity::class.java)
    }
}
