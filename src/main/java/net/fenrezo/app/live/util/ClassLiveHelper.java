/*
 * Shared constants and static helpers for class live screens: broadcast action names, entry modes,
 * range and status codes, and page sizes. It also maps a range code to an icon, formats a start
 * and end time into one text, and fetches a room's code image over HTTP as a Bitmap.
 */
package net.fenrezo.app.live.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.app.oa.R;

public class ClassLiveHelper {
    public static final String ACTION_CHANGE_VIDEO_MASK_TEXT = "ACTION_CHANGE_VIDEO_MASK_TEXT";
    public static final String ACTION_PLAY_RECORD = "ACTION_PLAY_RECORD";
    public static final String ACTION_REFRESH_LIVE = "ACTION_REFRESH_LIVE";
    /**
     * A string status code, unlike the int CLASS_LIVE_STATUS values below.
     */
    public static final String LIVE_STATUS_ING = "1";
    public static final int LIVE_ENTER_RECOED_CLASS = 0;
    public static final int LIVE_ENTER_MY_CLASS = 1;
    public static final int LIVE_ENTER_LIVE_CLASS = 2;

    public static final int CLASS_LIVE_RANGE_CLASS = 1;
    public static final int CLASS_LIVE_RANGE_SCHOOL = 2;
    public static final int CLASS_LIVE_RANGE_REGION = 3;
    public static final int CLASS_LIVE_RANGE_CITY = 4;

    public static final int CLASS_LIVE_STATUS_PREPARE = 0;
    public static final int CLASS_LIVE_STATUS_PLAYING = 1;
    public static final int CLASS_LIVE_STATUS_STOP = 2;

    public static final int PAGE_DEFAULT_SIZE = 20;
    public static final int PAGE_MAX_SIZE = 10000;


    //不同的区域直播显示不同的小图片
    public static final Integer geLivetTypeIcon(int rRange) {
        // The default label shares the class branch, so any code not listed, such as 0 or 5, gets
        // the class icon; 3 gives the area icon and 4 the city icon.
        switch (rRange) {
            case CLASS_LIVE_RANGE_CLASS://班级直播
            default:
                return R.mipmap.oa_ic_live_type_class;
            case CLASS_LIVE_RANGE_SCHOOL://学校直播
                return R.mipmap.oa_ic_live_type_school_open;
            case CLASS_LIVE_RANGE_REGION://区域直播
                return R.mipmap.oa_ic_live_type_area_open;
            case CLASS_LIVE_RANGE_CITY://城市直播
                return R.mipmap.oa_ic_live_type_city_open;
        }
    }

    /**
     * Only the start carries the date, through chineseYearMonthDayHHMM; the end adds just hours
     * and minutes after a dash.
     */
    public static String getFormatStartEndTime(long startTime, long endTime) {
        StringBuilder timeBuilder = new StringBuilder();
        timeBuilder.append(DateTimeUtil.chineseYearMonthDayHHMM(startTime));
        timeBuilder.append("-");
        timeBuilder.append(DateTimeUtil.toHourMinsTime(endTime));

        return timeBuilder.toString();
    }

    /**
     * Builds the request URL from HTTP_PREFIX and the room id, then runs a blocking OkHttp call,
     * so it must run off the Android main thread. It returns null when the response body is empty
     * or any exception is caught.
     */
    public static Bitmap queryBarSync(int roomId) {
        String barUrl = XLLibCoreUtils.HTTP_PREFIX + "://openapi.liveservice.example/openapi/oa/living/room/getCode?roomId=" + roomId;


        Request request = new Request
                .Builder()
                .url(barUrl)
                .build();

        try {
            // Reads the whole response body into memory at once.
            byte[] responseData = new OkHttpClient().newCall(request).execute().body().bytes();

            // A zero-length body skips decoding; BitmapFactory may still return null when the
            // bytes are not a decodable image.
            if (responseData.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(responseData, 0, responseData.length);

                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
