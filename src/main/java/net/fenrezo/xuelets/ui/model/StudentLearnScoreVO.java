/*
 * Score block listing student score details for one class, under an optional title.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.ui.model.re.RE_ClassLearnScoreList;

public class StudentLearnScoreVO extends LearnScoreVO {
    //    模块标题
    public String title;
    //    是否显示标题
    public boolean showTitle;
    //    该班级学生得分信息
    public List<RE_ClassLearnScoreList.WrapperBean.LearnScoreInfo.ScoreListBean.ScoreDetailListBean> scoreList = new ArrayList<>();

    {
        // Sets type to TYPE_STUDENT_SCORE (2) on every construction.
        type = TYPE_STUDENT_SCORE;
    }
}
