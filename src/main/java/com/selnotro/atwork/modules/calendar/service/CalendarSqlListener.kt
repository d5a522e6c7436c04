package com.selnotro.atwork.modules.calendar.service

/** Told the result of a query of the calendars kept on the device, or why it failed. */
interface CalendarSqlListener<T> {
    fun onError(msg: String)
    fun onResult(result: T)
}
