package com.selnotro.atwork.utils

import android.content.Context
import android.text.format.DateUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import java.util.Calendar

/** Times as the lists show them. */
object TimeViewUtil {

    /** A reply row's time (as a news row's). */
    @JvmStatic
    fun getMultipartItemViewTime(context: Context, time: Long): String = getNewsSummaryItemViewTime(context, time)

    /** A chat's day header: the time of day for today, else the date with the time. */
    @JvmStatic
    fun getUserCanViewTimeInChatDetail(context: Context, time: Long): String =
        TimeUtil.getStringForMillis(time, if (DateUtils.isToday(time)) TimeUtil.getTimeFormat9(context) else TimeUtil.getTimeFormat10(context) + " " + TimeUtil.getTimeFormat9(context))

    /** A news row's time: the time of day for today, month and day this year, else the full date. */
    @JvmStatic
    fun getNewsSummaryItemViewTime(context: Context, time: Long): String {
        val pattern = when {
            DateUtils.isToday(time) -> TimeUtil.getTimeFormat9(context)
            Calendar.getInstance().apply { timeInMillis = time }.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) -> TimeUtil.getTimeFormat6(context)
            else -> TimeUtil.getTimeFormat10(context)
        }
        return TimeUtil.getStringForMillis(time, pattern)
    }

    /** A voice's length (m:ss; with hours h:mm:ss when withHour). */
    @JvmStatic
    fun getShowDuration(millis: Long, withHour: Boolean): String {
        val seconds = millis / 1000
        return if (withHour) String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        else String.format("%d:%02d", seconds / 60, seconds % 60)
    }
}
