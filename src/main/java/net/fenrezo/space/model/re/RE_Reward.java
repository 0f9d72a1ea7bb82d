/*
 * Holds one reward record in wrapper: its id, the related postId, a wish text, and display names
 * and an icon for teacher and student.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Reward extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String id;
        public String postId;
        public String wish;
        public String teacherName;
        public String studentIcon;
        public String studentName;
        public String studentNameDesc;

    }
}
