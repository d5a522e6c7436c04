package com.velbevan.pickerview.builder;

import android.content.Context;
import android.view.View;

import com.velbevan.pickerview.view.TimePickerView;

import java.util.Calendar;
import java.util.Date;

/** Sets up a date-and-time picker: the time shown, the range, the button texts; build2 makes it. */
public class TimePickerBuilder {

    /** Told the time picked. */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /** Told that the user cleared the time. */
    public interface OnTimeClearListener {
        void onTimeClear();
    }

    public final Context context;
    public final OnTimeSelectListener selectListener;
    public final OnTimeClearListener clearListener;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String cancelText;
    public String submitText;
    public final String clearText;
    public boolean outSideCancelable = true;
    public boolean cyclic;
    public boolean[] type = {true, true, true, true, true, false};
    public boolean taskSpecialDefaultHour;
    public boolean hasValueTime;
    public boolean clearBtn;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this(context, listener, null);
    }

    public TimePickerBuilder(Context context, OnTimeSelectListener listener, OnTimeClearListener clearListener) {
        this.context = context;
        this.selectListener = listener;
        this.clearListener = clearListener;
        this.clearText = context.getString(com.selnotro.atwork.R.string.task_time_clear);
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /** The earliest and the latest time that may be picked. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /** Which of year, month, day, hour, minute, second are picked. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /** With no time given, the picker starts at 18:00. */
    public TimePickerBuilder setTaskSpecialDefaultHour(boolean special) {
        taskSpecialDefaultHour = special;
        return this;
    }

    /** A time is set already (so there is one to clear). */
    public TimePickerBuilder showHasValueTime(boolean hasValue) {
        hasValueTime = hasValue;
        return this;
    }

    public TimePickerBuilder showClearBtn(boolean show) {
        clearBtn = show;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }

    public TimePickerView build2() {
        return new TimePickerView(this);
    }
}
