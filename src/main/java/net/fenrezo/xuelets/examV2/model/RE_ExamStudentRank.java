/*
 * Response listing student entries, each with icon, name, class name, school name and score text.
 */
package net.fenrezo.xuelets.examV2.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamStudentRank extends RE_Result {
    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String icon;
        public String name;
        public String className;
        public String schoolName;
        public String score;
    }

}
