/*
 * Shows the students' answers to one exam question for the host's current class, under a header
 * with the question and its wrong count, total count and average answer time. The host activity
 * must implement IAnswerDetailProcessor, which supplies the question at mIndex, the current class
 * and the exam id used in the request. The unfiltered answers are kept in mData, so a tab click
 * (all, correct or wrong) filters them locally without a new request. A class switch only sets a
 * flag, and the data is fetched again when the fragment next becomes visible. Tapping a row opens
 * the student detail screen with the whole unfiltered list.
 */
package net.fenrezo.xuelets.exam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.activity.ExamStuDetailActivity;
import net.fenrezo.xuelets.exam.adapter.ExamQuestionDetailAdapter;
import net.fenrezo.xuelets.exam.model.IAnswerDetailProcessor;
import net.fenrezo.xuelets.exam.model.LiteStudentEntity;
import net.fenrezo.xuelets.exam.model.RE_GetQuestionDetail;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.exam.view.ExamQuestionDetailHeader;
import net.fenrezo.xuelets.homework.R;

public class ExamQuestionDetailFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, XLTabLayout.ITabClickListener {

    /**
     * PARAM_INDEX selects which of the host's questions this page shows.
     */
    private static final String PARAM_INDEX = "PARAM_INDEX";
    public static final String PARAM_SOURCE_TYPE = "PARAM_SOURCE_TYPE";

    private XLRecyclerView mRecyclerView;
    private ExamQuestionDetailAdapter mAdapter;
    private ExamQuestionDetailHeader mHeaderView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    private int mIndex;
    private int mSourceType;
    private String mExamId;
    /**
     * Set by ACTION_SWITCH_CLASS and cleared in setUserVisibleHint after the deferred fetch.
     */
    boolean mIsNeedRefresh = false;//切换班级后是否需要刷新


    /**
     * Selected tab: 0 all, 1 correct, 2 wrong. It is kept so that each fresh load reapplies the
     * tab the user chose.
     */
    private int mCurFilterIndex = 0;
    /**
     * Unfiltered answers from the last successful load; null before the first one, which
     * filterList treats as empty.
     */
    private ArrayList<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> mData;

    private IAnswerDetailProcessor mQuestionParam;

    public static ExamQuestionDetailFragment newInstance(int index, String examId, int sourceType) {
        ExamQuestionDetailFragment examQuestionDetailFragment = new ExamQuestionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_INDEX, index);
        bundle.putString("PARAM_EXAM_ID", examId);
        bundle.putInt(PARAM_SOURCE_TYPE, sourceType);
        examQuestionDetailFragment.setArguments(bundle);
        return examQuestionDetailFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_question_detail;
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        Context context = getContext();
        // The host is the only source of question, class and exam data, so any other host fails at
        // once with an exception.
        if (context instanceof IAnswerDetailProcessor) {
            mQuestionParam = (IAnswerDetailProcessor) context;
        } else {
            throw new IllegalArgumentException("ExamQuestionDetailFragment的载体必须实现IAnswerDetailProcessor");
        }
        mIndex = savedInstanceState.getInt(PARAM_INDEX);
        mExamId = savedInstanceState.getString("PARAM_EXAM_ID");
        mSourceType = savedInstanceState.getInt(PARAM_SOURCE_TYPE);
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_question_detail);
        initAdapter();
    }

    private void initAdapter() {
        // The host must already have question data at mIndex, because the adapter takes its
        // question type here.
        mAdapter = new ExamQuestionDetailAdapter(mQuestionParam.getQuestionData(mIndex).questionType);
        mHeaderView = new ExamQuestionDetailHeader(getContext(), 1);
        mHeaderView.setTabClickListener(this);
        mAdapter.addHeaderView(mHeaderView);
        // Keeps the header visible when the filtered list is empty.
        mAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData();
            }
        });
        mAdapter.setOnItemClickListener(this);

    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // The request uses the host's current class and exam id, not the mExamId argument, so it
        // follows class switches.
        mRecyclerViewHelper.query(ExamApi.ready.getQuestionDetail(
                mQuestionParam.getCurClassDTO().classId,
                mQuestionParam.getExamId(),
                mQuestionParam.getQuestionData(mIndex).questionId),
                new ReqCallBackV2<RE_GetQuestionDetail>() {
                    @Override
                    public void onReqSuccess(RE_GetQuestionDetail result) {

                        // The list stays empty when the wrapper or its answers are missing; the
                        // header is updated only when a wrapper is present.
                        ArrayList<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> list = new ArrayList<>();
                        if (result.wrapper != null) {
                            mHeaderView.bindQuestionData(mQuestionParam.getQuestionData(mIndex));
                            mHeaderView.bindSummaryData(result.wrapper.wrongCount, result.wrapper.totalCount, result.wrapper.avgAnswerTime);
                            if (!CommonUtil.isEmpty(result.wrapper.studentAnswer)) {
                                list.addAll(result.wrapper.studentAnswer);
                            }
                        }

                        mData = list;

                        // Applies the current tab, so after a reload the list still matches the
                        // selected filter.
                        mRecyclerViewHelper.handleDataSuccess(filterList(mCurFilterIndex, mData));
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public boolean doAction(String action, Object args) {
        //换了班级
        switch (action) {
            // Switching class only marks the page stale; the fetch waits until it is visible. The
            // method returns true for every action, including unknown ones.
            case "ACTION_SWITCH_CLASS":
                mIsNeedRefresh = true;
                break;
            case "ACTION_REFRESH_DATA":
                //刷新当前fragment数据
                fetchData();
                break;
        }
        return true;
    }

    @Override
    public void onTabClicked(int filterIndex, float selectedX, float selectedCenterY) {
        // Re-filters the cached answers without a request; the header is told whether the filtered
        // result has any rows.
        mCurFilterIndex = filterIndex;
        List<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> filterResult = filterList(filterIndex, mData);
        mHeaderView.changeHeaderRender(!CommonUtil.isEmpty(filterResult));
        mRecyclerViewHelper.handleDataSuccess(filterResult);
    }

    /**
     * Index 0 keeps every answer, 1 keeps those whose rw is one, 2 keeps those whose rw is zero,
     * and any other index gives an empty list. Example: rw values [1, 0, 1] with index 2 yield one
     * answer.
     */
    private List<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> filterList(int filterIndex, List<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> sourceList) {
        List<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> resultList = new ArrayList<>();
        if (!CommonUtil.isEmpty(sourceList)) {
            for (int i = 0; i < sourceList.size(); i++) {
                switch (filterIndex) {
                    case 0://全部
                        resultList.add(sourceList.get(i));
                        break;
                    case 1://正确
                        if (CommonUtil.isOne(sourceList.get(i).rw)) {
                            resultList.add(sourceList.get(i));
                        }
                        break;
                    case 2://错误
                        if (CommonUtil.isZero(sourceList.get(i).rw)) {
                            resultList.add(sourceList.get(i));
                        }
                        break;
                }
            }
        }
        return resultList;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Fetches once on becoming visible after a class switch, then clears the flag so the next
        // visibility change does not reload.
        if (isVisibleToUser && mIsNeedRefresh) {
            fetchData();
            mIsNeedRefresh = false;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_GetQuestionDetail.WrapperBean.StudentAnswerBean studentAnswerBean = (RE_GetQuestionDetail.WrapperBean.StudentAnswerBean) adapter.getItem(position);

        if (studentAnswerBean == null) {
            return;
        }


        // The student screen gets mData, not the filtered rows, and an offline flag that is the
        // negation of isExamInLine for the source type.
        ExamStuDetailActivity.start(
                getContext(),
                mExamId,
                studentAnswerBean.studentId,
                studentAnswerBean.schoolId,
                !ExamCommonHelper.isExamInLine(mSourceType),
                LiteStudentEntity.parse2(mData));
    }
}
