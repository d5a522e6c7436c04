package com.selnotro.atwork.infrastructure.plugin.map.location

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo

/** Told the answer of a Baidu location request. */
fun interface BaiduLocationListener {
    fun onResult(locationInfo: GetLocationInfo)
}
