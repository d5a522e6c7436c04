package com.selnotro.atwork.infrastructure.model.calendar;

/** A row of a schedule's attachment list: its title. */
public interface SchedulesMediaFollow {
    String getTitle();
}
