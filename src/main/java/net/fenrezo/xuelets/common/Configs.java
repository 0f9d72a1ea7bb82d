/*
 * Gathers app-wide constants: feature switches, share-service identifiers and the Weibo OAuth
 * scope, timing and retry counts, and an image size, plus a suffix-matching helper. The boolean,
 * int and String fields are compile-time constants, so Java inlines them into the classes that
 * read them, and those classes must be recompiled after a value changes.
 */
package net.fenrezo.xuelets.common;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

public class Configs {
    public static final boolean isDebug = false;
    public static final boolean isJifen = true;
    /*
     * app是否允许第三方播放器播放视频,true:允许,false:不允许
     */
    public static final boolean third_video_player = false;
    /**
     * 除了第三方播放器程序之外，我司自己开发的程序，是否播放视频
     */
    public static final boolean im_added = true;
    /**
     * 打印设备信息
     */
    public static final boolean device_information = false;
    /*
     * 不允许离线推送
     */
    public static final boolean noPush = false;
    /***
     * 微信分享appid
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /***
     * 微博分享appkey
     */
    public static final String WB_APP_KEY = "YOUR_WB_APP_KEY";

    /****
     * 微博回调地址
     */
    public static final String WB_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    /**
     * The scope names are joined into one comma-separated string; each piece but the last ends
     * with a comma so that adjacent names stay separated.
     */
    public static final String WB_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    /****
     * qq分享id
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final int GUIDE_TIME = 4;

    public static final Point huodongImgSize = new Point(710, 284);

    public static final int max_cancel = 3;

    /**
     * 主客观题合并版本
     */
    public static final boolean nine_18_dt_yun_education = true;
    /**
     * 逾期作业需求
     */
    public static final boolean nine_25_dt_yun_homework = true;
    /**
     * 成功之后再次轮询的时间
     */
    public static final int allocateIntegralTask_delay_time = 1800000;

    /**
     * 失败之后重试多少次
     */
    public static final int allocateIntegralTask_try_time = 3;

    /**
     * 失败之后重新获取的时间
     */
    public static final int allocateIntegralTask_error_delay_time = 600000;
    /**
     * 重试3次
     */
    public static final int MAX_TRY_TIME = 3;
    /**
     * 白名单列表
     **/
    public static boolean checkWhiteListForVideo(Context context) {

        return false;
    }

    /**
     * Returns true as soon as name ends with one of the suffixes, using case-sensitive
     * String.endsWith; a null or empty name, or an empty array, gives false. For example,
     * "unit1.mp3" with {".wav", ".mp3"} matches on the second entry.
     */
    protected static boolean checkEndsWithInStringArray(String name, String[] suffix) {
        if (!TextUtils.isEmpty(name)) {
            for (String temp : suffix) {
                if (name.endsWith(temp)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

}
