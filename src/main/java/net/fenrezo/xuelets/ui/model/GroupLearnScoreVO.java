/*
 * Score block for one sub-group of a class, listing member scores under an optional group name and
 * an optional title.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.ui.model.re.RE_ClassLearnScoreList;

public class GroupLearnScoreVO extends LearnScoreVO {
    //    子班级名称,如:组别名称
    public String groupName;
    //    是否显示组别名称
    public boolean showGroupName;
    //    是否显示标题
    public boolean showTitle;
    //    标题
    public String title;

    //    该班级的组员得分信息
    public List<RE_ClassLearnScoreList.WrapperBean.LearnScoreInfo.GroupScoreBean.GroupChildScoreBean> scoreList = new ArrayList<>();

    {
        // Instance initializer sets type to TYPE_GROUP_SCORE (3) on every construction, so callers
        // never assign it.
        type = TYPE_GROUP_SCORE;
    }
}
