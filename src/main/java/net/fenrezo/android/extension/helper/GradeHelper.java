/*
 * Turns grade codes into Chinese grade labels. The string form maps "1" through "12" to fixed
 * labels and otherwise appends the grade suffix to the key unchanged. The int form builds the
 * numeral through NumberUtils and appends the same suffix.
 */
package net.fenrezo.android.extension.helper;

import net.fenrezo.android.common.tools.NumberUtils;

/**
 * description: 年级辅助类
 */
public class GradeHelper {

    public static final String GRADE_1 = "1";
    public static final String GRADE_2 = "2";
    public static final String GRADE_3 = "3";
    public static final String GRADE_4 = "4";
    public static final String GRADE_5 = "5";
    public static final String GRADE_6 = "6";
    public static final String GRADE_7 = "7";
    public static final String GRADE_8 = "8";
    public static final String GRADE_9 = "9";
    public static final String GRADE_10 = "10";
    public static final String GRADE_11 = "11";
    public static final String GRADE_12 = "12";

    public static String getGradeString(String gradeKey) {
        // A switch on a String throws NullPointerException when gradeKey is null, so callers must
        // pass a non-null key.
        switch (gradeKey) {
            case GRADE_1:
                return "一年级";
            case GRADE_2:
                return "二年级";
            case GRADE_3:
                return "三年级";
            case GRADE_4:
                return "四年级";
            case GRADE_5:
                return "五年级";
            case GRADE_6:
                return "六年级";
            case GRADE_7:
                return "七年级";
            case GRADE_8:
                return "八年级";
            case GRADE_9:
                return "九年级";
            case GRADE_10:
                return "十年级";
            case GRADE_11:
                return "十一年级";
            case GRADE_12:
                return "十二年级";
            default:
                // Unknown keys keep their own characters: "13" gives "13年级" and is not converted
                // to Chinese numerals.
                return gradeKey + "年级";
        }
    }

    /**
     * Unlike the string form, this has no fixed table; every level goes through
     * numberToChineseIgnoreOneTen.
     */
    public static String getGradeString(int citizenLevel) {
        return NumberUtils.numberToChineseIgnoreOneTen(citizenLevel) + "年级";
    }
}
