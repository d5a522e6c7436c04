/*
 * One list row: an optional app plus a row type, which defaults to 1 (app row); the fragment sets
 * 7 for its footer row.
 */
package com.selnotro.atwork.modules.serviceNoSummary.data

import com.selnotro.atwork.infrastructure.model.app.App
import com.google.gson.annotations.SerializedName

/**
 * 服务号数据 根据不同type显示不同item
 */
class ServiceNoRVData() {

    companion object

    internal var app: App? = null

    /**
     * RV item类型
     * 1.服务号列表item
     * 7.footer
     */
    @SerializedName("type")
    internal var type: Int = 1

    fun getType(): Int {
        return type
    }
}
