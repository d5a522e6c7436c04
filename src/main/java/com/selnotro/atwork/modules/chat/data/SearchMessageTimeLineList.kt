package com.selnotro.atwork.modules.chat.data

import com.selnotro.atwork.infrastructure.utils.TimeUtil

/**
 * The rows of a search in a chat's messages. With the time line on (the default), the rows added
 * are preceded by a day's header wherever the day changes from the row before.
 */
class SearchMessageTimeLineList<T : SearchMessageItemData> : ArrayList<T>() {

    private var needTimeLine = true

    fun setNeedTimeLine(needTimeLine: Boolean) {
        this.needTimeLine = needTimeLine
    }

    override fun addAll(elements: Collection<T>): Boolean {
        if (!needTimeLine) return super.addAll(elements)
        for (item in elements) {
            val day = dayOf(item)
            if (!item.mIsTimeLine && !item.isFreeVersionItem && (day != null && day != lastOrNull()?.let { dayOf(it) })) {
                @Suppress("UNCHECKED_CAST")
                add(SearchMessageItemData().apply { mIsTimeLine = true; mName = day; msgTime = item.msgTime } as T)
            }
            add(item)
        }
        return elements.isNotEmpty()
    }

    private fun dayOf(item: SearchMessageItemData): String? =
        if (item.isFreeVersionItem) null else TimeUtil.getStringForMillis(item.msgTime, "yyyy-MM-dd")
}
