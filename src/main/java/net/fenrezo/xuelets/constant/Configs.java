/*
 * Holds app-wide switches and limits; every field is static final, so the primitive constants are
 * inlined where they are used and only take effect after a rebuild.
 */
package net.fenrezo.xuelets.constant;

import android.graphics.Point;

//配置信息
public class Configs {
    public static final boolean isJifen = true;
    public static final int MAX_TRY_TIME = 3;

    public static final boolean isDebug = false;
    public static final boolean device_information = false;
    public static final boolean third_video_player = false;
    public static final boolean noPush = false;

    public static final boolean nine_18_dt_yun_education = true;
    public static final boolean nine_25_dt_yun_homework = true;
    public static final boolean im_added = true;

    //活动图片大小
    public static final Point huodongImgSize = new Point(710, 284);
}
