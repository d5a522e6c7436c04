package com.selnotro.atwork.modules.clickStatistics

import com.selnotro.atwork.infrastructure.model.clickStatistics.Type

/** How often the user opened each thing (an app by its bundle id), for the most used lists. */
object ClickStatisticsManager {

    private val counts = HashMap<String, Int>()

    @Synchronized
    fun updateClick(id: String, type: Type) {
        val key = "${type.name}:$id"
        counts[key] = (counts[key] ?: 0) + 1
    }
}
