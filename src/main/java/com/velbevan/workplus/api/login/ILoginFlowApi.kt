package com.velbevan.workplus.api.login

import com.velbevan.workplus.api.login.lifecycle.ILoginLifecycleObserver
import com.velbevan.workplus.api.login.spi.ILoginFlowProvider

/** The login module as a service: its flow steps and its login/logout events. */
interface ILoginFlowApi {

    fun registerLoginLifecycleObserver(lifecycleKey: String, observer: ILoginLifecycleObserver)

    fun registerLoginFlowProvider(key: String, provider: ILoginFlowProvider)
}
