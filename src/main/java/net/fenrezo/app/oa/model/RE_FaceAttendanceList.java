/*
 * Holds face-attendance data for a class: its name, a count of students without face attendance,
 * grade codes, the students, class infos, and a grade-to-class mapping.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_FaceAttendanceList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        /**
         * "className": "班级名称",
         * "noFaceAttCount": 0,
         * "grades": [7, 8 ,9], //将年级与班级关联起来的辅助字段，标志了该接口的数据结 构
         * "amStudentList": [...],
         * "classInfoList": [...],
         * "grade2ClassList": [...] //年级与班级相关联的列表
         */

        public String className;
        public int noFaceAttCount;

        /**
         * Grade codes are strings here, and Grade2ClassListBean.grade is also a string, so
         * matching them is a text comparison.
         */
        public List<String> grades;

        public List<FaceManagerStuDTO> amStudentList;

        public List<CheckOnClassDTO> classInfoList;

        public List<Grade2ClassListBean> grade2ClassList;

        public static class Grade2ClassListBean {
            public String grade;

            public String gradeName;

            /**
             * The classes under this grade, as FaceManagerEntity items.
             */
            public List<FaceManagerEntity> classCardList;
        }
    }
}
