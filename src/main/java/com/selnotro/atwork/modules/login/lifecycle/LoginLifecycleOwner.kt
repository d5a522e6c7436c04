package com.selnotro.atwork.modules.login.lifecycle

import com.velbevan.workplus.api.login.lifecycle.ILoginLifecycleObserver
import com.velbevan.workplus.api.login.lifecycle.LoginLifecycleEvent

/** Tells the modules that watch the login each of its events (one observer per key). */
object LoginLifecycleOwner {

    private val observers = LinkedHashMap<String, ILoginLifecycleObserver>()

    fun registerObserver(lifecycleKey: String, observer: ILoginLifecycleObserver) {
        synchronized(observers) { observers[lifecycleKey] = observer }
    }

    @JvmStatic
    fun changeEvent(event: LoginLifecycleEvent) {
        synchronized(observers) { observers.values.toList() }.forEach { it.onChanged(event) }
    }
}
