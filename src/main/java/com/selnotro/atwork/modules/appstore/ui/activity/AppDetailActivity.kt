/*
 * Opens an app's detail: startActivity puts the bundle into the intent, and createFragment gives
 * the whole extras Bundle to AppDetailFragment as its arguments.
 */
package com.selnotro.atwork.modules.appstore.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.appstore.ui.fragment.AppDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Hosts an app's detail (AppDetailFragment) for the bundle it is started with. */
class AppDetailActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context, appBundles: AppBundles) {
            val intent = Intent(context, AppDetailActivity::class.java)
                .putExtra(AppBundles::class.java.toString(), appBundles as android.os.Parcelable)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment = AppDetailFragment().apply { arguments = intent.extras }
}
