/*
 * Shows a paged list of class ranking entries for a challenge, requested from the Api using the
 * subject, grade, year and month held in a ChallengeRankSelectorHelper plus a grade range string.
 * The arguments set by either newInstance are read in onCreate, which also subscribes to
 * selection-change events on the Rx bus. initViews builds the adapter from the helper, and
 * bindData starts the first load. Refresh and load-more both go through getClassRankList, whose
 * callback leads through onSuccess or onFailed into onRecyclerViewLoadComplete, with mPageIndex
 * and mIsNoMoreData as the paging state they share. A data-changing selection event swaps in its
 * helper and starts a refresh; the subscription is removed in onDestroy.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.helper.IAppbarOffsetProvider;
import net.fenrezo.commons.helper.RecyclerCoordinateHelper;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.ChallengeTeacherRankAdapter;
import net.fenrezo.xuelets.ui.model.re.RE_ClassRank;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.event.ChallengeSelectionChangeEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ChallengeRankSelectorHelper;

import rx.Observable;
import rx.functions.Action1;

/**
 * The fragment is its own listener for pull-to-refresh, load-more and the indicator's retry, so
 * all three feed the same request path.
 */
public class ChallengeTeacherRankingFragment extends XLBaseFragment implements XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, LoadingIndicatorView.IListener {
    public static final String PARAM_GRADE_RANGE = "PARAM_GRADE_RANGE";
    public static final String PARAM_RANK_TYPE = "PARAM_RANK_TYPE";
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_GRADE_NUM = "PARAM_GRADE_NUM";
    public static final String PARAM_YEAR = "PARAM_YEAR";
    public static final String PARAM_MONTH = "PARAM_MONTH";
    public static final String PARAM_HELPER = "PARAM_HELPER";

    @BindView(R.id.liv_challenge_studentRank)
    LoadingIndicatorView mLoadingIndicator;
    @BindView(R.id.xrv_challenge_studentRank)
    XRecyclerView mRecyclerView;
    /**
     * Page number sent with each request, starting at 1; reset to 1 on refresh, raised before each
     * load-more and lowered again if that load fails.
     */
    private int mPageIndex = 1;

    private List<RE_ClassRank.ClassStatisticsListBean> mClassRankList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private ChallengeTeacherRankAdapter mClassAdapter;
    /**
     * Set after each result; while true, onLoadMore ends the spinner without sending a request.
     */
    private boolean mIsNoMoreData;
    private RecyclerCoordinateHelper mCoordinateHelper;
    /**
     * Sent as the second request parameter; unlike mHelper it is never replaced by selection
     * events.
     */
    private String mRange;
    private ChallengeRankSelectorHelper mHelper;
    /**
     * Kept so onDestroy can unregister this same stream from the bus.
     */
    private Observable<ChallengeSelectionChangeEvent> observable;

    /**
     * Month is zero-padded to two digits, so month 3 is sent as "03", while year is sent as plain
     * decimal text. The page size of 20 must match the size check in onRecyclerViewLoadComplete.
     */
    private void getClassRankList(final boolean isRefresh) {
        Api.ready().getChallengeClassRank(
                mHelper.mSubjectId
                , mRange
                , String.valueOf(mHelper.year)
                , String.format("%02d", mHelper.month)
                , mPageIndex
                , 20, mHelper.mGradeNum, new ReqCallBack<RE_ClassRank>() {
                    @Override
                    public void onReqSuccess(RE_ClassRank result) {
                        // The captured isRefresh flag decides whether the result replaces the list
                        // or is appended to it.
                        ChallengeTeacherRankingFragment.this.onSuccess(result.getClassStatisticsList(), isRefresh);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        ChallengeTeacherRankingFragment.this.onFailed(errorMessage, isRefresh);
                    }
                });
    }

    private void getRankList(boolean isRefresh) {
        getClassRankList(isRefresh);
    }

    /**
     * Builds a new ChallengeRankSelectorHelper from the parameters and stores it under
     * PARAM_HELPER; onCreate reads back only that helper and the grade range.
     */
    public static ChallengeTeacherRankingFragment newInstance(String subjectId, String serverGradType, int rankType
            , String gradeNum, int year, int month) {
        ChallengeTeacherRankingFragment fragment = new ChallengeTeacherRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_SUBJECT_ID, subjectId);
        bundle.putString(PARAM_GRADE_NUM, gradeNum);
        bundle.putInt(PARAM_RANK_TYPE, rankType);
        bundle.putString(PARAM_GRADE_RANGE, serverGradType);
        bundle.putInt(PARAM_YEAR, year);
        bundle.putInt(PARAM_MONTH, month);
        ChallengeRankSelectorHelper helper = new ChallengeRankSelectorHelper();
        helper.mSubjectId = subjectId;
        helper.mGradeNum = gradeNum;
        helper.rankType = rankType;
        helper.year = year;
        helper.month = month;
        bundle.putSerializable(PARAM_HELPER, helper);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The helper must not be null, since initViews and every request read mHelper without a check.
     */
    public static ChallengeTeacherRankingFragment newInstance(ChallengeRankSelectorHelper helper,String range){
        ChallengeTeacherRankingFragment fragment = new ChallengeTeacherRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_HELPER,helper);
        bundle.putString(PARAM_GRADE_RANGE,range);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onFailed(String message, final boolean isRefresh) {
        if (isRefresh) {
            // Passing null ends the refresh and blocks paging; the error call after it replaces
            // the empty state that the null list sets.
            onRecyclerViewLoadComplete(null, isRefresh);
            mLoadingIndicator.error(message);
        } else {
            mRecyclerView.loadMoreComplete();
            // Undoes the increment made in onLoadMore so the next try asks for the same page: if
            // page 3 fails, the index drops back to 2 and the next load-more requests 3 again.
            mPageIndex--;
            // Falls back to a fixed toast text when the failure has no message.
            if (TextUtils.isEmpty(message)) {
                showToast("加载失败");
            } else {
                showToast(message);
            }
        }
    }

    /**
     * A page with fewer than 20 items, or none, ends paging. For example, 20 items leads to one
     * more request, which may come back empty. A failed refresh passes null here, so load-more stays
     * blocked until the next refresh.
     */
    private void onRecyclerViewLoadComplete(List pageItem, boolean isRefresh) {
        boolean isListEmpty = CommonUtil.isEmpty(pageItem);
        mIsNoMoreData = CommonUtil.isEmpty(pageItem) || pageItem.size() < 20;
        mClassAdapter.setNoMoreData(mIsNoMoreData);
        if (isRefresh) {
            // Refresh re-reads year and month because a selection event may have replaced mHelper.
            mClassAdapter.setYearMonth(mHelper.year, mHelper.month);
            // An empty refresh result switches to the empty state without touching the adapter.
            if (isListEmpty) {
                mLoadingIndicator.empty();
            } else {
                mClassAdapter.clear();
                mClassAdapter.addAll(pageItem);
                mClassAdapter.notifyDataSetChanged();
                // Returns to the top so the new first page is visible.
                linearLayoutManager.scrollToPosition(0);
            }
            mRecyclerView.refreshComplete();
        } else {
            if (!isListEmpty) {
                // Appends straight to the adapter's list; since automatic notification is off (see
                // initViews), the explicit notify below is what redraws it.
                mClassAdapter.getObjects().addAll(pageItem);
                mClassAdapter.notifyDataSetChanged();
            }
            mRecyclerView.loadMoreComplete();
        }
    }

    private void onSuccess(List pageItem, boolean isRefresh) {
        // Moves the indicator out of its loading or error state before the list is filled.
        mLoadingIndicator.success();
        onRecyclerViewLoadComplete(pageItem, isRefresh);
    }

    private void registerObservable() {
        observable = RxBusManager.getInstance().register(ChallengeSelectionChangeEvent.class.getName(), ChallengeSelectionChangeEvent.class);
        // Events are handled on the main thread because the handler touches views.
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChallengeSelectionChangeEvent>() {
                    @Override
                    public void call(ChallengeSelectionChangeEvent challengeSelectionChangeEvent) {
                        // Only data-changing events replace mHelper; the list then starts a
                        // refresh so the rankings reload for the new selection.
                        if(challengeSelectionChangeEvent.isDataChange()){
                            mHelper = challengeSelectionChangeEvent.getHelper();
                            mRecyclerView.refresh();
                        }
                    }
                });
    }

    private void unRegisterObservable(){
        RxBusManager.getInstance().unregister(ChallengeSelectionChangeEvent.class.getName(),observable);
    }

    @Override
    public void bindData() {
        // Shows the loading state, then requests the current page as a refresh.
        mLoadingIndicator.loading();
        getRankList(true);
    }

    @Override
    public boolean doAction(String actionUrl, Object protocol) {
        // No action URLs are handled here.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_challenge_student_ranking;
    }

    @Override
    protected void initViews() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mClassAdapter = new ChallengeTeacherRankAdapter(mClassRankList);
        // With automatic notification off, each batch of changes is followed by one explicit
        // notify.
        mClassAdapter.setNotifyOnChange(false);
        mClassAdapter.setYearMonth(mHelper.year,mHelper.month);
        mRecyclerView.setAdapter(mClassAdapter);
        mRecyclerView.setRefreshListener(this);
        mRecyclerView.setLoadMoreListener(this);
        mLoadingIndicator.addHookContentView(mRecyclerView);
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
        mLoadingIndicator.setEmptyText("暂无班级排名");
        // The host activity must implement IAppbarOffsetProvider, or this cast throws
        // ClassCastException.
        mCoordinateHelper = new RecyclerCoordinateHelper((IAppbarOffsetProvider) getActivity(), mRecyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments mRange and mHelper stay null, and initViews would then fail on
        // mHelper.
        if (bundle != null) {
            mRange = bundle.getString(PARAM_GRADE_RANGE);
            mHelper = (ChallengeRankSelectorHelper) bundle.getSerializable(PARAM_HELPER);
        }
        // Paired with the unregister in onDestroy.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the indicator's error or empty state repeats the initial load.
        bindData();
    }

    @Override
    public void onLoadMore() {
        // With no more data, only the load-more spinner is stopped.
        if (mIsNoMoreData) {
            mRecyclerView.loadMoreComplete();
        } else {
            // Incremented before the request; onFailed rolls it back.
            mPageIndex++;
            getRankList(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The coordinate helper runs only while the fragment is resumed; onResume starts it again.
        mCoordinateHelper.stop();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1.
        mPageIndex = 1;
        getRankList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCoordinateHelper.start();
    }
}
