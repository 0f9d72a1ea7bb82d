/*
 * Holds a response that lists students, each entry carrying class name, icon, id and name as plain
 * text fields on top of the RE_Result base.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartWorkStudentModel extends RE_Result {

    /**
     * Left null until filled; nothing in this class creates the list.
     */
    public List<StuListBean> stuList;

    public static class StuListBean {
        /**
         * className : 初一2班
         * studentIcon :
         * studentId :
         * studentName :
         */

        public String className;
        public String studentIcon;
        public String studentId;
        public String studentName;
    }
}
