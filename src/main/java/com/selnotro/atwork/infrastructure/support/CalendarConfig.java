package com.selnotro.atwork.infrastructure.support;

/** Schedules: whether the app offers its calendar. */
public class CalendarConfig extends BaseConfig {

    public boolean enable = true;
}
