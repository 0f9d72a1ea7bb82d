/*
 * Teacher profile response read by PersonInfoFragment, which shows areaName, schoolName, a summary
 * of classList, and the sex and birthday fields. As in the student response, a null wrapper means
 * empty, sex may be null, and a birthday of 0 or less is shown as blank.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetTeacherInfo extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public String userId;
        public String icon;
        public String realName;
        public Integer sex;
        public long birthday;
        public String schoolName;
        public String signature;
        public String areaName;
        /**
         * PersonInfoFragment shows only the first entry's className and the list size; an empty
         * list yields a blank class row.
         */
        public List<ClassListBean> classList;
        public List<SubjectListBean> subjectList;

        /**
         * One class record with grade, term, year, charge and student count details; the profile
         * page reads only className.
         */
        public static class ClassListBean {

            public String classId;
            public String className;
            public int gradeNum;
            public String gradeName;
            public String aliasName;
            public int classType;
            public String chargeName;
            public int semester;
            public int year;
            public String subjectId;
            public String chargeId;
            public int studentCount;
            public String mImage;
        }

        /**
         * One textbook entry with book, press, edition and subject names plus int flags.
         */
        public static class SubjectListBean {

            public String bookId;
            public String bookName;
            public String pressName;
            public int bookType;
            public int useful;
            public String subjectId;
            public int grade;
            public int inStore;
            public int status;
            public int isMain;
            public int isDefault;
            public String editionName;
            public String subjectName;
        }
    }
}
