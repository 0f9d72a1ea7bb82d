/*
 * Carries the look of an endless-continent screen as a Serializable value: a large background
 * image URL, background and title colour strings, a small image URL and a season number. It is
 * filled field by field or copied from a RE_SubjectIslandList.WrapperBean. The string constants
 * are key names; no code here reads or writes them.
 */
package net.fenrezo.android.common.endless;

import java.io.Serializable;

public class EndlessContinentActivityParam implements Serializable {
    public static final String ENDLESS_BG_BIG = "ENDLESS_BG_BIG";

    /**
     * 背景颜色
     */
    public static final String ENDLESS_BG_COLOR_VALUE = "ENDLESS_BG_COLOR_VALUE";
    /**
     * 小图标
     */
    public static final String ENDLESS_BG_SMALL_ANDROID = "ENDLESS_BG_SMALL_ANDROID";
    /**
     * 标题的颜色
     */
    public static final String ENDLESS_TITLE_COLOR_VALUE = "ENDLESS_TITLE_COLOR_VALUE";
    /**
     * 赛季标识
     */
    public static final String ENDLESS_SEASON_ID_KEY = "ENDLESS_SEASON_ID_KEY";
    public String endlessBGBig;
    public String endlessBGColorValue;
    public String endlessBGSmallAndroid;
    public String endlessTitleColorValue;
    /**
     * Raw season number; EndlessResourceHelper caps it at 3 when it reads it.
     */
    public int seasonIdKey;

    public EndlessContinentActivityParam() {

    }

    /**
     * Copies the five matching style fields from the bean and leaves the rest, such as
     * subjectList, behind. A null bean throws NullPointerException here.
     */
    public EndlessContinentActivityParam(RE_SubjectIslandList.WrapperBean wrapperBean) {
        this.endlessBGBig = wrapperBean.endlessBGBig;
        this.endlessBGColorValue = wrapperBean.endlessBGColorValue;
        this.endlessBGSmallAndroid = wrapperBean.endlessBGSmallAndroid;
        this.endlessTitleColorValue = wrapperBean.endlessTitleColorValue;
        this.seasonIdKey = wrapperBean.seasonIdKey;
    }

    public EndlessContinentActivityParam(String endlessBGBig,
                                         String endlessBGColorValue,
                                         String endlessBGSmallAndroid,
                                         String endlessTitleColorValue,
                                         int seasonIdKey) {
        this.endlessBGBig = endlessBGBig;
        this.endlessBGColorValue = endlessBGColorValue;
        this.endlessBGSmallAndroid = endlessBGSmallAndroid;
        this.endlessTitleColorValue = endlessTitleColorValue;
        this.seasonIdKey = seasonIdKey;
    }
}
