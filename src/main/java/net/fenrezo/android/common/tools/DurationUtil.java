/*
 * Stateless static formatters that turn a count of seconds or milliseconds into either a colon
 * clock string with zero padding or a Chinese phrase of days, hours, minutes and seconds. Each
 * method stands alone. Millisecond inputs are first divided by 1000 and truncated. The total is
 * then split into units with integer division and remainders, and the branch taken depends on
 * which unit the total reaches.
 */
package net.fenrezo.android.common.tools;

/**
 * 格式化时长工具类
 */
public class DurationUtil {

    //类似[hh:mm:ss]或[00:00:00]后面的时间部分的格式化，如果不足1小时不用显示小时
    public static String smartFormatSecondsForClock(int seconds) {
        // Negative input is clamped to zero so the output never carries a minus sign, e.g. -5
        // gives "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        // The hour field appears only for totals strictly above 3600; e.g. 3661 splits into 1
        // hour, 1 minute, 1 second and prints "01:01:01".
        if (seconds > 3600) {
            int hour = seconds / 3600;
            int minute = (seconds % 3600) / 60;
            int second = (seconds % 3600) % 60;
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            int minute = seconds / 60;
            int second = seconds % 60;
            return String.format("%02d:%02d", minute, second);
        }
    }

    //时间长的用时分秒表示，否则就用分秒表示
    public static String smartFormatMillionForClockZh(long million) {
        // Milliseconds are truncated to whole seconds before splitting, so 1999 ms counts as 1
        // second.
        int totalSecond = (int) (million / 1000);
        if (totalSecond > 3600) {
            int hour = totalSecond / 3600;
            int minutes = (totalSecond % 3600) / 60;
            int second = (totalSecond % 3600) % 60;
            return String.format("%02d时%02d分%02d秒", hour, minutes, second);
        } else {
            int minutes = totalSecond / 60;
            int second = totalSecond % 60;
            return String.format("%02d分%02d秒", minutes, second);
        }
    }

    //将毫秒转化为格式化的计时，比如00:59:59
    public static String formatMillionForClock(long million) {
        // The hour field is always present, e.g. 3599999 ms is 3599 s, giving "00:59:59".
        int totalSecond = (int) (million / 1000);
        int hour = totalSecond / 3600;
        int minutes = (totalSecond % 3600) / 60;
        int second = (totalSecond % 3600) % 60;
        return String.format("%02d:%02d:%02d", hour, minutes, second);
    }

    //只显示分钟和秒
    public static String formatMillionSecondsWithMinutesAndSeconds(long million) {
        int totalSecond = (int) (million / 1000);
        // Minutes are not capped at 60, so 3900000 ms (3900 s) gives "65:00".
        int minutes = totalSecond / 60;
        int second = totalSecond % 60;
        return String.format("%02d:%02d", minutes, second);
    }


    //格式化成什么多少时分秒
    public static String formatSecondForClockFriendly(int seconds) {
        // Seconds are dropped in the day and hour branches; e.g. 90061 is 1 day with 3661 s left,
        // so 1 hour, and (90061 % 3600) / 60 = 1 minute, printing 1天1小时1分钟. Taking minutes from
        // seconds % 3600 works because a day is a whole number of hours.
        if (seconds > 86400/*3600*24天*/) {
            int day = seconds / 86400;
            int remainSeconds = seconds % 86400;
            int hour = remainSeconds / 3600;
            int minutes = (seconds % 3600) / 60;
            return String.format("%d天%d小时%d分钟", day, hour, minutes);
        } else if (seconds > 3600) {
            int hour = seconds / 3600;
            int minutes = (seconds % 3600) / 60;
            return String.format("%d小时%d分钟", hour, minutes);
        } else if (seconds >= 60) {
            int minutes = seconds / 60;
            int second = seconds % 60;
            return String.format("%d分钟%d秒", minutes, second);
        } else {
            return String.format("%d秒", seconds);
        }
    }

    // 2h3m   1d3h
    public static String formatSecondForClockFriendly3(int seconds) {
        // The thresholds here are inclusive and the sub-hour branch prints whole minutes only, so
        // 86400 gives 1天0小时0分钟 and 59 gives 0分钟.
        if (seconds >= 86400) {
            int day = seconds / 86400;
            int remainSeconds = seconds % 86400;
            int hour = remainSeconds / 3600;
            int minutes = (seconds % 3600) / 60;
            return String.format("%d天%d小时%d分钟", day, hour, minutes);
        } else if (seconds >= 3600) {
            int hour = seconds / 3600;
            int minutes = (seconds % 3600) / 60;
            return String.format("%d小时%d分钟", hour, minutes);
        } else {
            int minutes = seconds / 60;
            return String.format("%d分钟", minutes);
        }
    }

    // eg : 不足1分钟，1分钟，20分钟， 1小时20分钟， 1天20小时
    public static String formatSecondForClockFriendly4(long million) {
        // Truncates to whole minutes and shows at most the two largest units; e.g. 5400000 ms is
        // 90 minutes, giving 1小时30分钟, and 90000000 ms is 25 hours, giving 1天1小时.
        long totalSecond = million / 1000;
        long totalMinute = totalSecond / 60;
        if (totalMinute < 1) {
            return "不足1分钟";
        } else if (totalMinute < 60) {
            return totalMinute + "分钟";
        } else {
            long totalHour = totalMinute / 60;
            if (totalHour < 24) {
                long resMinute = totalMinute % 60;
                return String.format("%d小时%s", totalHour, resMinute + "分钟");
            } else {
                long day = totalHour / 24;
                long resHour = totalHour % 24;
                return String.format("%d天%s", day, resHour + "小时");
            }
        }
    }

    /**
     * Same steps as formatSecondForClockFriendly4 but keeps only the largest unit, truncating the
     * rest: 7199999 ms is 119 minutes, so 1小时.
     */
    public static String formatSecondForClockFriendly5(long million) {
        long totalSecond = million / 1000;
        long totalMinute = totalSecond / 60;
        if (totalMinute < 1) {
            return "不足1分钟";
        } else if (totalMinute < 60) {
            return totalMinute + "分钟";
        } else {
            long totalHour = totalMinute / 60;
            if (totalHour < 24) {
                return String.format("%d小时", totalHour);
            } else {
                long day = totalHour / 24;
                return String.format("%d天", day);
            }
        }
    }

    /**
     * Prints minutes and seconds without zero padding or an hour field, e.g. 125000 ms gives 2'5".
     */
    public static String formatSecondForClockFriendly6(long million) {
        long totalSeconds = million / 1000;
        long minutes = totalSeconds / 60;
        long remainSeconds = totalSeconds % 60;
        return String.format("%d'%d\"", minutes, remainSeconds);
    }

    /**
     * The hour branch drops seconds, e.g. 3725 gives 1小时2分; totals of 3600 or less show minutes
     * and seconds instead.
     */
    public static String formatSecondForCoachCardView(int seconds) {
        if (seconds > 3600) {
            int hour = seconds / 3600;
            int minutes = (seconds % 3600) / 60;
            return String.format("%d小时%d分", hour, minutes);
        } else if (seconds >= 60) {
            int minutes = seconds / 60;
            int second = seconds % 60;
            return String.format("%d分%d秒", minutes, second);
        } else {
            return String.format("%d秒", seconds);
        }
    }

    /**
     * 格式化为x小时x分钟，为0的部分不显示，不足1分钟的秒数忽略
     */
    public static String getCleanTime(int s) {
        // 直接除3600
        int hour = s / 3600;
        // Seconds below a minute are discarded, so inputs under 60, including 0, yield an empty
        // string, and 3600 yields just 1小时.
        int minute = s % 3600 / 60;

        StringBuilder builder = new StringBuilder();
        if (hour > 0) {
            builder.append(hour);
            builder.append("小时");
        }
        if (minute > 0) {
            builder.append(minute);
            builder.append("分钟");
        }
        return builder.toString();
    }
}
