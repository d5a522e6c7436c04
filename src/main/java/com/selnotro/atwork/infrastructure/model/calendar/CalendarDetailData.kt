package com.selnotro.atwork.infrastructure.model.calendar

/** A calendar the user sees: its id and owner (the user's own calendar has the user's id). */
class CalendarDetailData(val calendarId: String, val owner: Owner) {

    class Owner(val userId: String)
}
