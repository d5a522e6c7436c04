/*
 * Implements the APM interface with no backing SDK. init only writes an info log line, and every
 * other method, including the crash tests and the user and device id setters, does nothing.
 */
package com.velbevan.workplus.apm

import android.content.Context
import com.velbevan.workplus.apm.api.IW6sAPMApi
import com.velbevan.workplus.apm.api.W6sAPMInitParams
import com.selnotro.atwork.infrastructure.utils.LogUtil

class NoAPM : IW6sAPMApi {

    override fun init(ctx: Context, initParam: W6sAPMInitParams?) {
        LogUtil.i("[apm][no] init nothing")
    }

    override fun testNativeCrash(runInNewThread: Boolean?) {
    }

    override fun testANRCrash() {
    }

    override fun testJavaCrash(runInNewThread: Boolean?) {
    }

    override fun setUserId(key: String?) {
    }

    override fun setDeviceId(ctx: Context, key: String?) {
    }

}
