package com.velbevan.workplus.module.chat.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.chat.fragment.ServiceMainFragment

/** Hosts a service account's main page (ServiceMainFragment) for the bundle it is started with. */
class ServiceMainActivity : SingleFragmentActivity() {

    companion object {
        /** entryFrom: where the page was opened from ("EntryFromChat" from the account's chat). */
        @JvmStatic
        fun startActivity(context: Context, appBundles: AppBundles, entryFrom: String) {
            val intent = Intent(context, ServiceMainActivity::class.java)
                .putExtra("INTENT_SERVICE_APP", appBundles as java.io.Serializable)
                .putExtra("INTENT_ENTRY_FROM", entryFrom)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment = ServiceMainFragment()
}
