/*
 * Paged response of class learning-score records. wrapper holds the paging counters plus rows,
 * with one LearnScoreInfo for each class record. Each row splits its scores two ways: by reason
 * title into per-student entries, and by group into per-subgroup entries.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassLearnScoreList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        /**
         * page : 页码
         * pageSize : 页面容量
         * total : 总页数
         * records : 总记录数
         */

        public int page;
        public int pageSize;
        public int total;
        public int records;
        public List<LearnScoreInfo> rows;

        /**
         * One class record, identified through classId, className and cclId and bounded by
         * beginTime and endTime, which are held as longs.
         */
        public static class LearnScoreInfo {

            public String classId;
            public String className;
            public String cclId;
            public long  beginTime;

            public long endTime;
            /**
             * title : 积分原因
             */

            public List<ScoreListBean> scoreList;
            /**
             * groupId : 小组id
             * groupName : 小组名称
             */

            public List<GroupScoreBean> groupScore;

            /**
             * Groups the student score entries that share one reason title.
             */
            public static class ScoreListBean {

                public String title;
                /**
                 * classId : 班级id
                 * studentId : 学生id
                 * studentName : 学生姓名
                 * studentIcon : 学生头像
                 * score : 积分
                 * preTotal : 上一次总得分
                 * scoreTime : 时间
                 */

                public List<ScoreDetailListBean> scoreDetailList;

                /**
                 * Per-student score entry, keeping the score and preTotal side by side. scoreTime
                 * is a long, like the record's begin and end times.
                 */
                public static class ScoreDetailListBean {
                    public String classId;
                    public String studentId;
                    public String studentName;
                    public String studentIcon;
                    public int score;
                    public int preTotal;
                    public long scoreTime;
                }
            }

            /**
             * Score bucket for one group; its per-subgroup entries sit in groupChildScore.
             */
            public static class GroupScoreBean {

                public String groupId;
                public String groupName;
                /**
                 * groupChildId : 小组子ID
                 * groupChildName : 小组子名称
                 * classId : 班级id
                 * groupId : 小组id
                 * groupName : 小组名称
                 * score : 积分
                 * preTotal : 上一次总得分
                 * scoreTime : 时间
                 */

                public List<GroupChildScoreBean> groupChildScore;

                /**
                 * Per-subgroup score entry. It repeats its parent group's classId, groupId and
                 * groupName, so each entry carries its own context even when read apart from the
                 * enclosing GroupScoreBean.
                 */
                public static class GroupChildScoreBean {
                    public String groupChildId;
                    public String groupChildName;
                    public String classId;
                    public String groupId;
                    public String groupName;
                    public int score;
                    public int preTotal;
                    public long scoreTime;
                }
            }
        }
    }
}
