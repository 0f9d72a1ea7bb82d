/*
 * Shows a teacher's overview of one exam and fills its analysis panels from server data. initViews
 * binds the views and calls initHeadView, which sets up the header and the class filter and then
 * calls fetchData. fetchData sends the overview request and, for online exams only, a separate
 * wrong-answer request; the two callbacks update their panels independently. A new class choice,
 * an error reload, a score-input event and a new header from doAction all run fetchData again.
 * After scores are entered, a successful return closes the host activity.
 */
package net.fenrezo.xuelets.exam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.exam.activity.ExamInputScoreActivity;
import net.fenrezo.xuelets.exam.event.ExamInputScoreEvent;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.exam.model.RE_ExamOverview;
import net.fenrezo.xuelets.exam.model.RE_WrongAnswerAnalysis;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.exam.view.ExamBaseInfoView;
import net.fenrezo.xuelets.exam.view.ExamOverrideComprehensiveAnalysisView;
import net.fenrezo.xuelets.exam.view.ExamOverviewDistributionView;
import net.fenrezo.xuelets.exam.view.ExamOverviewHorizontalChartView;
import net.fenrezo.xuelets.exam.view.ExamOverviewKeyAnalysisView;
import net.fenrezo.xuelets.exam.view.ExamOverviewRankingView;
import net.fenrezo.xuelets.homework.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamTeachOverviewFragment extends XLBaseEventBusFragment implements XLMenuPopup.IMenuOptionListener
    ,LoadingIndicatorView.IListener {

    /**
     * Request code for the score-input screen; onActivityResult acts only on this code together
     * with RESULT_OK.
     */
    private static final int REQUEST_CODE_INPUT_SCORE = 5620;
    /**
     * Values for PARAM_SOURCE_TYPE; initParams falls back to SOURCE_NORMAL when the argument is
     * absent.
     */
    public static final int SOURCE_INPUT_SCORE = 1;
    public static final int SOURCE_NORMAL = 2;
    //标识考试来源
    public static final String PARAM_SOURCE_TYPE = "PARAM_SOURCE_TYPE";
    public static final String PARAM_HEAD_INFO = "PARAM_HEAD_INFO";
    public static final String PARAM_EXAM_PAPER_TYPE = "PARAM_EXAM_PAPER_TYPE";

    /**
     * Class chosen in the filter popup and sent with both requests; it stays null until a
     * non-empty class list has been parsed in initHeadView.
     */
    private String mClassId;
    private RE_ExamHeadInfo.WrapperDTO mExamHeadInfo;
    private String mExamId;
    private String mEneId;
    private int mExamPaperType;

    private ExamBaseInfoView mLlBaseInfo;
    private ExamOverrideComprehensiveAnalysisView mComprehensiveAnalysisView;
    private ExamOverviewRankingView mLlTimeUseRanking;
    private ExamOverviewRankingView mLlScoreRanking;
    private ExamOverviewKeyAnalysisView mLlKeyAnalysis;
    private ExamOverviewKeyAnalysisView mLlWrongAnalysis;
    private ExamOverviewDistributionView mLlDistributionRank, mLlDistributionUseTime;
    private TextView mTvClassFilter, mTvScoreManage;
    private ExamOverviewHorizontalChartView mLlHorizontalChart;
    private int mSourceType;
    private LoadingIndicatorView mLoadingIndicatorView;


    /**
     * Latest overview payload; bindViewData reads it, so it must be set before that call.
     */
    private RE_ExamOverview.WrapperDTO mOverViewDTO;

    /**
     * The exam id and ene id keys are literal strings here and in initParams, so both places must
     * change together.
     */
    public static ExamTeachOverviewFragment newInstance(RE_ExamHeadInfo.WrapperDTO examHeadInfo, String examId,String eneId, int examPaperType, int sourceType){
        Bundle bundle = new Bundle();
        ExamTeachOverviewFragment fragment=new ExamTeachOverviewFragment();
        bundle.putSerializable(PARAM_HEAD_INFO, examHeadInfo);
        bundle.putString("PARAM_EXAM_ID", examId);
        bundle.putString("PARAM_ENEID", eneId);
        bundle.putInt(PARAM_EXAM_PAPER_TYPE, examPaperType);
        bundle.putInt(PARAM_SOURCE_TYPE, sourceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A missing paper type reads as 0, and a missing source type reads as SOURCE_NORMAL.
     */
    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        if(bundle!=null){
            mExamHeadInfo = (RE_ExamHeadInfo.WrapperDTO) bundle.getSerializable(PARAM_HEAD_INFO);
            mExamId = bundle.getString("PARAM_EXAM_ID");
            mEneId = bundle.getString("PARAM_ENEID");
            mExamPaperType = bundle.getInt(PARAM_EXAM_PAPER_TYPE);
            mSourceType =bundle.getInt(PARAM_SOURCE_TYPE, SOURCE_NORMAL);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_exam_overview;
    }

    /**
     * The loading indicator must be readied with the main container before initHeadView, because
     * initHeadView can reach fetchData, which calls loading() at once.
     */
    @Override
    protected void initViews() {
        mTvClassFilter = (TextView) bindViewWithClick(R.id.tv_overview_class_filter);
        mTvScoreManage = (TextView) bindViewWithClick(R.id.tv_overview_score_manage);

        UIUtils.trySetRippleBg(mTvClassFilter);
        UIUtils.trySetRippleBg(mTvScoreManage);

        mLlBaseInfo = (ExamBaseInfoView) bindView(R.id.ll_overview_base_info);
        mLlScoreRanking = (ExamOverviewRankingView) bindView(R.id.ll_overview_ranking_list_score);
        mLlTimeUseRanking = (ExamOverviewRankingView) bindView(R.id.ll_overview_ranking_list_speed);
        mLlKeyAnalysis =  (ExamOverviewKeyAnalysisView) bindView(R.id.ll_overview_key_analysis);
        mLlWrongAnalysis = (ExamOverviewKeyAnalysisView) bindView(R.id.ll_overview_wrong_analysis);
        mLlDistributionRank = (ExamOverviewDistributionView) bindView(R.id.ll_overview_distribution_rank);
        mLlDistributionUseTime = (ExamOverviewDistributionView) bindView(R.id.ll_overview_distribution_use_time);
        mLlHorizontalChart = (ExamOverviewHorizontalChartView) bindView(R.id.ll_overview_horizontal_chart);
        mComprehensiveAnalysisView = (ExamOverrideComprehensiveAnalysisView) bindView(R.id.ll_overview_comprehensive_analysis);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_exam_teach_overview_loading);
        mLoadingIndicatorView.readyForWork(this,bindView(R.id.ll_overview_main_container));
        initHeadView();
    }

    private void initHeadView() {
        // Without header info nothing is bound or fetched; data first loads when doAction later
        // supplies the header.
        if (mExamHeadInfo == null || mLlBaseInfo==null){
            return;
        }
        //是否展示头部
        if(!mExamHeadInfo.exam.isShowHeadView){
            mLlBaseInfo.setVisibility(View.GONE);
        }else {
            mLlBaseInfo.bindData(mExamHeadInfo, ExamCommonHelper.isUnderLineAndHasPaper(mExamHeadInfo.exam.sourceType, mExamPaperType));
            //如果是线下无试卷且非联考 则可录入分数
            if (ExamCommonHelper.isUnderLineNoPaperNotUnion(mExamHeadInfo.exam.sourceType, mExamPaperType, mExamHeadInfo.exam.uType)) {
                mTvScoreManage.setVisibility(View.VISIBLE);
            }
        }
        // Each call rebuilds the class popup with the first entry selected and resets mClassId to
        // that entry's key. With an empty list mClassId keeps its earlier value.
        if (!CommonUtil.isEmpty(mExamHeadInfo.classList)) {
            List<KeyValuePair> classPair = ExamCommonHelper.parseToKeyValuePair(mExamHeadInfo.classList);
            new PopWindowTextHelper.Builder(mTvClassFilter, classPair, R.mipmap.hw_icon_arrow_down_black, this)
                    .selectPosition(0)
                    .build()
                    .go();
            mClassId = classPair.get(0).getKey();
        }
        fetchData();
    }

    /**
     * Action "1" swaps in a new header and reruns initHeadView, which resets the class filter and
     * fetches again. Every call returns false.
     */
    @Override
    public boolean doAction(String action, Object data) {
        if (CommonUtil.equals(action, "1")){
            mExamHeadInfo = (RE_ExamHeadInfo.WrapperDTO) data;
            initHeadView();
        }
        return false;
    }

    /**
     * Uses mExamHeadInfo.exam without a null check; the button can only have become visible after
     * initHeadView bound a header.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_overview_score_manage) {
            ExamInputScoreActivity.start(this, mExamId,mEneId, mExamHeadInfo.exam.uType, REQUEST_CODE_INPUT_SCORE);
        }
    }

    /**
     * Needs mExamHeadInfo to be set, because the online check dereferences it. The two requests
     * run in parallel, and neither callback waits for the other.
     */
    private void fetchData() {
        mLoadingIndicatorView.loading();
        // On failure the indicator shows the error; on success the body is stored and every
        // overview panel is rebound.
        ExamApi.ready.getExamOverview(mClassId, mExamId,mSourceType)
                .requestV2(this, new ReqCallBackV2<RE_ExamOverview>() {
                    @Override
                    public void onReqSuccess(RE_ExamOverview result) {
                        mLoadingIndicatorView.success();
                        mOverViewDTO = result.wrapper;
                        bindViewData();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode,errorMessage);
                        dismissLoadingDlg();
                    }
                } );
        //只有考试为线上考试才能获取错题分析
        if (ExamCommonHelper.isExamInLine(mExamHeadInfo.exam.sourceType)){
            // Offline exams never send this request, so the wrong-answer view keeps whatever
            // visibility it already had.
            ExamApi.ready.getOverviewWrongAnalysis(mClassId,mExamId)
                    .requestV2(this, new ReqCallBackV2<RE_WrongAnswerAnalysis>() {
                        @Override
                        public void onReqSuccess(RE_WrongAnswerAnalysis result) {
                            // A null wrapper hides the panel, so a second fetch with no data
                            // clears the panel left by the first.
                            if (result.wrapper != null){
                                mLlWrongAnalysis.setVisibility(View.VISIBLE);
                                mLlWrongAnalysis.bindDataWithWrongAnswerAnalysis(result.wrapper);
                            }else {
                                mLlWrongAnalysis.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            ToastUtil.xToast(errorCode);
                            //失败则直接让views不可见
                            mLlWrongAnalysis.setVisibility(View.GONE);

                        }
                    } );
        }
    }

    /**
     * Each section sets its own visibility from the current payload, so a refetch can hide a panel
     * that an earlier result showed. The one exception is key analysis with a null keyAnalysis or
     * classInfo, where both views keep their previous state.
     */
    private void bindViewData() {

        //综合分析 ----------------------------------------------------------------
        if (mOverViewDTO.scoreAnalysis == null){
            mComprehensiveAnalysisView.setVisibility(View.GONE);
        }else {
            mComprehensiveAnalysisView.setVisibility(View.VISIBLE);
            // The first status label is "已批改" for offline exams with a paper and "交卷" otherwise.
            // The absent label is always "缺考". The last label is "成绩未添加" only for offline exams
            // without a paper and null in every other case.
            mComprehensiveAnalysisView.bindData(mExamHeadInfo.exam.uType, mOverViewDTO.scoreAnalysis, mExamHeadInfo.exam.fullScore, isExamHasPaperAndUnderLine()?"已批改":"交卷", "缺考", isExamHasNoPaperAndUnderLine()?"成绩未添加":null);
        }

        //重点分析
        if (mOverViewDTO.keyAnalysis != null && mOverViewDTO.keyAnalysis.classInfo != null){
            //显示重点分析的条件是 学校和区域数据为空
            if (mOverViewDTO.keyAnalysis.school == null && mOverViewDTO.keyAnalysis.area == null){
                // Class-only data uses the key-analysis view; if school or area data is present,
                // the horizontal chart gets the data and the key-analysis view is hidden.
                mLlKeyAnalysis.setVisibility(View.VISIBLE);
                mLlHorizontalChart.setVisibility(View.GONE);
                mLlKeyAnalysis.bindDataWithKeyAnalysis(mOverViewDTO.keyAnalysis);
            }else {
                mLlKeyAnalysis.setVisibility(View.GONE);
                mLlHorizontalChart.setVisibility(View.VISIBLE);
                mLlHorizontalChart.bindData(mOverViewDTO.keyAnalysis, mExamHeadInfo.exam.fullScore);
            }
        }

        //排名分布
        if (mOverViewDTO.classRankSchStaticDTO != null && mOverViewDTO.scoreAnalysis != null){
            // scoreAnalysis is required here because the student count comes from it; the county
            // statistics are passed through even if null.
            mLlDistributionRank.setVisibility(View.VISIBLE);
            mLlDistributionRank.bindDataForRank(mOverViewDTO.classRankSchStaticDTO, mOverViewDTO.classRankCountyStaticDTO, mOverViewDTO.scoreAnalysis.studentCount);
        }else{
            mLlDistributionRank.setVisibility(View.GONE);
        }

        //用时分布
        if (mExamHeadInfo.exam.sourceType == 1 && mOverViewDTO.tchUseTimeByEneIdAndTchId != null){
            mLlDistributionUseTime.setVisibility(View.VISIBLE);
            // costTime is divided by 60 before binding, so a costTime of 3600 is bound as 60.
            mLlDistributionUseTime.bindDataForTime(mExamHeadInfo.costTime/60, mOverViewDTO.tchUseTimeByEneIdAndTchId);
        }else {
            mLlDistributionUseTime.setVisibility(View.GONE);
        }

        //成绩名次
        if (mOverViewDTO.scoreRank == null || CommonUtil.isEmpty(mOverViewDTO.scoreRank.begin) || mOverViewDTO.scoreAnalysis == null) {
            // Hidden when there is no rank data, when its begin list is empty, or when
            // scoreAnalysis is missing, since correctNum comes from there.
            mLlScoreRanking.setVisibility(View.GONE);
        } else {
            mLlScoreRanking.setVisibility(View.VISIBLE);
            mLlScoreRanking.bindData(false, mOverViewDTO.scoreRank.begin, mOverViewDTO.scoreRank.end, mOverViewDTO.scoreAnalysis.correctNum);
        }

        //用时名次
        if (mExamHeadInfo.exam.sourceType == 1
                && mOverViewDTO.studentTimeRank != null
                && !CommonUtil.isEmpty(mOverViewDTO.studentTimeRank.begin)
                && mOverViewDTO.scoreAnalysis != null){
            mLlTimeUseRanking.setVisibility(View.VISIBLE);
            // Same view type as the score ranking; the first argument is true here and false
            // there.
            mLlTimeUseRanking.bindData(true, mOverViewDTO.studentTimeRank.begin, mOverViewDTO.studentTimeRank.end, mOverViewDTO.scoreAnalysis.correctNum);
        }else {
            mLlTimeUseRanking.setVisibility(View.GONE);
        }

    }

    /**
     * Returns false when no header is set, so bindViewData then picks the "交卷" label.
     */
    private boolean isExamHasPaperAndUnderLine() {
        if (mExamHeadInfo != null){
            return ExamCommonHelper.isUnderLineAndHasPaper(mExamHeadInfo.exam.sourceType, mExamPaperType);
        }
        return false;
    }


    /**
     * Returns false when no header is set, which makes the last status label null.
     */
    private boolean isExamHasNoPaperAndUnderLine() {
        if (mExamHeadInfo != null){
            return ExamCommonHelper.isUnderLineAndNoPaper(mExamHeadInfo.exam.sourceType, mExamPaperType);
        }
        return false;
    }

    /**
     * Left empty: loading starts from initHeadView, not from this hook.
     */
    @Override
    public void bindDatas() {

    }


    /**
     * Runs on the main thread for each ExamInputScoreEvent and reloads with the current class and
     * exam.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(ExamInputScoreEvent event){
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    /**
     * A class chosen in the filter popup becomes the new mClassId, and both requests run again for
     * it.
     */
    @Override
    public void onMenuClick(String SelectId, String SelectValue) {
        mClassId = SelectId;
        fetchData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful score entry the host activity finishes, but only if this fragment is
        // still alive.
        if  (requestCode == REQUEST_CODE_INPUT_SCORE && resultCode == Activity.RESULT_OK){
            if (ContextUtil.isAlive(this)){
                //录入了成绩之后 要直接finish 这个页面
                getActivity().finish();
            }
        }
    }
}
