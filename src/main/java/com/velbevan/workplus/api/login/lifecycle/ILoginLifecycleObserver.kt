/*
 * Registered under a key with ILoginFlowApi; receives each login event.
 */
package com.velbevan.workplus.api.login.lifecycle

interface ILoginLifecycleObserver {

    fun onChanged(event: LoginLifecycleEvent)
}
