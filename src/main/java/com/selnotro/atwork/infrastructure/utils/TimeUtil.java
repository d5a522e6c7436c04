package com.selnotro.atwork.infrastructure.utils;

/** Local time, and the server's time as learned from its answers. */
public class TimeUtil {

    /** Server time minus local time, ms; 0 until a server answer is seen. */
    private static volatile long sServerTimeOffset = 0;

    /** A play time in milliseconds as "mm:ss" (an hour or more as "h:mm:ss"). */
    public static String generateTime(int millis) {
        int seconds = millis / 1000;
        return seconds >= 3600 ? String.format(java.util.Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(java.util.Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Whether an expiry time (ms; 0: none set) lies before now. */
    public static boolean isOverdueDate(long now, long expiredTime) {
        return expiredTime > 0 && now > expiredTime;
    }

    /** Two times on the same calendar day (the device's time zone). */
    public static boolean isSameDate(long time0, long time1) {
        java.util.Calendar a = java.util.Calendar.getInstance();
        a.setTimeInMillis(time0);
        java.util.Calendar b = java.util.Calendar.getInstance();
        b.setTimeInMillis(time1);
        return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR) && a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** Orders two times, earlier first. */
    public static int compareTo(long time0, long time1) {
        return Long.compare(time0, time1);
    }

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    /** The time as text in the given pattern, in the device's time zone. */
    public static String getStringForMillis(long millis, String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(millis));
    }

    public static long getServerTimeInMills() {
        return System.currentTimeMillis() + sServerTimeOffset;
    }

    /** The server's time at the given local time, as "yyyy-MM-dd HH:mm:ss". */
    public static String getServerTimeBasic(long localMillis) {
        return getStringForMillis(localMillis + sServerTimeOffset, "yyyy-MM-dd HH:mm:ss");
    }

    /** Records the server's clock from an answer it sent now. */
    public static void updateServerTime(long serverTimeMillis) {
        sServerTimeOffset = serverTimeMillis - System.currentTimeMillis();
    }

    /** The date with its year, and the time to the second ("yyyy-MM-dd HH:mm:ss"). */
    public static String getTimeFormat2(android.content.Context context) {
        return "yyyy-MM-dd HH:mm:ss";
    }

    /** Day and time ("yyyy-MM-dd HH:mm"). */
    public static String getTimeFormat3(android.content.Context context) {
        return "yyyy-MM-dd HH:mm";
    }

    /** The date with its year ("yyyy-MM-dd"), as a discussion's making shows. */
    public static String getTimeFormat1(android.content.Context context) {
        return "yyyy-MM-dd";
    }

    /** The time that many days ago, in milliseconds. */
    public static long getTimeInMillisDaysBefore(int days) {
        return getCurrentTimeInMillis() - days * 24L * 60 * 60 * 1000;
    }

    /** Month, day and time ("MM-dd HH:mm"), for a time of this year. */
    public static String getTimeFormat6(android.content.Context context) {
        return "MM-dd HH:mm";
    }

    /** The date with its year and the time, in the chat's style ("yyyy/MM/dd HH:mm"). */
    public static String getTimeFormat8(android.content.Context context) {
        return "yyyy/MM/dd HH:mm";
    }

    /** The time of day ("HH:mm"). */
    public static String getTimeFormat9(android.content.Context context) {
        return "HH:mm";
    }

    /** The date with its year ("yyyy-MM-dd"). */
    public static String getTimeFormat12(android.content.Context context) {
        return "yyyy-MM-dd";
    }

    /** The date with its year and the time ("yyyy-MM-dd HH:mm"). */
    public static String getTimeFormat10(android.content.Context context) {
        return "yyyy-MM-dd HH:mm";
    }

    /** "今天", "明天" or "后天" for a date today or one or two days on, "年份不同" for another year, else "". */
    public static String getToday(java.util.Date date) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTime(date);
        java.util.Calendar now = java.util.Calendar.getInstance();
        if (day.get(java.util.Calendar.YEAR) != now.get(java.util.Calendar.YEAR)) {
            return "年份不同";
        }
        int ahead = day.get(java.util.Calendar.DAY_OF_YEAR) - now.get(java.util.Calendar.DAY_OF_YEAR);
        return ahead == 0 ? "今天" : ahead == 1 ? "明天" : ahead == 2 ? "后天" : "";
    }
}
