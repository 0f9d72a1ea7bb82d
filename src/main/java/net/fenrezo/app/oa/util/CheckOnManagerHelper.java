/*
 * Static helpers for attendance screens: they mark wall warnings as the start or continuation of a
 * month group, map a status text to a colour, show a check time, and turn a range code into a
 * morning, afternoon or whole-day label.
 */
package net.fenrezo.app.oa.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.text.TextViewUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.oa.model.WallWarningDTO;

public class CheckOnManagerHelper {

    public static final int CONDITION_SINGLE_CLASS = 1;
    public static final int CONDITION_MUTIPLE_CLASS = 2;
    public static final int CONDITION_MUTIPLE_GRADE = 3;
    public static final int CONDITION_MUTIPLE_GRADE_LIVE = 4;

    public static final int MAX_FACE_IMG_SIZE = 400;
    public static final float FACE_CLIP_RATIO = 0.75f;

    public static final int FACE_QUERY_TAPE_NOT_FINISH = 0;
    public static final int FACE_QUERY_TYPE_ALL = 1;


    // 同一个月内的后续条目标记为类型2，每月第一条标记为类型1
    public static List<WallWarningDTO> adjustWallWarningList(long lastTime, List<WallWarningDTO> data) {
        // A null or empty list is returned as it is. Otherwise each item is changed in place and
        // the same list instance is returned.
        if (CommonUtil.isEmpty(data)) {
            return data;
        }
        for (int i = 0; i < data.size(); i++) {
            WallWarningDTO item = data.get(i);
            // A lastTime of zero or less forces the first item to type 1. Trace with lastTime 0
            // and alarm times in Jan, Jan and Feb: the items get 1, 2 and 1, and lastTime moves to
            // each type-1 item.
            if (lastTime > 0 && DateTimeUtil.monthDiff(lastTime, item.alarmTime) == 0) {
                item.itemType = 2;
            } else {
                item.itemType = 1;
                lastTime = item.alarmTime;
            }
        }
        return data;
    }

    public static int getStatusColor(String status) {
        if (TextUtils.isEmpty(status)) {
            return 0xFF999999;
        }
        // Only the four listed status strings get their own colour. Any other text falls back to
        // the same colour as an empty status.
        switch (status) {
            case "早退":
                return 0xFFFF903F;
            case "旷课":
                return 0xFF33CCCC;
            case "请假":
                return 0xFF228AFF;
            case "迟到":
                return 0xFFFF3333;
            default:
                return 0xFF999999;
        }
    }

    public static void setCheckTime(TextView tv, String time) {
        TextViewUtil.setTextOrMidLine(tv, time, 10);
    }

    public static String getOutTicketStrByRange(int range) {
        // Only 1 and 2 give half-day labels. Any other value, including 0 or a negative one, gives
        // the whole-day label.
        if (range == 1) {
            return "上午";
        }
        if (range == 2) {
            return "下午";
        }
        return "全天";
    }


}
