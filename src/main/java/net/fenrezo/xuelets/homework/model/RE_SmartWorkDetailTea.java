/*
 * Response whose WrapperBean holds unit text, publishing classes, a score breakdown and summary
 * counts for one piece of work. The only logic is isWorkDeleted, which reads workStatus through
 * CommonUtil.isOne. scores keeps the breakdown as received. scoresView holds pairs of a string and
 * an integer, and this class never converts between the two lists.
 */
package net.fenrezo.xuelets.homework.model;

import androidx.core.util.Pair;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartWorkDetailTea extends RE_Result {


    /**
     * wrapper : {"unitId":"16a771b8-1925-41f5-6238-56eb0a56c36c","unitName":"力的作用","publishClasses":[{"classId":"1621318","className":"单元活动"},{"classId":"1638675","className":"信息教学"}],"workClaim":"习题准确率 100 % ","publishTime":"2019年08月17日 19点02分","finishStatus":"已完成,可公布成绩","aimScore":"0","scores":[{"scoreContext":"优","score":"1分","studentNum":"2"},{"scoreContext":"良","score":"0.8分","studentNum":"0"},{"scoreContext":"中","score":"0.6分","studentNum":"0"},{"scoreContext":"差","score":"0.4分","studentNum":"0"},{"scoreContext":"不及格","score":"0.2分","studentNum":"0"}],"workStatus":"=0 禁用 =1 启用","studentNum":2,"achieveNum":0,"achieveRate":0,"avgTime":363,"unSubNum":"0","punitName":"物理"}
     */

    public WrapperBean wrapper;

    /**
     * The field names match the keys in the sample below; publishClasses and scores are nested
     * lists, and the rest are scalars.
     */
    public static class WrapperBean {
        /**
         * unitId : 16a771b8-1925-41f5-6238-56eb0a56c36c
         * unitName : 力的作用
         * publishClasses : [{"classId":"1621318","className":"单元活动"},{"classId":"1638675","className":"信息教学"}]
         * workClaim : 习题准确率 100 %
         * publishTime : 2019年08月17日 19点02分
         * finishStatus : 已完成,可公布成绩
         * aimScore : 0
         * scores : [{"scoreContext":"优","score":"1分","studentNum":"2"},{"scoreContext":"良","score":"0.8分","studentNum":"0"},{"scoreContext":"中","score":"0.6分","studentNum":"0"},{"scoreContext":"差","score":"0.4分","studentNum":"0"},{"scoreContext":"不及格","score":"0.2分","studentNum":"0"}]
         * workStatus : =0 禁用 =1 启用
         * studentNum : 2
         * achieveNum : 0
         * achieveRate : 0
         * avgTime : 363
         * unSubNum : 0
         * punitName : 物理
         */

        public String unitId;
        public String unitName;
        public String workClaim;
        public String publishTime;
        public String finishStatus;
        public String aimScore;
        public String workStatus;
        /**
         * studentNum, achieveNum and avgTime are ints and achieveRate is a float, all 0 when
         * absent. aimScore and unSubNum stay strings, which is why the sample's 0 values for them
         * arrive as text.
         */
        public int studentNum;
        public int achieveNum;
        public float achieveRate;
        public int avgTime;
        public String unSubNum;
        public String punitName;


        public List<PublishClassesBean> publishClasses;
        /**
         * Keeps the band strings as received, for example score 1分 with studentNum 2. Any numeric
         * use needs parsing that strips the unit text.
         */
        public List<ScoresBean> scores;
        /**
         * Each entry is an androidx Pair of String and Integer. Nothing in this class fills it
         * from scores.
         */
        public List<Pair<String, Integer>> scoresView;

        /**
         * Returns the negation of CommonUtil.isOne(workStatus). Any workStatus value that isOne
         * rejects, including null if isOne rejects it, makes this return true.
         */
        public boolean isWorkDeleted() {
            return !CommonUtil.isOne(workStatus);
        }

        public static class PublishClassesBean {
            /**
             * classId : 1621318
             * className : 单元活动
             */

            public String classId;
            public String className;
        }

        /**
         * Each score band is three strings. Its studentNum is text, unlike the int studentNum on
         * WrapperBean.
         */
        public static class ScoresBean {
            /**
             * scoreContext : 优
             * score : 1分
             * studentNum : 2
             */

            public String scoreContext;
            public String score;
            public String studentNum;
        }
    }
}
