package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class Re_V3GetWorkQueSummary extends RE_Result {


    public WrapperBean wrapper;

    /**
     * Three parts: a class overview, per-question summaries as this package's M_Question, and the
     * base work info.
     */
    public static class WrapperBean {
        /**
         * 作业概要
         * avgScore	班级平均分
         * useTime	班级平均用时
         * avgIntegrity	班级完整率
         * avgCorrectRate	班级正确率
         */
        public WorkScoreSummaryDTO workOverviewDTO;

        /**
         * base_ques
         * queId	问题Id
         * queType	问题类型
         * queNum	题号 从1开始
         * useTime	平均用时
         * queSubNum	应做人数
         * diffi	难度
         * optAccu	选择题正确率
         * sbjAccur	主观正确率，简答填空阅卷的参数为正确率，作文的为平均得分率
         * queOption	选项得分率 选择题 queOption 直接放选项结构
         * queSub	提交的同学名单
         */
        public ArrayList<M_Question> itemOverviewDTOs;

        /**
         * 作业基本信息	workName	作业名称
         * stuName	学生姓名
         * status	作答状态
         * subTime	提交时间
         * dueTime	截止时间
         */

        public WorkBaseDTO workBaseDTO;


    }
}
