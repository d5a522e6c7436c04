/*
 * Adapts a flow of App values into ServiceNoRVData rows. Each row is tagged with item type 1 and
 * passed straight on to the wrapped downstream collector.
 */
package com.selnotro.atwork.modules.serviceNoSummary

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.serviceNoSummary.data.ServiceNoRVData

import kotlinx.coroutines.flow.FlowCollector

class ServiceNoMessageAppsCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<App> {
    override suspend fun emit(value: App) {
        val data = ServiceNoRVData()

        // 1 is the service-number item type
        data.type = 1
        data.app = value

        collector.emit(data as T)
    }
}
