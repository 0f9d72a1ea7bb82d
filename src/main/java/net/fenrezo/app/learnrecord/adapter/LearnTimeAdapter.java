/*
 * Feeds a RecyclerView list of learning-time cards, each drawn from a BaseLearnTimeDTO whose type
 * field chooses one of three layouts: a summary line, a per-subject comparison list, or a ring pie
 * chart of time by module. convert dispatches each item to initDesc, initSubject or
 * initDistribution, which fill the recycled holder and set every view's visibility explicitly so a
 * reused row shows nothing stale. The period type set through setPeriodType and the subject id
 * given to the constructor are shared by all rows and decide date wording and whether comparison
 * lines appear. Call setPeriodType before the rows are bound.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.chart.RingPieChartView;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.BaseLearnTimeDTO;
import net.fenrezo.app.learnrecord.model.ClassMasteredQuestionHistoryDTO;
import net.fenrezo.app.learnrecord.model.KnowledgeQuestionDTO;
import net.fenrezo.app.learnrecord.model.RE_EachModuleLearningTime;
import net.fenrezo.app.learnrecord.model.RE_SubjectLearnTime;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;
import net.fenrezo.app.learnrecord.view.LearnTimeDistributionView;
import net.fenrezo.app.learnrecord.view.SubjectTimeLineView;

/**
 * The three TYPE_ values are both the item-type keys used by getItemType and the layout keys
 * registered in the constructor, so they must stay in step.
 */
public class LearnTimeAdapter extends XLBaseAdapter<BaseLearnTimeDTO, XLBaseViewHolder> {
    public static final int TYPE_LEARN_TIME_DESC = 0;
    public static final int TYPE_LEARN_TIME_SUBJECT = 1;
    public static final int TYPE_LEARN_TIME_DISTRIBUTION = 2;

    /**
     * Module codes matched against StudyDurationFunctionsDayListDTOBean.name in initDistribution;
     * any other name is counted under other.
     */
    public static final String LEARN_TIME_MAGIC = "1701";       //课后堂堂清
    public static final String LEARN_TIME_CHALLENGE = "1712";   //金榜题名
    public static final String LEARN_TIME_HOMEWORK = "1600";    //作业
    public static final String LEARN_TIME_SYN = "1702";         //同步训练
    public static final String LEARN_TIME_OTHER = "0000";       //其他


    /**
     * Starts at 0, which initDesc treats as the term case and initSubject as not the day case.
     */
    private int mPeriodType;
    private String mSubjectId;
    /**
     * Used only to create SubjectTimeLineView rows in initSubjectList.
     */
    private Context mContext;

    public LearnTimeAdapter(Context context, ArrayList<BaseLearnTimeDTO> data, String subjectId) {
        super(data);
        registerMultiItem(TYPE_LEARN_TIME_DESC, R.layout.item_learn_time_desc);
        registerMultiItem(TYPE_LEARN_TIME_SUBJECT, R.layout.item_learn_time_subject);
        registerMultiItem(TYPE_LEARN_TIME_DISTRIBUTION, R.layout.item_learn_time_distribution);
        mContext = context;
        mSubjectId = subjectId;
    }

    /**
     * Wraps the text in one <big> tag per count, for example ("5", 2) gives
     * "<big><big>5</big></big>", so each level enlarges it again once Html.fromHtml renders it; a
     * count of 0 returns the text as is.
     */
    private String getBigText(String s, int convertCount) {
        for (int i = 0; i < convertCount; i++) {
            s = String.format("<big>%s</big>", s);
        }
        return s;
    }

    private void initDesc(XLBaseViewHolder holder, BaseLearnTimeDTO item) {
        // With no subject id the per-subject share and class comparison lines are hidden, though
        // their text below is still set.
        if (TextUtils.isEmpty(mSubjectId)) {
            holder.setVisibility(R.id.tv_learnTime_compare, View.GONE);
            holder.setVisibility(R.id.tv_learnTime_time, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_learnTime_compare, View.VISIBLE);
            holder.setVisibility(R.id.tv_learnTime_time, View.VISIBLE);
        }


        ClassMasteredQuestionHistoryDTO classAvgDTO = item.classAvgDTO;
        KnowledgeQuestionDTO knowledgeDTO = item.knowledgeQuestionSubjectHistoryDTO;

        // 1: day, 2: week, 3: month, otherwise: term
        String prefix = "";
        if (mPeriodType == 1) {
            prefix = DateTimeUtil.dateToString(new Date(item.date), "MM月dd日");
        } else if (mPeriodType == 2) {
            // The second argument is the current time minus one day in milliseconds (86,400,000).
            prefix = DateTimeUtil.getWeekString(item.date, System.currentTimeMillis() - 86400000L, "MM/dd");
        } else if (mPeriodType == 3) {
            prefix = DateTimeUtil.dateToString(new Date(item.date), "MM月");
        } else {
            prefix = "学期";
        }

        // A missing class average counts as 0, so the comparison becomes the student's whole
        // duration.
        int classAvgDurationCount = classAvgDTO == null ? 0 : classAvgDTO.durationAvgClass;
        int compareCount = 0;
        int precent = 0;
        String durationCount = "0";
        if (knowledgeDTO != null) {
            int studyDuration = knowledgeDTO.studyDuration;
            // Positive means more than the class average, negative less.
            compareCount = studyDuration - classAvgDurationCount;
            int learnTime = knowledgeDTO.subjectsLearnTime;
            // A zero subject total gives 0% instead of dividing by zero.
            if (learnTime == 0) {
                precent = 0;
            } else {
                // Integer percentage truncated toward zero, for example 30 and 120 give 3000 / 120
                // = 25.
                precent = studyDuration * 100 / learnTime;
            }
            durationCount = LearnRecordHelper.getMinute(knowledgeDTO.studyDuration);
        }
        holder.setText(R.id.tv_learnTime_time, String.format("占个人学习时间的%s%s", precent, "%"));
        // A difference of exactly 0 takes the "more" wording; the negative case passes the
        // absolute value so no minus sign is shown, and the number is enlarged four levels by
        // getBigText.
        if (compareCount >= 0) {
            holder.setText(R.id.tv_learnTime_compare, Html.fromHtml(String.format("较班级平均多%s分钟", getBigText(LearnRecordHelper.getMinute(compareCount), 4))));
        } else {
            holder.setText(R.id.tv_learnTime_compare, Html.fromHtml(String.format("较班级平均少%s分钟", getBigText(LearnRecordHelper.getMinute(Math.abs(compareCount)), 4))));
        }

        holder.setText(R.id.tv_learnTime_desc, String.format("%s,总学习时长%s分钟", prefix, durationCount));
    }

    private void initDistribution(XLBaseViewHolder holder, BaseLearnTimeDTO item) {
        List<RE_EachModuleLearningTime.StudyDurationFunctionsDayListDTOBean> dtoBeans = item.studyDurationFunctionsDayListDTO;
        // With no module data the whole chart block is replaced by the empty hint and no legend is
        // bound.
        if (CommonUtil.isEmpty(dtoBeans)) {
            holder.setVisibility(R.id.ll_learnTime_container, View.GONE);
            holder.setVisibility(R.id.tv_learnTime_empty, View.VISIBLE);
            return;
        }
        // Restored explicitly because the holder may have had the container hidden when bound to
        // an empty item.
        holder.setVisibility(R.id.ll_learnTime_container, View.VISIBLE);

        LearnTimeDistributionView magicView = holder.getView(R.id.rl_learnTime_magic);
        LearnTimeDistributionView workView = holder.getView(R.id.rl_learnTime_work);
        LearnTimeDistributionView otherView = holder.getView(R.id.rl_learnTime_other);
        LearnTimeDistributionView challengeView = holder.getView(R.id.rl_learnTime_challenge);
        LearnTimeDistributionView xlBook = holder.getView(R.id.rl_learnTime_sys);
        RingPieChartView ringPieChart = holder.getView(R.id.view_learnTime_pieChart);


        int magicCount = 0;
        int workCount = 0;
        int otherCount = 0;
        int challengeCount = 0;
        int xlBookCount = 0;

        int totalCount = 0;
        // Sums durationTotal per module code and the grand total across all of them.
        for (RE_EachModuleLearningTime.StudyDurationFunctionsDayListDTOBean bean : dtoBeans) {
            if (TextUtils.isEmpty(bean.name)) {
                // An entry with an empty name ends the tally, so entries after it are not counted
                // in any bucket or the total.
                break;
            }
            if (CommonUtil.equals(bean.name, LEARN_TIME_MAGIC)) {
                magicCount += bean.durationTotal;
            } else if (CommonUtil.equals(bean.name, LEARN_TIME_CHALLENGE)) {
                challengeCount += bean.durationTotal;
            } else if (CommonUtil.equals(bean.name, LEARN_TIME_HOMEWORK)) {
                workCount += bean.durationTotal;
            } else if (CommonUtil.equals(bean.name, LEARN_TIME_SYN)) {
                xlBookCount += bean.durationTotal;
            } else {
                otherCount += bean.durationTotal;
            }
            totalCount += bean.durationTotal;
        }

        // Entries exist but all durations are zero: the chart is hidden and the empty hint shown,
        // while the legend rows below still bind with zero values.
        if (totalCount == 0) {
            ringPieChart.setVisibility(View.GONE);
            holder.setVisibility(R.id.tv_learnTime_empty, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_learnTime_empty, View.GONE);
            ArrayList<BaseChartDataModel> data = new ArrayList<>();
            // Each slice uses the same color resource as its legend row bound further down, which
            // keeps chart and legend matched.
            data.add(new BaseChartDataModel(ringPieChart.getResources().getColor(R.color.color86e6fe), magicCount));
            data.add(new BaseChartDataModel(ringPieChart.getResources().getColor(R.color.color869cfe), workCount));
            data.add(new BaseChartDataModel(ringPieChart.getResources().getColor(R.color.colorfec55b), otherCount));
            data.add(new BaseChartDataModel(ringPieChart.getResources().getColor(R.color.colorfeafaf), challengeCount));
            data.add(new BaseChartDataModel(ringPieChart.getResources().getColor(R.color.color63bbfe), xlBookCount));

            // Sorts slices by value, largest first; Collections.sort is stable, so equal values
            // keep the insertion order magic, work, other, challenge, sync.
            Collections.sort(data, new Comparator<BaseChartDataModel>() {
                @Override
                public int compare(BaseChartDataModel o1, BaseChartDataModel o2) {

                    if (o1.getValue() == o2.getValue()) {
                        return 0;
                    }

                    return o1.getValue() > o2.getValue() ? -1 : 1;
                }

            });

            ringPieChart.bindData(data);
            ringPieChart.setVisibility(View.VISIBLE);
        }

        // Legends are bound in a fixed order whatever the slice sort, each showing its minutes
        // formatted by LearnRecordHelper.getMinute.
        magicView.bindData(ringPieChart.getResources().getColor(R.color.color86e6fe), "课后堂堂清", LearnRecordHelper.getMinute(magicCount));
        workView.bindData(ringPieChart.getResources().getColor(R.color.color869cfe), "作业", LearnRecordHelper.getMinute(workCount));
        otherView.bindData(ringPieChart.getResources().getColor(R.color.colorfec55b), "其他", LearnRecordHelper.getMinute(otherCount));
        challengeView.bindData(ringPieChart.getResources().getColor(R.color.colorfeafaf), "金榜题名", LearnRecordHelper.getMinute(challengeCount));
        xlBook.bindData(ringPieChart.getResources().getColor(R.color.color63bbfe), "同步训练", LearnRecordHelper.getMinute(xlBookCount));
    }

    private void initSubject(XLBaseViewHolder holder, BaseLearnTimeDTO item) {
        List<RE_SubjectLearnTime.SubjectsHistoryBean> dtoList = item.studyDurationSubjectsHistoryListDTO;
        // Only for the day period when the item's date is today is the label marked as being
        // updated tomorrow.
        if (mPeriodType == 1 && DateTimeUtil.isSameDay(item.date, System.currentTimeMillis())) {
            holder.setText(R.id.tv_knowledge_classCount, "班级平均(明日更新)");
        } else {
            holder.setText(R.id.tv_knowledge_classCount, "班级平均");
        }
        if (!CommonUtil.isEmpty(dtoList)) {
            holder.setVisibility(R.id.ll_subject_empty, View.GONE);
            holder.setVisibility(R.id.ll_subject_container, View.VISIBLE);
            initSubjectList(dtoList, (LinearLayout) holder.getView(R.id.ll_subject_container));
        } else {
            holder.setVisibility(R.id.ll_subject_container, View.GONE);
            holder.setVisibility(R.id.ll_subject_empty, View.VISIBLE);
        }
    }

    private void initSubjectList(List<RE_SubjectLearnTime.SubjectsHistoryBean> subjectHistories, LinearLayout listContent) {

        // Starts at 1 and keeps the largest own or class-average duration across all subjects, so
        // it is at least 1 even when every duration is zero; every row's bars are scaled against
        // this shared maximum.
        int maxDuration = 1;
        for (RE_SubjectLearnTime.SubjectsHistoryBean bean : subjectHistories) {
            int selfDuration = bean.duration;
            if (maxDuration <= selfDuration) {
                maxDuration = selfDuration;
            }
            int avgDuration = bean.classAvgDuration;
            if (maxDuration <= avgDuration) {
                maxDuration = avgDuration;
            }
        }

        // Rows are reused across binds: children are only added when there are more subjects than
        // existing children, never removed.
        listContent.setVisibility(View.VISIBLE);
        int childCount = listContent.getChildCount();
        if (subjectHistories.size() > childCount) {
            // For example 3 existing children and 5 subjects adds 2 new views, leaving childCount
            // at 5.
            for (int i = 0, size = subjectHistories.size() - childCount; i < size; i++) {
                listContent.addView(new SubjectTimeLineView(mContext));
                childCount++;
            }
        }

        SubjectTimeLineView itemContainer;
        for (int i = 0; i < childCount; i++) {
            // The cast requires every child of the container to be a SubjectTimeLineView.
            itemContainer = (SubjectTimeLineView) listContent.getChildAt(i);
            if (i < subjectHistories.size()) {
                itemContainer.bindData(subjectHistories.get(i).subjectName,
                        subjectHistories.get(i).duration, subjectHistories.get(i).classAvgDuration, maxDuration);
                itemContainer.setVisibility(View.VISIBLE);
            } else {
                itemContainer.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void convert(XLBaseViewHolder holder, BaseLearnTimeDTO item) {
        // An item whose type matches none of the three constants is left unbound.
        switch (item.type) {
            case TYPE_LEARN_TIME_DESC:
                initDesc(holder, item);
                break;
            case TYPE_LEARN_TIME_SUBJECT:
                initSubject(holder, item);
                break;
            case TYPE_LEARN_TIME_DISTRIBUTION:
                initDistribution(holder, item);
                break;
        }
    }

    @Override
    protected int getItemType(BaseLearnTimeDTO baseLearnTimeDTO) {
        return baseLearnTimeDTO.type;
    }

    /**
     * Does not refresh the list, so a new period only affects rows bound after this call.
     */
    public void setPeriodType(int periodType) {
        mPeriodType = periodType;
    }

}
