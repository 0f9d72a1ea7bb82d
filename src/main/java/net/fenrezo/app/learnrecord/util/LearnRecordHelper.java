/*
 * Static helpers that turn learning-record values into display text or resources. They cover rank
 * codes to titles, second counts to day, hour or minute strings, percentage rates to star counts
 * and mastery labels, relative rank to an image, and timestamps to labels by period type.
 */
package net.fenrezo.app.learnrecord.util;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.learnrecord.R;

public class LearnRecordHelper {

    public static final int LEVEL_ZHUANG_YUAN = 1;
    public static final int LEVEL_JIN_SHI = 2;
    public static final int LEVEL_JU_REN = 3;
    public static final int LEVEL_XIU_CAI = 4;
    public static final int LEVEL_SHU_TONG = 5;

    /**
     * Matches the string codes "1" to "4". Any other code, including "5", gives the lowest title.
     * A null argument makes the string switch throw NullPointerException.
     */
    public static String getRankLeveDesc(String rankLevel) {
        switch (rankLevel) {
            case "1":
                return "状元";
            case "2":
                return "进士";
            case "3":
                return "举人";
            case "4":
                return "秀才";
            default:
                return "童生";
        }
    }

    /**
     * Takes seconds and divides them by 86,400. The replace removes a ".0", so 86,400 gives 1.0
     * and then "1", while 43,200 stays "0.5".
     */
    public static String getDay(int time) {
        return String.valueOf(ConvertUtil.toFloatWithPoint(time / (float) TimeUnit.HOURS.toSeconds(24), 1)).replace(".0", "");
    }

    /**
     * Seconds divided by 3,600; for example 5,400 gives "1.5" and 7,200 gives "2".
     */
    public static String getHour(int time) {
        return String.valueOf(ConvertUtil.toFloatWithPoint(time / (float) TimeUnit.MINUTES.toSeconds(60), 1)).replace(".0", "");
    }

    /**
     * Seconds divided by 60; for example 90 gives "1.5" and 120 gives "2".
     */
    public static String getMinute(int time) {
        return String.valueOf(ConvertUtil.toFloatWithPoint(time / (float) TimeUnit.MINUTES.toSeconds(1), 1)).replace(".0", "");
    }


    /**
     * Below 75 gives 1 star, 75 to 89 gives 2, and 90 or more gives 3. So 80 gives 2, and negative
     * rates still give 1.
     */
    public static int getRatingBarStar(int rate) {
        if (rate < 75) {
            return 1;
        } else if (rate < 90) {
            return 2;
        }
        return 3;
    }

    /**
     * Uses the same bands as getRatingBarStar, so the label and star count always agree for the
     * same rate.
     */
    public static String getRatingBarDesc(int rate) {
        if (rate < 75) {
            return "未掌握";
        } else if (rate < 90) {
            return "掌握";
        }
        return "掌握优秀";
    }

    /**
     * Only 0, 1 and 2 pick their own image. Any other value, negative ones included, gives the
     * last image.
     */
    public static int getCurrentRankImage(int relativeRank) {
        if (relativeRank == 0) {
            return R.mipmap.lr_improve_basic_bronze_anim;
        } else if (relativeRank == 1) {
            return R.mipmap.lr_improve_basic_sliver_anim;
        } else if (relativeRank == 2) {
            return R.mipmap.lr_improve_basic_gold_anim;
        } else {
            return R.mipmap.lr_improve_basic_gold_anim_max;
        }

    }

    /**
     * Type 1 shows "今日" for today or the date as MM/dd. Type 2 passes the week helper one day
     * before now as its second time. Type 3 shows the month alone. Any other type returns "".
     */
    public static String dateToShowString(long date, int dateType) {
        if (dateType == 1) {
            if (DateTimeUtil.isSameDay(date, System.currentTimeMillis())) {
                return "今日";
            } else {
                return DateTimeUtil.dateToString(new Date(date), "MM/dd");
            }
        } else if (dateType == 2) {
            return DateTimeUtil.getWeekString(date, System.currentTimeMillis() - 1000 * 60 * 60 * 24, "MM/dd");
        } else if (dateType == 3) {
            return DateTimeUtil.dateToString(new Date(date), "MM");
        }
        return "";
    }

}
