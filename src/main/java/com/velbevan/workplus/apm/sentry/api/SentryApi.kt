/*
 * Registers an IW6sAPMApi under the service name apm-sentry and forwards each call to SentrySdk.
 * The init params are never read. A null thread flag for the Java crash test becomes true, and the
 * native crash test drops its flag.
 */
package com.velbevan.workplus.apm.sentry.api

import android.content.Context
import com.velbevan.workplus.apm.api.IW6sAPMApi
import com.velbevan.workplus.apm.api.W6sAPMInitParams
import com.velbevan.workplus.apm.sentry.sdk.SentrySdk
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(IW6sAPMApi::class, name = "apm-sentry")
class SentryApi : IW6sAPMApi {

    override fun init(ctx: Context, initParam: W6sAPMInitParams?) {
        SentrySdk.init(ctx)
    }

    override fun setUserId(key: String?) {
        SentrySdk.setUserId(key)
    }

    override fun setDeviceId(ctx: Context, key: String?) {
        SentrySdk.setDeviceId(key)
    }

    override fun testJavaCrash(runInNewThread: Boolean?) {
        SentrySdk.testJavaCrash(runInNewThread ?: true)
    }

    override fun testNativeCrash(runInNewThread: Boolean?) {
        SentrySdk.testNativeCrash()
    }

    override fun testANRCrash() {
        SentrySdk.testAnr()
    }

    /**
     * Not part of the interface, so it is reachable only through a SentryApi reference and not
     * through the W6sAPM wrapper.
     */
    fun postException(e : Throwable) {
        SentrySdk.captureException(e)
    }

}
