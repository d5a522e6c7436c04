package com.selnotro.atwork.infrastructure.utils;

/** Local time, and the server's time as learned from its answers. */
public class TimeUtil {

    /** Server time minus local time, ms; 0 until a server answer is seen. */
    private static volatile long sServerTimeOffset = 0;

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
}
