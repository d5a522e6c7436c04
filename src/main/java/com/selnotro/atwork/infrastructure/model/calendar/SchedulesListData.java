package com.selnotro.atwork.infrastructure.model.calendar;

import java.io.Serializable;

/** A schedule as its detail screen is opened with it (dates "yyyy-MM-dd", times "HH:mm"). */
public class SchedulesListData implements Serializable {
    public String scheduleId = "";
    public String summary = "";
    public String beginDate = "";
    public String endDate = "";
    public String beginTime = "";
    public String endTime = "";
    public String location = "";
    public String description = "";
    /** The day of the reminder that opened it, when a reminder did. */
    public String notifyDate = "";
}
