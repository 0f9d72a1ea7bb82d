/*
 * Flattens class-evaluation records into one list of row view models. Each record becomes a
 * TitleLearnScoreVO, then StudentLearnScoreVO rows for its score items, then GroupLearnScoreVO
 * rows for its groups, with details packed COLUMN (2) to a row. The title shows the date only when
 * the day differs from the previous record's. Each record's last row is flagged isLast, and the
 * row right after the title hides its top divider.
 */
package net.fenrezo.xuelets.utils.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.xuelets.ui.model.GroupLearnScoreVO;
import net.fenrezo.xuelets.ui.model.LearnScoreVO;
import net.fenrezo.xuelets.ui.model.StudentLearnScoreVO;
import net.fenrezo.xuelets.ui.model.TitleLearnScoreVO;
import net.fenrezo.xuelets.ui.model.re.RE_ClassLearnScoreList;

/**
 * 课堂评价
 */

public class LearnScoreHelper {
    private Context mContext;
    private int COLUMN = 2;//每行显示的个数

    private XLCall mXLSubjectCall;
    private List<M_Subject> mSubjectList;
    private XLCall mXLClassCall;
    private List<M_Class> mClassList;

    public LearnScoreHelper(Context mContext) {
        this.mContext = mContext;
    }

    public List<LearnScoreVO> getLearnScoreViewModelList(List<RE_ClassLearnScoreList.WrapperBean.LearnScoreInfo> scoreInfoList) {
        List<LearnScoreVO> learnScoreVOList = new ArrayList<>();
        if(CommonUtil.isEmpty(scoreInfoList)) {
            return learnScoreVOList;
        }

        for(int i = 0; i < scoreInfoList.size(); i++) {
            RE_ClassLearnScoreList.WrapperBean.LearnScoreInfo learnScoreInfo = scoreInfoList.get(i);
            List<LearnScoreVO> list = new ArrayList<>();
            // Each record starts a block with its title row. showDate compares against the
            // previous record's begin time, so the input order decides where dates appear.
            TitleLearnScoreVO titleLearnScoreVO = new TitleLearnScoreVO(learnScoreInfo.beginTime, learnScoreInfo.endTime, learnScoreInfo.className);
            boolean showDate = false;
            if(i == 0 || !DateTimeUtil.isSameDay(scoreInfoList.get(i -1).beginTime, learnScoreInfo.beginTime)) {
                showDate = true;
            }
            titleLearnScoreVO.showDate = showDate;
            list.add(titleLearnScoreVO);
            if(!CommonUtil.isEmpty(learnScoreInfo.scoreList)) {
                list.addAll(getStuLearnScoreViewModelList(learnScoreInfo.scoreList, learnScoreInfo.classId));
            }
            if(!CommonUtil.isEmpty(learnScoreInfo.groupScore)) {
                list.addAll(getGroupLearnScoreViewModelList(learnScoreInfo.groupScore, learnScoreInfo.classId));
            }
            if(!CommonUtil.isEmpty(list)) {
                // The title is always in the block, so for a record with no scores the title
                // itself is marked as last.
                list.get(list.size() - 1).isLast = true;
            }
            if(list.size() >= 2) {
                // Only the first row under the title hides its top divider; a block with only a
                // title has no such row.
                list.get(1).hideTopDivider = true;
            }
            learnScoreVOList.addAll(list);
        }

        return learnScoreVOList;
    }

    private List<StudentLearnScoreVO> getStuLearnScoreViewModelList(List<RE_ClassLearnScoreList.WrapperBean.LearnScoreInfo.ScoreListBean> scoreList, String classId) {
        List<StudentLearnScoreVO> studentLearnScoreVOList = new ArrayList<>();
        if(CommonUtil.isEmpty(scoreList)) {
            return studentLearnScoreVOList;
        }
        for(RE_ClassLearnScoreList.WrapperBean.LearnScoreInfo.ScoreListBean scoreItem : scoreList) {

            // An item with no details adds no rows, not even its title.
            if(CommonUtil.isEmpty(scoreItem.scoreDetailList)) {
                continue;
            }
            StudentLearnScoreVO studentLearnScoreVO = null;
            for(int i = 0; i< scoreItem.scoreDetailList.size(); i++) {
                // A new row starts at every index divisible by COLUMN. For example, 5 details give
                // rows of 2, 2 and 1, and only the first row shows the item's title.
                if(i % COLUMN == 0) {
                    studentLearnScoreVO = new StudentLearnScoreVO();
                    studentLearnScoreVOList.add(studentLearnScoreVO);
                    studentLearnScoreVO.title = scoreItem.title;
                    studentLearnScoreVO.showTitle = i == 0;
                }
                RE_ClassLearnScoreList.WrapperBean.LearnScoreInfo.ScoreListBean.ScoreDetailListBean scoreDetail = scoreItem.scoreDetailList.get(i);
                // Each detail bean is stamped with the record's classId, which changes the input
                // object.
                scoreDetail.classId = classId;
                studentLearnScoreVO.scoreList.add(scoreDetail);
            }

        }
        return studentLearnScoreVOList;
    }

    /**
     * Uses the same chunking per group. The group name shows on each group's first row, and the
     * "小组评分" header shows only on the first row of the first group that has scores.
     */
    private List<GroupLearnScoreVO> getGroupLearnScoreViewModelList(List<RE_ClassLearnScoreList.WrapperBean.LearnScoreInfo.GroupScoreBean> scoreList, String classId) {
        List<GroupLearnScoreVO> groupLearnScoreVOList = new ArrayList<>();
        if(CommonUtil.isEmpty(scoreList)) {
            return groupLearnScoreVOList;
        }
        for(int i = 0; i < scoreList.size(); i++) {
            RE_ClassLearnScoreList.WrapperBean.LearnScoreInfo.GroupScoreBean scoreItem = scoreList.get(i);
            if(CommonUtil.isEmpty(scoreItem.groupChildScore)) {
                continue;
            }
            GroupLearnScoreVO groupLearnScoreVO = null;
            for(int j = 0; j < scoreItem.groupChildScore.size(); j++) {
                if(j % COLUMN == 0) {
                    groupLearnScoreVO = new GroupLearnScoreVO();
                    groupLearnScoreVOList.add(groupLearnScoreVO);
                    groupLearnScoreVO.title = "小组评分";
                    // size() counts only rows built in this call, so the header lands on the first
                    // row of this record's group section.
                    groupLearnScoreVO.showTitle = groupLearnScoreVOList.size() == 1;
                    groupLearnScoreVO.groupName = scoreItem.groupName;
                    groupLearnScoreVO.showGroupName = j == 0;
                }
                RE_ClassLearnScoreList.WrapperBean.LearnScoreInfo.GroupScoreBean.GroupChildScoreBean groupChildScoreBean = scoreItem.groupChildScore.get(j);
                groupChildScoreBean.classId = classId;
                // A group of 3 members gives two rows, and only the first shows the group name;
                // group details also get the record's classId.
                groupLearnScoreVO.scoreList.add(groupChildScoreBean);
            }


        }
        return groupLearnScoreVOList;
    }


}
