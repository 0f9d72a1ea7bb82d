/*
 * Lists an exam's questions for a teacher, under a header that shows the exam's base info.
 * Questions load through XLRecyclerViewHelper, which handles refresh, error reload and list
 * updates. The raw question groups are kept so a tap on an item's statistics link can open a
 * detail screen. Exams with sourceType 1 open the question-detail screen at the list position; all
 * other exams open the answer-detail screen at the question's own index field.
 */
package net.fenrezo.xuelets.exam.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.activity.ExamAnswerDetailActivity;
import net.fenrezo.xuelets.exam.activity.ExamQuestionDetailActivity;
import net.fenrezo.xuelets.exam.adapter.ExamQuestionListAdapter;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.model.QuestionGroupDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsUnderLine;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.exam.view.ExamBaseInfoView;
import net.fenrezo.xuelets.homework.R;

public class ExamTeachQuestionsFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener,
        ILoadingIndicatorImp.IListener {

    public static final String PARAM_HEAD_INFO = "PARAM_HEAD_INFO";
    public static final String PARAM_EXAM_STATUS = "PARAM_EXAM_STATUS";
    public static final String PARAM_MARK_STATUS = "PARAM_MARK_STATUS";

    private XLRecyclerView mXLRecyclerView;
    private ExamQuestionListAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    private ExamBaseInfoView mHeaderView;
    private RE_ExamHeadInfo.WrapperDTO mExamHeadInfo;
    private String mExamId;
    private int mExamStatus;
    private int mMarkStatus;
    /**
     * Raw group list from the last successful fetch; the click handler converts it again on each
     * tap. It stays null until a response with a non-null wrapper arrives.
     */
    private List<QuestionGroupDTO> mQuesDatas;

    /**
     * Exam status and mark status default to 0 when absent, since initParams reads them without
     * defaults.
     */
    public static ExamTeachQuestionsFragment newInstance(RE_ExamHeadInfo.WrapperDTO examHeadInfo, String examId, int examStatus, int markStatus){
        Bundle bundle = new Bundle();
        ExamTeachQuestionsFragment fragment=new ExamTeachQuestionsFragment();
        bundle.putSerializable(PARAM_HEAD_INFO, examHeadInfo);
        bundle.putString("PARAM_EXAM_ID", examId);
        bundle.putInt(PARAM_EXAM_STATUS, examStatus);
        bundle.putInt(PARAM_MARK_STATUS, markStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null){
            mExamHeadInfo = (RE_ExamHeadInfo.WrapperDTO) bundle.getSerializable(PARAM_HEAD_INFO);
            mExamId = bundle.getString("PARAM_EXAM_ID");
            mExamStatus = bundle.getInt(PARAM_EXAM_STATUS);
            mMarkStatus = bundle.getInt(PARAM_MARK_STATUS);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_exam_questions;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_exam_question);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        mAdapter = new ExamQuestionListAdapter();
        mAdapter.setOnItemChildClickListener(this);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.getRecyclerView().setBackgroundColor(Color.parseColor("#ececec"));
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mHeaderView = new ExamBaseInfoView(getContext());
        mHeaderView.setBackgroundColor(Color.parseColor("#1567F0"));
        // The header is added to the adapter once here; initHeadView only rebinds it.
        mAdapter.addHeaderView(mHeaderView);
        initHeadView();
    }

    private void initHeadView() {
        if (mExamHeadInfo != null && mHeaderView != null){
            // The second argument is true only for sourceType 2.
            mHeaderView.bindData(mExamHeadInfo, mExamHeadInfo.exam.sourceType == 2);
            if (mExamHeadInfo.exam.sourceType == 1){
                // For sourceType 1 the right part shows unless the exam status is 2 or 3.
                mAdapter.setShowRightPart(mExamStatus != 2 && mExamStatus != 3);
                mAdapter.setUnderLineAndNotify(false);
            }else {
                //upCount大于0时需要展示右边提分模块
                mAdapter.setShowRightPart(mExamHeadInfo.upCount > 0);
                // For other source types the right part depends on upCount, and the
                // over-submit-time flag comes from the exam's uType and status.
                mAdapter.setOverSubmitTime(ExamCommonHelper.isUnionAndOverSubmitTime(mExamHeadInfo.exam.uType, mExamStatus));
                mAdapter.setUnderLineAndNotify(true);
            }
        }
    }

    /**
     * Data loads as soon as the base fragment calls this hook, independent of whether a header has
     * arrived.
     */
    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // The first request argument is passed as null.
        mHelper.query(ExamApi.ready.getExamQuestionsTeach(null, mExamId), new ReqCallBackV2<RE_ExamQuestionsUnderLine>() {
            @Override
            public void onReqSuccess(RE_ExamQuestionsUnderLine result) {
                // If wrapper is null, the helper receives neither success nor failure, and
                // mQuesDatas keeps its previous value.
                if (result.wrapper != null){
                    //为了给答案分析使用
                    mQuesDatas = result.wrapper.questList;
                    mHelper.handleDataSuccess(ExamQuestionHelper.parseToMQuestionForAnalysis(result.wrapper.questList));
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
                ToastUtil.xToast(errorCode);
            }
        });

    }

    /**
     * Action "1" only rebinds the header and adapter flags; it does not refetch the questions.
     */
    @Override
    public boolean doAction(String action, Object data) {
        if (CommonUtil.equals(action, "1")){
            mExamHeadInfo = (RE_ExamHeadInfo.WrapperDTO) data;
            initHeadView();
        }
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    /**
     * Only the statistics link reacts. Both paths convert mQuesDatas again and find the tapped
     * question by questionId, so a tap before any successful fetch has no data to search.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_question_detail_statistic) {
            if (mExamHeadInfo.exam.sourceType != 1){
                //答案分析所需数据
                List<M_QuestionGroupListDTO> questionGroupListForOtherType = ExamQuestionHelper.parseToMQuestionForAnswerDetail(mQuesDatas);
                //原始的数据
                M_QuestionListDTO mQuestionListDTO = mAdapter.getItem(position);
                //按道理一定能获取到数据,但做了防错处理
                int realIndex = 0;
                // Searches the groups in order and stops at the first match. With an empty group
                // list realIndex stays 0; if groups exist but none match, it ends as -1 and
                // nothing opens.
                for(int i = 0;i<questionGroupListForOtherType.size();i++){
                    realIndex = getRealClickDataIndexForList(mQuestionListDTO, questionGroupListForOtherType.get(i).questionDTOs, 2);
                    if (realIndex != -1){
                        break;
                    }
                }
                if (realIndex != -1){
                    ExamAnswerDetailActivity.start(getContext(), questionGroupListForOtherType, mExamHeadInfo, mExamId, realIndex);
                }
                return;
            }
            //线上考试使用
            List<M_QuestionListDTO> questionListForUnderLine = ExamQuestionHelper.parseToMQuestionForQuestionDetail(mQuesDatas);
            // A question that is not found yields -1, which is passed to the detail screen
            // unchanged.
            int realClickDataIndexForList = getRealClickDataIndexForList(mAdapter.getItem(position), questionListForUnderLine, 1);
            ExamQuestionDetailActivity.start(getContext(), questionListForUnderLine, mExamHeadInfo, mExamId, realClickDataIndexForList);
        }
    }

    /**
     * Matches on questionId, which must be non-null on the tapped item. For a match at position 3
     * whose index field is 7, type 1 returns 3 and any other type returns 7. Returns -1 when no
     * item matches.
     */
    private int getRealClickDataIndexForList(M_QuestionListDTO baseQuestionInfo, List<M_QuestionListDTO> baseQuestionInfoList, int type){
        for (int index =0;index<baseQuestionInfoList.size();index++) {
            if (baseQuestionInfo.questionId.equals(baseQuestionInfoList.get(index).questionId)){
                //如果是题目详情则 传列表实际位置
                if (type == 1){
                    return index;
                }
                return baseQuestionInfoList.get(index).index;
            }
        }
        return -1;
    }

}
