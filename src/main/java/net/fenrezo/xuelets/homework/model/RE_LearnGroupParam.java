/*
 * Response whose wrapper carries a ShareBean of four share strings and a GroupParamsBean. The
 * GroupParamsBean holds subject, period type and class details plus a list of GroupsBean.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LearnGroupParam extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public ShareBean share;
        public GroupParamsBean groupParams;

        public static class ShareBean {
            public String title;//分享标题
            public String content;//分享内容
            public String imgUrl;//图片路径
            public String url;//分享链接
        }

        public static class GroupParamsBean {

            public String subjectId;
            public String subjectName;
            public String periodType;
            public String className;
            public String classId;
            /**
             * Same GroupsBean type that RE_RecentlyGroupList uses for its wrapper list.
             */
            public List<GroupsBean> groups;
        }
    }

}
