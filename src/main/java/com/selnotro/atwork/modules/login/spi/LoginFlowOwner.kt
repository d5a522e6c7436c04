package com.selnotro.atwork.modules.login.spi

import android.content.Context
import com.selnotro.atwork.modules.login.lifecycle.LoginLifecycleOwner
import com.velbevan.workplus.api.login.ILoginFlowApi
import com.velbevan.workplus.api.login.lifecycle.ILoginLifecycleObserver
import com.velbevan.workplus.api.login.spi.ILoginFlowProvider
import com.velbevan.workplus.api.login.spi.LoginChainResult

/**
 * The login module as a service: other modules put steps into the login (run in the order they
 * registered, before the login request) and watch its events.
 */
object LoginFlowOwner : ILoginFlowApi {

    private val providers = LinkedHashMap<String, ILoginFlowProvider>()

    override fun registerLoginFlowProvider(key: String, provider: ILoginFlowProvider) {
        synchronized(providers) { providers[key] = provider }
    }

    override fun registerLoginLifecycleObserver(lifecycleKey: String, observer: ILoginLifecycleObserver) {
        LoginLifecycleOwner.registerObserver(lifecycleKey, observer)
    }

    /** Runs the steps until one interrupts; its key is the interruption reason. */
    suspend fun loginChain(context: Context, loginUsername: String?, password: String?): LoginChainResult {
        val steps = synchronized(providers) { providers.entries.toList() }
        for ((key, provider) in steps) {
            if (provider.loginChain(context, loginUsername, password).interrupted) {
                return LoginChainResult(true, key)
            }
        }
        return LoginChainResult(false)
    }

    /** Whether a step takes the login's failure as its own (it told the user why itself): no other message then. */
    fun actionFailOnFlowEnd(httpResultRaw: String?): Boolean =
        synchronized(providers) { providers.values.toList() }.any { it.actionFailOnFlowEnd(httpResultRaw ?: "") }
}
