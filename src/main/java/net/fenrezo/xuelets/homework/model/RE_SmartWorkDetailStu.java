package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartWorkDetailStu extends RE_Result {


    /**
     * wrapper : {"unitId":"00e8dc1e-22e8-4eea-8cb3-6d5058705a9b","unitName":"荣耀星球","publishClasses":[{"classId":"1591219","className":"3年12班"},{"classId":"1625383","className":"3年10班"},{"classId":"1625379","className":"3年11班"}],"workClaim":"习题准确率 100 % 学习报告完成度 100 % 学习报告准确率 100 % ","publishTime":"2019年08月20日 13点28分","finishStatus":"=1是 已做 =0否 待做 XX公布时间","aimScore":"-","workStatus":"已结束","punitName":"生物","studentScore":"--","studentIcon":"api/uploads/ZHLTZYWorkPlan.png","answerStatus":"=1 已结束 =0 待公布XX","realFinishStatus":0,"hadDoWork":true,"chapterReview":0}
     */

    public WrapperBean wrapper;

    /**
     * Several fields are display text rather than numbers: the sample has aimScore "-" and
     * studentScore "--", so parsing them as numbers fails.
     */
    public static class WrapperBean {
        /**
         * unitId	单元ID	unitId
         * unitName	任务名称	unitName
         * publishClasses	发布班级	publishClasses
         * classId	班级Id	classId
         * className	班级名称	className
         * workClaim	任务目标	workClaim
         * publishTime	发布时间	publishTime
         * finishStatus	完成状态	finishStatus
         * aimScore	目标成绩	aimScore
         * workStatus	任务状态	workStatus
         * punitName	学科名称	punitName
         * studentScore	学生成绩	studentScore
         * studentIcon	学生头像	studentIcon
         * answerStatus	答案状态	answerStatus
         * realFinishStatus	完成状态
         * hadDoWork	是否已做	hadDoWork
         * unitId	单元ID
         * unitName	任务名称
         * publishClasses	发布班级
         * classId	班级Id
         * className	班级名称
         * workClaim	任务目标
         * publishTime	发布时间
         * finishStatus	完成状态
         * aimScore	目标成绩
         * workStatus	任务状态
         * punitName	学科名称
         * studentScore	学生成绩  --提交状态
         * studentIcon	学生头像
         * answerStatus	答案状态(0待公布 1已公布)
         */

        public String unitId;
        public String unitName;
        public String workClaim;
        public String publishTime;
        public String finishStatus;
        public String aimScore;
        public String workStatus;
        public String punitName;
        public String studentScore;
        public String studentIcon;
        /**
         * answerStatus is a String where "0" means pending and "1" means published, per the field
         * list above.
         */
        public String answerStatus;
        /**
         * realFinishStatus is the int form of completion, while finishStatus is a String;
         * hadDoWork is a separate flag that stays false until set.
         */
        public int realFinishStatus;
        public boolean hadDoWork;


        public List<PublishClassesBean> publishClasses;
        /**
         * chapterReview is not in the field list above; it is an int that stays 0 until set.
         */
        public int chapterReview;

        public static class PublishClassesBean {
            public String classId;
            public String className;
        }
    }
}
