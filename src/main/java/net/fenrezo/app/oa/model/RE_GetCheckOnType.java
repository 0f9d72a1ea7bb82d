/*
 * Holds the attendance configuration as int codes and derives boolean checks from mode and woTu.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetCheckOnType extends RE_Result {
    /**
     * woTu must equal this value, 2, for isShowTemperatureStatistic to return true; any other code
     * gives false.
     */
    public static final int SHOW_TEMPERATURE_STATISTIC = 2;

    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public int mode;
        public int woTu;
        public int device;
        public long startTime;
        public int studentCard;
        public int faceAtt;
        // 是否使用勤教系统考勤，0：未使用 1：已使用
        public int attendance;


        //0是没有设置
        public boolean isCheckNotSetting() {
            // Tests only mode; the separate faceAtt field plays no part in these checks.
            return mode == 0;
        }

        public boolean isShowTemperatureStatistic() {
            return woTu == SHOW_TEMPERATURE_STATISTIC;
        }

        //是否开启了人脸考勤
        public boolean isModeFace() {
            //2是开启
            return mode == 2;
        }

        //0 默认普通模式 1 智能模式 2 严格模式
        public int faceAttType;
    }
}
