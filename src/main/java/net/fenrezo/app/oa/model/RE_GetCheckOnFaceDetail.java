/*
 * Holds one face-attendance record: a long attendance time, a remark, a relative image path and an
 * int state code.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetCheckOnFaceDetail extends RE_Result {

    /**
     * attTime : 1508837092000
     * content : 备注内容
     * facePath : 图片的相对路径，展示的时候拼接上域名
     */

    public WrapperBean wrapper;

    public static class WrapperBean {
        public long attTime;
        public String content;
        public String facePath;
        //1是请假的
        public int state;
    }
}
