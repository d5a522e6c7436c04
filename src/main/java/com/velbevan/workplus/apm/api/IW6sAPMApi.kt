package com.velbevan.workplus.apm.api

import android.content.Context

/** A crash and ANR reporting SDK as a service (one per SDK, by its service name). */
interface IW6sAPMApi {

    fun init(ctx: Context, initParam: W6sAPMInitParams?)

    fun testNativeCrash(runInNewThread: Boolean?)

    fun testANRCrash()

    fun testJavaCrash(runInNewThread: Boolean?)

    fun setUserId(key: String?)

    fun setDeviceId(ctx: Context, key: String?)
}
