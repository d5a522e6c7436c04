package com.selnotro.atwork.manager.cas

import android.view.View
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor

/** The single sign-on (CAS) of a light app: its ticket address is opened before the app's page. */
object CasLoginNetService {

    fun interface OnCasLoginListener {
        fun onLogin(result: String?)
    }

    /** Opens the ticket address off the main thread, then tells the listener on the view's thread. */
    @JvmStatic
    fun login(view: View?, ticketUrl: String?, listener: OnCasLoginListener) {
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            val result = try {
                ticketUrl?.takeIf { it.isNotEmpty() }?.let { HttpURLConnectionComponent.getInstance().getHttp(it).result }
            } catch (e: Exception) {
                LogUtil.e("cas login failed: ${e.message}")
                null
            }
            view?.post { listener.onLogin(result) } ?: listener.onLogin(result)
        }
    }
}
