/*
 * Gives a learning-group filter screen its data: one LearnGroupInfo per group with id, name,
 * colour string and child count, plus a flat studentList holding user id, name and icon.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * @description Interface 学群 筛选界面
 */

public class RE_LearnGroupList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<LearnGroupInfo> details;
        public List<StudentInfo> studentList;

        public static class LearnGroupInfo {
            public String groupId;
            public String groupName;
            public int groupChildNum;
            public String groupColor;
        }

        public static class StudentInfo {
            public String userId;
            public String userName;
            public String icon;
        }
    }
}
