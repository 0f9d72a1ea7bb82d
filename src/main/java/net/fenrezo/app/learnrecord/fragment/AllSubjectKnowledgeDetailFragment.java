/*
 * Shows knowledge-point statistics across all subjects: a header chart over the picked period and
 * a list with one row per subject. Loading starts with getKnowledgeStatic for the header. For
 * period 4 it fills chartView and then calls getDetailList. For other periods it builds a
 * scrollable bar chart with one bar group per date, and getDetailList runs only on a full refresh
 * or when a bar is picked. mHeadCall and mPreviousCall each hold at most one request in flight,
 * and a new request cancels the older one. mArrayList keeps the dated entries behind the bars, so
 * bar selection and edge loading read their dates from it.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.chart.ChartValueFormatter;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.SubjectDetailAdapter;
import net.fenrezo.app.learnrecord.model.KnowledgeQuestionDTO;
import net.fenrezo.app.learnrecord.model.KnowledgeSubjectListBean;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeStatic;
import net.fenrezo.app.learnrecord.model.RE_SubjectKnowledge;
import net.fenrezo.app.learnrecord.model.dto.SubjectDTO;
import net.fenrezo.app.learnrecord.util.KnowledgePointChartColorHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

/**
 * Extends the shared knowledge detail page and also listens for taps on rows of the subject list.
 */
public class AllSubjectKnowledgeDetailFragment extends BaseKnowledgeDetailFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Bundle key under which newInstance stores the subject list; initParams reads the list back
     * with the same key.
     */
    public static final String PARAM_SUBJECT_LIST = "PARAM_SUBJECT_LIST";

    /**
     * Subjects handed in by the caller; dealSubjectList flags every returned row whose subjectId
     * appears here.
     */
    public ArrayList<SubjectDTO> mSubjectList;

    /**
     * Detail-list request still in flight, or null; getDetailList cancels it before starting
     * another so an older reply cannot overwrite a newer one.
     */
    private XLCall mPreviousCall;

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Reads from getArguments() rather than the bundle parameter; the cast is unchecked and
        // gives null if newInstance put no list.
        mSubjectList = (ArrayList<SubjectDTO>) getArguments().getSerializable(PARAM_SUBJECT_LIST);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Needs mAdapter to exist already, so super.initViews() has to run first.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_SubjectKnowledge.SubjectListDTO dto = (RE_SubjectKnowledge.SubjectListDTO) mAdapter.getItem(position);
        // Passes only the tapped row's subjectId on to mScrollListener.
        mScrollListener.itemClick(dto.subjectId);
    }

    @Override
    public void initAdapter() {
        // mMasterType decides whether the adapter shows mastered or weak figures, matching the
        // "1"/other split used in the chart code.
        mAdapter = new SubjectDetailAdapter(mMasterType);
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        mXLRecyclerView.indicatorLoading();
        setHeadView();
        // First load takes the refresh path with an empty start time and the picked date as end
        // time (yyyy-MM-dd), so the reply replaces the whole chart.
        getKnowledgeStatic(true, "",
                DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"));
    }


    /**
     * 刷新数据
     */
    @Override
    public boolean onRefresh(StickyRefreshListenerHelper listenerHelper) {
        // A pull refresh reloads only the subject list; the header chart keeps its loaded bars.
        mAdapter.clear();
        mXLRecyclerView.indicatorLoading();
        setHeadView();
        getDetailList();
        return super.onRefresh(listenerHelper);
    }

    /**
     * 按天、周、月查询条形图数据
     *
     * @param isRefresh 刷新
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    private void getKnowledgeStatic(final boolean isRefresh, final String startTime, final String endTime) {
        // Cancelling the old header request means only the latest reply binds the chart.
        if (mHeadCall != null) {
            mHeadCall.cancel();
        }
        mHeadCall = LearnRecordApi.ready.getKnowledgeStatic(LoginManager.getInstance().getClassId(),
                "",
                endTime,
                startTime,
                mCurrentPeriod,
                LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                "")
                .requestV2(new ReqCallBackV2<RE_KnowledgeStatic>() {
                    @Override
                    public void onReqSuccess(RE_KnowledgeStatic result) {
                        mHeadCall = null;
                        // Period 4 fills the summary chart and loads the list right away. Other
                        // periods go to the bar chart, which loads the list itself only on a
                        // refresh.
                        if (mCurrentPeriod == 4) {
                            bindChartHeadView(result.knowledgeQuestionSubjectHistoryDTO);
                            getDetailList();
                        } else {
                            // Paging requests (isRefresh false) must end the bar chart's
                            // edge-loading spinner on success as well as on failure.
                            if (!isRefresh) {
                                mScrollableBarChartView.loadingComplete();
                            }
                            bindBarChartHeadView(isRefresh, startTime, endTime, result.knowledgeStatisticsHistoryListDTO);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mHeadCall = null;
                        // A paging failure only stops the spinner and keeps the loaded bars; a
                        // failure on the first load shows the error in the list area.
                        if (!isRefresh) {
                            mScrollableBarChartView.loadingComplete();
                        } else {
                            mXLRecyclerView.indicatorError(errorMessage, errorCode);
                        }
                    }
                });
    }


    private void bindChartHeadView(KnowledgeQuestionDTO data) {
        // A null summary leaves the chart and the count labels as they were.
        if (data == null) {
            return;
        }
        List<BaseChartDataModel> chartDataModels = new ArrayList<>();
        // Master type "1" charts personal and class-average mastered counts; any other value
        // charts the weak (not mastered) counts.
        if (CommonUtil.equals(mMasterType, "1")) {
            chartDataModels.add(new BaseChartDataModel("个人掌握", Color.parseColor("#19fc92"), data.masteredCount));
            chartDataModels.add(new BaseChartDataModel("班级平均掌握", Color.parseColor("#01b2f4"), data.masteredCountAvgClass));
        } else {
            chartDataModels.add(new BaseChartDataModel("个人薄弱", Color.parseColor("#fee16c"), data.notMasteredCount));
            chartDataModels.add(new BaseChartDataModel("班级平均薄弱", Color.parseColor("#01b2f4"), data.notMasteredCountAvgClass));
        }
        // practicedCount is passed with the two slices, formatted by MillionFormatter.
        chartView.bindData(chartDataModels, data.practicedCount, new ChartValueFormatter.MillionFormatter());


        TextView tvKnowledgeMyCount = bindView(R.id.tv_knowledge_myCount);
        TextView tvKnowledgeClassCount = bindView(R.id.tv_knowledge_classCount);
        if (mCurrentPeriod == 4) {
            if (CommonUtil.equals(mMasterType, "1")) {
                tvKnowledgeMyCount.setText(Html.fromHtml(String.format("个人掌握 %s", HtmlUtil.wrapColor("" + data.masteredCount, "#ffffff"))));
                tvKnowledgeClassCount.setText(Html.fromHtml(String.format("班级平均掌握 %s", HtmlUtil.wrapColor("" + data.masteredCountAvgClass, "#ffffff"))));
            } else {
                tvKnowledgeMyCount.setText(Html.fromHtml(String.format("个人薄弱 %s", HtmlUtil.wrapColor("" + data.notMasteredCount, "#ffffff"))));
                tvKnowledgeClassCount.setText(Html.fromHtml(String.format("班级平均薄弱 %s", HtmlUtil.wrapColor("" + data.notMasteredCountAvgClass, "#ffffff"))));
            }
        }
    }


    private void bindPracticeCount(KnowledgeQuestionDTO data) {
        // Counts default to 0, so a null summary still produces a sentence showing zeros.
        int practicedCount = 0;
        int masteredCount = 0;
        int notMasteredCount = 0;

        if (data != null) {
            practicedCount = data.practicedCount;
            masteredCount = data.masteredCount;
            notMasteredCount = data.notMasteredCount;
        }
        // Period 4 uses the term wording and returns before any date suffix is built.
        if (mCurrentPeriod == 4) {
            if (CommonUtil.equals(mMasterType, "1")) {
                mTvKnowledgeDesc.setText(String.format("学期，练习%s个知识点，掌握%s个知识点", practicedCount, masteredCount));
            } else {
                mTvKnowledgeDesc.setText(String.format("学期，练习%s个知识点，产生%s个薄弱知识点", practicedCount, notMasteredCount));
            }
            return;
        }
        String suffix = "";
        if (mCurrentPeriod == 1) {
            suffix = DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "MM月dd日");
        } else if (mCurrentPeriod == 2) {
            // The week label comes from the picked time plus a timestamp one day before now (now
            // minus 86,400,000 ms), formatted as MM/dd.
            suffix = DateTimeUtil.getWeekString(mLearnPickTimeHelper.getTime(), System.currentTimeMillis() - 24 * 60 * 60 * 1000, "MM/dd");
        } else if (mCurrentPeriod == 3) {
            suffix = DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "MM月");
        }
        if (CommonUtil.equals(mMasterType, "1")) {
            mTvKnowledgeDesc.setText(String.format("%s，练习%s个知识点，掌握%s个知识点", suffix, practicedCount, masteredCount));
        } else {
            mTvKnowledgeDesc.setText(String.format("%s，练习%s个知识点，产生%s个薄弱知识点", suffix, practicedCount, notMasteredCount));
        }
    }

    @Override
    public void getDetailList() {
        if (mPreviousCall != null) {
            mPreviousCall.cancel();
        }
        // Placeholder text shown until either callback runs; on failure the text stays as this
        // placeholder.
        mTvKnowledgeDesc.setText("加载中...");

        mPreviousCall = LearnRecordApi.ready
                .getSubjectKnowledgeDetail(LoginManager.getInstance().getClassId(),
                        DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"),
                        "",
                        "",
                        mCurrentPeriod,
                        LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(new ReqCallBackV2<RE_SubjectKnowledge>() {
                    @Override
                    public void onReqSuccess(RE_SubjectKnowledge result) {
                        mPreviousCall = null;
                        mXLRecyclerView.indicatorSuccess();
                        // Both the list indicator and the pull-to-refresh state are finished
                        // before the data is checked.
                        mStickyNavLayout.refreshComplete();

                        // The summary sentence is bound before the empty check, so it updates even
                        // when no subject rows come back.
                        bindPracticeCount(result.knowledgeQuestionSubjectHistoryDTO);

                        ArrayList<RE_SubjectKnowledge.SubjectListDTO> data = result.knowledgeStatisticsSubjectsHistoryListDTO;
                        if (CommonUtil.isEmpty(data)) {
                            mAdapter.clear();
                            mXLRecyclerView.indicatorEmpty();
                            return;
                        }

                        // dealSubjectList flags and reorders the response list in place and
                        // returns that same list.
                        mAdapter.clearAndAddAll(dealSubjectList(mSubjectList, data));
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mPreviousCall = null;
                        mStickyNavLayout.refreshComplete();
                        mAdapter.clear();
                        mXLRecyclerView.indicatorError(errorMessage, errorCode);
                    }
                });
    }

    private ArrayList<RE_SubjectKnowledge.SubjectListDTO> dealSubjectList(ArrayList<SubjectDTO> mSubjectList, ArrayList<RE_SubjectKnowledge.SubjectListDTO> data) {
        // Each returned row is checked against every subject in mSubjectList; the inner loop stops
        // at the first matching subjectId.
        for (RE_SubjectKnowledge.SubjectListDTO listDTO : data) {
            for (SubjectDTO subjectDTO : mSubjectList) {
                if (CommonUtil.equals(subjectDTO.subjectId, listDTO.subjectId)) {
                    listDTO.isInTerm = true;
                    break;
                }
            }
        }
        // Puts flagged rows first. Collections.sort is stable, so each group keeps the server
        // order, e.g. [A(no), B(yes), C(no), D(yes)] becomes [B, D, A, C].
        Collections.sort(data, new Comparator<RE_SubjectKnowledge.SubjectListDTO>() {
            @Override
            public int compare(RE_SubjectKnowledge.SubjectListDTO o1, RE_SubjectKnowledge.SubjectListDTO o2) {
                // Returns 0 for equal flags, 1 when only o2 is flagged and -1 when only o1 is
                // flagged, which places flagged rows first.
                if (o1.isInTerm == o2.isInTerm){
                    return 0;
                }else if (o2.isInTerm){
                    return 1;
                }else {
                    return -1;
                }
            }
        });
        return data;
    }

    /**
     * 绑定条形图数据
     */
    private void bindBarChartHeadView(boolean isRefresh, String startTime, String endTime, RE_KnowledgeStatic.KnowledgeStatisticsHistoryListDTO result) {
        List<KnowledgeSubjectListBean> data = null;
        if (result != null) {
            data = result.dataList;
        }
        // A null result, a null list or an empty list all show an error indicator and bind
        // nothing.
        if (CommonUtil.isEmpty(data)) {
            mXLRecyclerView.indicatorError();
            return;
        }
        // Reverses the list in place. After this the code treats index 0 as the newest entry,
        // since right loading asks for dates after it.
        Collections.reverse(data);

        List<ArrayChartDataModel> dataModels = new ArrayList<>();
        for (KnowledgeSubjectListBean bean : data) {
            // Bar label comes from the entry's dateTime, formatted according to the current
            // period.
            String startDate = LearnRecordHelper.dateToShowString(bean.dateTime, mCurrentPeriod);
            ArrayChartDataModel model = new ArrayChartDataModel(startDate, new ArrayList<ArrayChartDataModel.ChartModel>());
            if (CommonUtil.equals(mMasterType, "1")) {
                // Each date gets two bars: a gradient bar for mastered (or weak) count and a blue
                // bar for knowledgeCount. Both are capped at maxPracticedKpCount. With a cap of
                // 20, mastered 25 and knowledge 12 give bars of 20 and 12.
                model.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_GREEN_SELECTED,
                        KnowledgePointChartColorHelper.COLOR_GREEN_START,
                        KnowledgePointChartColorHelper.COLOR_GREEN_END,
                        Math.min(bean.masteredCount, result.maxPracticedKpCount)));
                model.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_BLUE, Math.min(result.maxPracticedKpCount, bean.knowledgeCount)));
            } else {
                model.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_YELLOW_SELECTED,
                        KnowledgePointChartColorHelper.COLOR_YELLOW_START,
                        KnowledgePointChartColorHelper.COLOR_YELLOW_END,
                        Math.min(bean.notMasteredCount, result.maxPracticedKpCount)));
                model.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_BLUE, Math.min(result.maxPracticedKpCount, bean.knowledgeCount)));
            }
            dataModels.add(model);
        }
        // Refresh replaces everything. A non-empty startTime means right paging toward newer
        // dates, so entries go in front. A non-empty endTime means left paging toward older dates,
        // so entries go at the end.
        if (isRefresh) {
            mArrayList.clear();
            mArrayList.addAll(data);

            mScrollableBarChartView.bindData(dataModels, result.maxPracticedKpCount);
            // Selects the first bar and moves the picked date to its dateTime, so the list loaded
            // next matches that bar.
            mScrollableBarChartView.setCurrentItem(0);
            mLearnPickTimeHelper.setDate(new Date(mArrayList.get(0).dateTime));
            // 加载详情列表
            getDetailList();
        } else if (!TextUtils.isEmpty(startTime)) {
            mArrayList.addAll(0, data);
            mScrollableBarChartView.addAllRight(dataModels);
        } else if (!TextUtils.isEmpty(endTime)) {
            mArrayList.addAll(data);
            mScrollableBarChartView.addAllLeft(dataModels);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    @Override
    public void onItemSelected(ArrayChartDataModel chartDataModel, int index) {
        // Assumes the chart index points at the same entry in mArrayList; the selected date then
        // drives the new detail request.
        mLearnPickTimeHelper.setDate(new Date(mArrayList.get(index).dateTime));
        mAdapter.clear();

        mXLRecyclerView.indicatorLoading();
        getDetailList();
    }

    /**
     * Asks for data ending one day (86,400,000 ms) before the last and oldest entry in mArrayList,
     * with an empty start. bindBarChartHeadView then appends the new entries through its endTime
     * branch.
     */
    @Override
    public void onLeftLoading() {
        // With nothing loaded there is no date to page from, so only the spinner is stopped.
        if (CommonUtil.isEmpty(mArrayList)) {
            mScrollableBarChartView.loadingComplete();
            return;
        }
        // 查询日期之前的数据,向左加载
        getKnowledgeStatic(false,
                "",
                DateTimeUtil.dateToString(new Date(mArrayList.get(mArrayList.size() - 1).dateTime
                        - 24 * 60 * 60 * 1000), "yyyy-MM-dd"));
    }

    /**
     * Asks for data starting one day after the newest entry at index 0, with an empty end. The
     * startTime branch then puts the new entries in front.
     */
    @Override
    public void onRightLoading() {
        if (CommonUtil.isEmpty(mArrayList)) {
            mScrollableBarChartView.loadingComplete();
            return;
        }

        getKnowledgeStatic(false,
                DateTimeUtil.dateToString(new Date(mArrayList.get(0).dateTime + 24 * 60 * 60 * 1000), "yyyy-MM-dd"),
                "");
    }

    /**
     * Stores the master type, subject list and date wrapper in the arguments. This class itself
     * reads back only PARAM_SUBJECT_LIST.
     */
    public static AllSubjectKnowledgeDetailFragment newInstance(String masterType, ArrayList<SubjectDTO> data, RE_BigDataNewDate.WrapperBean wrapperBean) {
        Bundle bundle = new Bundle();
        AllSubjectKnowledgeDetailFragment fragment = new AllSubjectKnowledgeDetailFragment();
        bundle.putString("TYPE_MASTER", masterType);
        bundle.putSerializable(AllSubjectKnowledgeDetailFragment.PARAM_SUBJECT_LIST, data);
        bundle.putSerializable("PARAM_DATA_NEW_DATE", wrapperBean);
        fragment.setArguments(bundle);
        return fragment;
    }

}
