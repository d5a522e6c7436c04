package com.velbevan.workplus.amap

import android.content.Context
import com.amap.AmapSdk

/** The AMap location SDK, started after the privacy agreement. */
class AmapLocationManager private constructor() {

    fun init(context: Context) {
        AmapSdk.initLocation(context)
    }

    companion object {
        private val instance = AmapLocationManager()

        @JvmStatic
        fun getInstance(): AmapLocationManager = instance
    }
}
