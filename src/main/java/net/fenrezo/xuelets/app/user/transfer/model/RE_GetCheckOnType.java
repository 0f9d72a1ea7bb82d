/*
 * Response model for the attendance mode lookup. The wrapper carries the mode, the face attendance
 * type and the temperature flag as plain ints. The helper methods compare these ints with the
 * class constants, so callers never test raw numbers.
 */
package net.fenrezo.xuelets.app.user.transfer.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetCheckOnType extends RE_Result {

    public static final int CHECK_ON_FACE_ONLY_ENTER = 1;//人脸考勤的方式，只接入口
    public static final int CHECK_ON_MODE_TYPE_FACE = 2;//打卡方式，人脸考勤
    /**
     * This has the same value as CHECK_ON_MODE_TYPE_FACE, but it is only ever compared with woTu,
     * never with mode.
     */
    public static final int SHOW_TEMPERATURE_STATISTIC = 2;//是否展示体温统计

    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public int mode;//考勤方式1卡 2人脸  RE_GetCheckOnType.CHECK_ON_MODE_TYPE_FACE
        public String schoolId;
        public int faceAttType;//人脸考勤的方式，1只接入口,2进出口
        public long startTime;
        public int woTu;//是否展示体温统计 1.不展示 2.展示  RE_GetCheckOnType.SHOW_TEMPERATURE_STATISTIC

        public boolean isModeFace() {
            return mode == RE_GetCheckOnType.CHECK_ON_MODE_TYPE_FACE;
        }

        /**
         * Both conditions must hold, so faceAttType has no effect unless mode is face.
         */
        public boolean isModeFaceAndOnlyEnter() {
            return mode == RE_GetCheckOnType.CHECK_ON_MODE_TYPE_FACE && faceAttType == CHECK_ON_FACE_ONLY_ENTER;
        }

        public boolean isShowTemperatureStatistic() {
            return woTu == SHOW_TEMPERATURE_STATISTIC;
        }
    }

}
