package com.velbevan.workplus.amap

import android.content.Context
import com.amap.AmapSdk

/** The AMap map SDK, started after the privacy agreement. */
class AmapManager private constructor() {

    fun init(context: Context) {
        AmapSdk.initMap(context)
    }

    companion object {
        private val instance = AmapManager()

        @JvmStatic
        fun getInstance(): AmapManager = instance
    }
}
