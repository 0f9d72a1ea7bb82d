/*
 * Shows a paged list of scores for one subject and period type, both read back from the arguments
 * that newInstance stores. Initial binding, pull-to-refresh and error reload all call
 * getLearnScore with isRefresh true, while load-more calls it with false. getLearnScore takes the
 * page index from an XLRecyclerViewHelper and builds the request from it. It then hands the
 * returned rows, or the failure, back to that helper, which drives the list adapter.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.StuLearnScoreAdapter;
import net.fenrezo.app.learnrecord.model.RE_MyScoreList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

/**
 * 成绩
 */
public class MyScoreFragment extends XLBaseFragment implements
        ILoadingIndicatorImp.IListener,
        OnRefreshLoadMoreListener {

    /**
     * Argument keys written by newInstance and read back in initParams.
     */
    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";
    /**
     * Number of rows requested for each page.
     */
    private static final int PAGE_SIZE = 20;

    private XLRecyclerView mXLRecyclerView;
    private StuLearnScoreAdapter mStuLearnScoreAdapter;
    /**
     * Supplies the page index for each request and receives the rows or failure of every score
     * request.
     */
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private String mSubjectId;
    private String mPeriodType;


    public static MyScoreFragment newInstance(String subjectId, String periodType) {
        Bundle args = new Bundle();
        MyScoreFragment fragment = new MyScoreFragment();
        args.putString(PARAM_SUBJECT_ID, subjectId);
        args.putString(PARAM_PERIOD_TYPE, periodType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        // The values come from getArguments() rather than the params bundle; with no arguments
        // set, both ids stay null.
        if (getArguments() != null) {
            mSubjectId = getArguments().getString(PARAM_SUBJECT_ID);
            mPeriodType = getArguments().getString(PARAM_PERIOD_TYPE);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_score;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_my_score);

        mStuLearnScoreAdapter = new StuLearnScoreAdapter();
        mXLRecyclerView.setAdapter(mStuLearnScoreAdapter);

        // The helper wraps the same view and adapter and takes this fragment as its listener.
        // Refresh, load-more and error reload all come back to this fragment's callbacks.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mStuLearnScoreAdapter, this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void bindDatas() {
        getLearnScore(true);
    }

    @Override
    public void onErrorReLoadData() {
        getLearnScore(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getLearnScore(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getLearnScore(true);
    }

    @Override
    public boolean doAction(String actionFlag, Object data) {
        return false;
    }


    private void getLearnScore(boolean isRefresh) {
        // The helper is told whether this call is a refresh before the request is built from its
        // page index. For example, onLoadMore passes false and onRefresh passes true.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(LearnRecordApi.ready.getMyScoreList(mSubjectId, mPeriodType
                , mRecyclerViewHelper.getPageIndex(), PAGE_SIZE),
                new ReqCallBackV2<RE_MyScoreList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_MyScoreList result) {
                        // A response without a wrapper is treated as a failure with an empty code
                        // and message. The helper then takes its failure path, and null rows are
                        // never read.
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }

                        mRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
                    }
                });
    }


}
