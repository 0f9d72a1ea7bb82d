// Stand-in for kk PlayerBase's TimeUtil: formats play positions in ms as mm:ss, or HH:mm:ss from one hour on.
package com.kk.taurus.playerbase.utils;

import java.util.Locale;

public class TimeUtil {
    public static final String TIME_FORMAT_01 = "%02d:%02d";
    public static final String TIME_FORMAT_02 = "%02d:%02d:%02d";

    public static String getFormat(long duration) {
        return duration >= 3600 * 1000L ? TIME_FORMAT_02 : TIME_FORMAT_01;
    }

    public static String getTime(String format, long time) {
        if (format == null) {
            format = getFormat(time);
        }
        long seconds = Math.max(0, time) / 1000;
        if (TIME_FORMAT_02.equals(format)) {
            return String.format(Locale.US, format, seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, format, seconds / 60, seconds % 60);
    }
}
