/*
 * Base row for learn-score lists; type selects TYPE_TITLE, TYPE_STUDENT_SCORE or TYPE_GROUP_SCORE.
 */
package net.fenrezo.xuelets.ui.model;

public class LearnScoreVO {
    //    标题
    public static final int TYPE_TITLE = 1;
    //    该班级学生得分信息
    public static final int TYPE_STUDENT_SCORE = 2;
    //    该班级的组员得分信息
    public static final int TYPE_GROUP_SCORE = 3;

    /**
     * Stays 0 unless a subclass assigns it.
     */
    public int type;
    //    是否是当前班级的最后一个模块
    public boolean isLast = false;
    //    是否隐藏顶部分割线
    public boolean hideTopDivider = false;
}
