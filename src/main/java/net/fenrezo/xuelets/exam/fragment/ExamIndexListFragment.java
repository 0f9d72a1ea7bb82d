/*
 * Shows a teacher's paged list of exams, queried through XLRecyclerViewHelper with the current
 * filter selections and the "unfinished" checkbox, and sends item taps to a score-input or detail
 * screen. Pull-to-refresh, error reload, the adapter's refresh callback, becoming visible in the
 * pager and a filter result all load from the start with fetchData(true), while load-more passes
 * false to append the next page. Screens started with REQUEST_CODE_REFRESH return an exam id that
 * either removes that row or triggers a reload of just that exam. The reload's call is kept in
 * mRefreshSingleExamCall so that a full refresh can cancel it. When the user-limit check in
 * initParams is true, the filter controls are hidden, a fixed empty indicator is shown and
 * fetchData does nothing.
 */
package net.fenrezo.xuelets.exam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import net.fenrezo.android.common.constant.ExamConstants;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.activity.ExamInputScoreActivity;
import net.fenrezo.xuelets.exam.activity.ExamTeachDetailActivity;
import net.fenrezo.xuelets.exam.activity.ExamTeachFilterActivity;
import net.fenrezo.xuelets.exam.adapter.IndexExamTeachAdapter;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.exam.model.RE_OneExamDetail;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamIndexListFragment extends BaseMainFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {
    /**
     * Request code for the score-input and detail screens; onActivityResult uses it to choose
     * between removing and reloading one row.
     */
    private static final int REQUEST_CODE_REFRESH = 5621;

    /**
     * Request code for the filter screen; only its RESULT_OK reply replaces the five filter
     * fields.
     */
    public static final int PARAM_REQUEST_CODE_FILTER = 0;
    /**
     * These match the literal status values fetchData sends: 0 when the unfinished box is checked,
     * 2 otherwise.
     */
    public static final int EXAM_LIST_QUERY_UNFINISHED = 0;//未完成
    public static final int EXAM_LIST_QUERY_ALL = 2;//全部

    private XLRecyclerView mXLRecyclerView;
    /**
     * Non-null only while a single-exam request is in flight; both callbacks reset it, so
     * fetchData(true) cancels it only when it is still pending.
     */
    private XLCall mRefreshSingleExamCall;//刷新试卷的call

    //筛选项
    private ArrayList<String> mSelectedClass;
    /**
     * The string filters start as null and are sent as they are both to the list query and back to
     * the filter screen, which is given the current selections.
     */
    private String mSelectedSubject;
    private String mSelectedExamType;
    private String mSelectedUType;
    private String mSelectedModel;

    //筛选
    private TextView mTvFilter;
    private CheckBox mCbUnfinished;

    private IndexExamTeachAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    /**
     * Set once in initParams; while true, fetchData returns before any request.
     */
    private boolean mIsUserExamLimit = false;

    public static ExamIndexListFragment newInstance() {
        return new ExamIndexListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_index_exam_teach;
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        mSelectedClass = new ArrayList<>();
        // Must run before initViews and any fetch, since both read the flag.
        mIsUserExamLimit = UserLimitManager.getInstance().isUserLimit("000020");
    }

    @Override
    protected void initViews() {
        // bindViewWithClick makes both controls call onClick.
        mTvFilter = (TextView) bindViewWithClick(R.id.tv_index_exam_teacher_filter);
        mCbUnfinished = (CheckBox) bindViewWithClick(R.id.cb_index_exam_teacher_unfinished);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xlrv_index_exam_teacher);

        //筛选点击背景
        UIUtils.trySetRippleBg(mTvFilter);

        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);

        mAdapter = new IndexExamTeachAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);//处理阅卷点击
        mXLRecyclerView.setAdapter(mAdapter);

        // The helper owns paging and success/failure display for this list; fetchData only chooses
        // refresh or append and supplies the request.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        // Reloads with isRefresh true, so the list is fetched again from the first page and a
        // pending single-exam refresh is cancelled.
        mAdapter.setIDataRefreshListener(new IndexExamTeachAdapter.IDataRefreshListener() {
            @Override
            public void refreshListData() {
                fetchData(true);
            }
        });

        // The indicator set here stays on screen, because fetchData returns early and nothing
        // replaces it.
        if (mIsUserExamLimit) {
            mTvFilter.setVisibility(View.GONE);
            mCbUnfinished.setVisibility(View.GONE);
            mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.ic_empty_buy_waiter), "该板块为高级版功能，请联系客服开通后使用\n联系电话：000-00000000");

        }

    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    /**
     * Builds the list request from the filter fields, the checkbox and the helper's current page,
     * and lets the helper apply the result.
     */
    private void fetchData(boolean isRefresh) {

        if (mIsUserExamLimit) {
            return;
        }

        // Cancelled so that a late single-exam response is not applied to rows of the list being
        // reloaded.
        if (isRefresh && mRefreshSingleExamCall != null) {
            mRefreshSingleExamCall.cancel();
        }
        // Set before query so the helper's page index and result handling match the kind of load.
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(ExamApi.ready
                        .getIndexTeachList(mSelectedClass, mSelectedExamType, 0,
                                mSelectedUType, mSelectedModel, mSelectedSubject, mCbUnfinished.isChecked() ? 0 : 2,
                                1, mHelper.getPageIndex(), null),
                new ReqCallBackV2<RE_ExamIndexList>() {
                    @Override
                    public void onReqSuccess(RE_ExamIndexList result) {
                        mHelper.handleDataSuccess(result.wrapper);
                        // The countdown starts only after a successful load; onPause stops it, and
                        // the next successful fetch starts it again.
                        mAdapter.startCountDown();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_index_exam_teacher_filter) {
            // The filter screen gets the current selections; its reply arrives in onActivityResult
            // under PARAM_REQUEST_CODE_FILTER.
            ExamTeachFilterActivity.start(this, PARAM_REQUEST_CODE_FILTER,
                    mSelectedClass, mSelectedSubject, mSelectedExamType, mSelectedUType, mSelectedModel);
        } else if (v.getId() == R.id.cb_index_exam_teacher_unfinished) {
            // fetchData reads the checkbox state itself, so a refresh is enough to query with the
            // new status.
            mXLRecyclerView.refresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_ExamIndexList.ExamIndexListBean examBean = mAdapter.getItem(position);
        // Skips the tap when the adapter has no item at this position.
        if (examBean == null) {
            return;
        }
        // 考试结束, 且已阅, 且统计中已阅
        final boolean isGetReport = ExamConstants.isExamGetStatistic(examBean.nExamStatus, examBean.markStatus, examBean.uType, examBean.totalCount);
        // 线下考试无答题卡 && 线下考试结束后无卷且目前没有阅卷的数据 跳到手动录入成绩页面 进行手动录入
        if (ExamCommonHelper.isUnderLineAndNoPaper(examBean.sourceType, examBean.testPaperType) && !isGetReport && ExamConstants.isGoToScoreInput(examBean.nExamStatus)) {
            ExamInputScoreActivity.start(this, examBean.eId, examBean.eneId, examBean.uType, REQUEST_CODE_REFRESH);
        } else if (ExamCommonHelper.isUnderLineAndAnswerCard(examBean) || ExamCommonHelper.isExamInLine(examBean.sourceType)
                || (ExamCommonHelper.isUnderLineAndNoPaper(examBean.sourceType, examBean.testPaperType) && isGetReport)) {
            ExamTeachDetailActivity.start(this, examBean, REQUEST_CODE_REFRESH);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the right-hand button is handled; other child views are ignored.
        if (view.getId() == R.id.tv_exam_right_btn) {
            RE_ExamIndexList.ExamIndexListBean item = mAdapter.getItem(position);
            if (item == null) {
                return;
            }
            // Statuses 8, 2 and 3 hand the click to the adapter, status 4 opens score input with
            // the refresh code, and any other status does nothing.
            if (isCanGoMark(item)) {
                mAdapter.setOnItemClick(view, position);
            } else if (item.nExamStatus == 4) {
                ExamInputScoreActivity.start(this, item.eId, item.eneId, item.uType, REQUEST_CODE_REFRESH);
            }
        }
    }

    /**
     * 是否能执行正常流程进行阅卷
     */
    private boolean isCanGoMark(RE_ExamIndexList.ExamIndexListBean bean) {
        // Every other status returns false, including 4, which onItemChildClick handles
        // separately.
        return bean.nExamStatus == 8
                || bean.nExamStatus == 2
                || bean.nExamStatus == 3;
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the adapter's countdown while the fragment is paused.
        mAdapter.stopCountDown();
    }

    @Override
    public boolean doAction(String action, Object args) {
        // This fragment handles no actions and reports every one as not handled.
        return false;
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        mXLRecyclerView.scrollToTop();
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        // Reloads from the first page each time the fragment is shown in the pager.
        fetchData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter branch needs RESULT_OK, but the refresh branch runs for any result code as
        // long as data and a non-empty exam id are returned.
        if (resultCode == Activity.RESULT_OK && requestCode == PARAM_REQUEST_CODE_FILTER) {
            //筛选结果
            mSelectedClass = data.getStringArrayListExtra("PARAM_CLASS_LIST");
            mSelectedSubject = data.getStringExtra("PARAM_SUBJECT");
            mSelectedExamType = data.getStringExtra("PARAM_TYPE");
            mSelectedUType = data.getStringExtra("PARAM_U_TYPE");
            mSelectedModel = data.getStringExtra("PARAM_MODEL");
            //重新刷新
            mXLRecyclerView.refresh();
        } else if (requestCode == REQUEST_CODE_REFRESH) {
            if (data == null) {
                return;
            }
            String examId = data.getStringExtra("PARAM_EXAM_ID");
            String eneId = data.getStringExtra("PARAM_ENEID");
            // Defaults to false, so a reply without this extra reloads the row instead of removing
            // it.
            boolean isDeleteExam = data.getBooleanExtra("PARAM_DELETE_EXAM", false);

            if (TextUtils.isEmpty(examId)) {
                return;
            }
            // Removal takes precedence over reloading, and eneId is not used in that case.
            if (isDeleteExam) {
                deleteExam(examId);
                return;
            }
            refreshSingleExam(examId, eneId);
        }
    }

    //删除某个考试
    private void deleteExam(String examId) {
        try {
            // Removes only the first row whose eId matches ignoring case, then stops; with no
            // match the list is left unchanged, and any exception during the scan is swallowed.
            for (RE_ExamIndexList.ExamIndexListBean bean : mAdapter.getData()) {
                if (!CommonUtil.equalsIgnoreCase(bean.eId, examId)) {
                    continue;
                }
                // indexOf finds the row through equals; the row is removed only when that lookup
                // finds it.
                int curIndex = mAdapter.getData().indexOf(bean);
                if (curIndex >= 0) {
                    mAdapter.removeItem(bean);
                }
                return;
            }
        } catch (Exception ignored) {

        }
    }


    //刷新某个考试
    private void refreshSingleExam(String examId, String eneId) {
        // The call is stored so that a full refresh started before the reply can cancel it.
        mRefreshSingleExamCall = ExamApi.ready
                .getSingleExamDetail(examId, eneId)
                .requestV2(this, new ReqCallBackV2<RE_OneExamDetail>() {
                    @Override
                    public void onReqSuccess(RE_OneExamDetail result) {
                        // Cleared first so that fetchData(true) no longer tries to cancel a
                        // finished call.
                        mRefreshSingleExamCall = null;
                        if (result.wrapper == null) {
                            return;
                        }

                        for (RE_ExamIndexList.ExamIndexListBean bean : mAdapter.getData()) {
                            if (!CommonUtil.equalsIgnoreCase(bean.eId, examId)) {
                                continue;
                            }
                            // remainTime is copied onto the existing row first, so the row gets
                            // the new time even when equals reports no other difference and the
                            // row is not replaced.
                            bean.remainTime = result.wrapper.remainTime;
                            if (!bean.equals(result.wrapper)) {
                                int curIndex = mAdapter.getData().indexOf(bean);
                                // The fresh item takes the old row's position, keeping the list
                                // order.
                                mAdapter.setData(curIndex, result.wrapper);
                            }
                            return;
                        }

                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRefreshSingleExamCall = null;
                    }
                });
    }

}
