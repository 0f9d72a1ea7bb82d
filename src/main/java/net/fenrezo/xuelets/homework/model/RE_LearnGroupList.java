/*
 * Response listing students and learning groups under one WrapperBean; getGroupKeyValuePairs turns
 * the groups into id-name pairs for callers that need key-value lists.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_LearnGroupList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public List<StudentInfo> studentList;
        public List<LearnGroupInfo> details;

        /**
         * Builds a new list with one KeyValuePair per group, using groupId as key and groupName as
         * value, in details order. Duplicate ids are kept as separate pairs. An empty list comes
         * back when CommonUtil.isEmpty reports details empty.
         */
        public ArrayList<KeyValuePair> getGroupKeyValuePairs() {
            ArrayList<KeyValuePair> keyValuePairs=new ArrayList<>();
            if (CommonUtil.isEmpty(details)){
                return keyValuePairs;
            }
            for (LearnGroupInfo info : details) {
                keyValuePairs.add(new KeyValuePair(info.groupId,info.groupName));
            }
            return keyValuePairs;
        }

        public static class StudentInfo{
            public String userId;//用户id
            public String userName;//用户名
            public String icon;//头像
        }

        public static class LearnGroupInfo{
            /**
             * groupColor : #b64844
             * groupId : 3964400
             * groupName : 分组1
             * groupChildNum : 1
             */
            public String groupColor;//分组颜色
            public String groupId;//分组id
            public String groupName;//分组名
            /**
             * The only numeric group field, 0 when absent; nothing compares it with studentList.
             */
            public int groupChildNum;//学生数量
        }
    }

}
