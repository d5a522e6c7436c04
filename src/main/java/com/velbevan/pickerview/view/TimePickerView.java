/*
 * Shows a dialog with a date picker above a 24-hour time picker, set up from a TimePickerBuilder.
 * Confirming pulls the chosen minute into the builder's start-to-end range and reports it to the
 * builder's listener. An optional button reports clearing instead.
 */
package com.velbevan.pickerview.view;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.velbevan.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/** The date-and-time picker a TimePickerBuilder made, shown as a dialog; a time out of range is brought into it. */
public class TimePickerView {

    private final TimePickerBuilder p;

    public TimePickerView(TimePickerBuilder builder) {
        this.p = builder;
    }

    public void show() {
        // Works on a copy, so moving the hour below never changes the builder's date.
        Calendar start = p.date != null ? (Calendar) p.date.clone() : Calendar.getInstance();
        if (p.date == null && p.taskSpecialDefaultHour) {
            start.set(Calendar.HOUR_OF_DAY, 18);
            start.set(Calendar.MINUTE, 0);
        }
        LinearLayout content = new LinearLayout(p.context);
        content.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = new DatePicker(p.context);
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        if (p.startDate != null) {
            datePicker.setMinDate(p.startDate.getTimeInMillis() - 1000);
        }
        if (p.endDate != null) {
            datePicker.setMaxDate(p.endDate.getTimeInMillis());
        }
        TimePicker timePicker = new TimePicker(p.context);
        timePicker.setIs24HourView(true);
        // setHour and setMinute exist from API 23; below that, the time picker keeps its own
        // starting time.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(start.get(Calendar.MINUTE));
        }
        content.addView(datePicker);
        content.addView(timePicker);
        AlertDialog.Builder dialog = new AlertDialog.Builder(p.context)
                .setView(content)
                .setCancelable(p.outSideCancelable)
                .setNegativeButton(p.cancelText, null)
                .setPositiveButton(p.submitText, (d, which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            Build.VERSION.SDK_INT >= 23 ? timePicker.getHour() : timePicker.getCurrentHour(),
                            Build.VERSION.SDK_INT >= 23 ? timePicker.getMinute() : timePicker.getCurrentMinute(), 0);
                    // Seconds and milliseconds are zeroed, so the reported time is a whole minute.
                    picked.set(Calendar.MILLISECOND, 0);
                    // The date picker limits days but not the hour, so a time outside the range is
                    // clamped. For example, with startDate today at 10:30, picking today at 10:00
                    // reports 10:30.
                    if (p.startDate != null && picked.before(p.startDate)) {
                        picked.setTimeInMillis(p.startDate.getTimeInMillis());
                    }
                    if (p.endDate != null && picked.after(p.endDate)) {
                        picked.setTimeInMillis(p.endDate.getTimeInMillis());
                    }
                    // The dialog's content layout is passed as the View argument.
                    p.selectListener.onTimeSelect(picked.getTime(), content);
                });
        // The clear button appears only when it is enabled, a time is already set and a clear
        // listener exists.
        if (p.clearBtn && p.hasValueTime && p.clearListener != null) {
            dialog.setNeutralButton(p.clearText, (d, which) -> p.clearListener.onTimeClear());
        }
        dialog.show();
    }
}
