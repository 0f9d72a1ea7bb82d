/*
 * Shows a paged monthly challenge ranking in a pull-to-refresh list, either of students or of
 * classes; teachers viewing the "class" range get teacher rows. bindData, onRefresh and selection
 * events request page 1 through getRankList, which picks the student or class request from the
 * helper's rankType, and onLoadMore asks for the next page. Response handlers fill the current
 * adapter, drive the loading indicator and use the page size to decide whether more pages exist.
 * The helper, range, page index and one shared pending request are common to every path, and
 * refreshes rebuild the user's own row for the host activity.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.helper.IAppbarOffsetProvider;
import net.fenrezo.commons.helper.RecyclerCoordinateHelper;
import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.core.xUtils.common.Callback;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.view.StudentAchieveCardDialog;
import net.fenrezo.xuelets.ui.activity.challenge.ChallengeStudentRankActivity;
import net.fenrezo.xuelets.ui.adapters.ChallengeClassRankAdapter;
import net.fenrezo.xuelets.ui.adapters.ChallengeStudentRankAdapter;
import net.fenrezo.xuelets.ui.adapters.ChallengeTeacherRankAdapter;
import net.fenrezo.xuelets.ui.model.ChallengeUserInfo;
import net.fenrezo.xuelets.ui.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.event.ChallengeSelectionChangeEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ChallengeRankSelectorHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The host activity must implement IAppbarOffsetProvider, because initViews casts it. The fragment
 * is itself the item-click, refresh, load-more and error-retry listener.
 */
public class ChallengeStudentRankingFragment extends XLBaseFragment implements EfficientAdapter.OnItemClickListener<RE_StudentRank.StuStatisticsListBean>,XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, LoadingIndicatorView.IListener {

    /**
     * Of these keys, this class only writes and reads PARAM_HELPER and PARAM_GRADE_RANGE.
     */
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_YEAR = "PARAM_YEAR";
    public static final String PARAM_GRADE_RANGE = "PARAM_GRADE_RANGE";
    public static final String PARAM_GRADE_NUM = "PARAM_GRADE_NUM";
    public static final String PARAM_HELPER = "PARAM_HELPER";
    public static final String PARAM_RANK_TITLE = "PARAM_RANK_TITLE";

    @BindView(R.id.xrv_challenge_studentRank)
    XRecyclerView mRecyclerView;
    @BindView(R.id.liv_challenge_studentRank)
    LoadingIndicatorView mLoadingIndicator;

    private StudentAchieveCardDialog mStudentAchieveCardDialog;
    private RecyclerCoordinateHelper mCoordinateHelper;
    private LinearLayoutManager linearLayoutManager;

    private ChallengeStudentRankAdapter mStuAdapter;
    private ChallengeClassRankAdapter mClassAdapter;
    private ChallengeTeacherRankAdapter mTeacherAdapter;
    /**
     * Backing lists given to each new adapter in setAdapter; rows are added and cleared through
     * the adapters rather than through these fields.
     */
    private List<RE_StudentRank.StuStatisticsListBean> mStuRankList = new ArrayList<>();
    private List<RE_ClassRank.ClassStatisticsListBean> mClassRankList = new ArrayList<>();
    /**
     * 1-based page number: onRefresh resets it, onLoadMore increments it, and a failed load-more
     * decrements it again.
     */
    private int mPageIndex = 1;
    /**
     * mIsNoMoreData is recomputed after every response; isTeacherClass is fixed once in onCreate.
     */
    private boolean mIsNoMoreData, isTeacherClass;
    /**
     * Range from the arguments, sent with every request and given to the student and class
     * adapters.
     */
    private String mRange;

    /**
     * Shared by the student and class requests, so starting either one cancels whichever request
     * is still pending.
     */
    private Callback.Cancelable mCancelable;
    private Observable<ChallengeSelectionChangeEvent> observable;
    private ChallengeRankSelectorHelper mChallengeRankSelectorHelper;
    /**
     * The user's own ranking row; null until a refresh response sets it.
     */
    private ChallengeUserInfo mSelfUserInfo;

    public static ChallengeStudentRankingFragment newInstance(String subjectId, String yearMonth, int type, String grade, int pageIndex, int gradeNum) {
        ChallengeStudentRankingFragment fragment = new ChallengeStudentRankingFragment();
        return fragment;

    }

    /**
     * The helper is stored as a Serializable and the range as a String; onCreate reads both back.
     */
    public static ChallengeStudentRankingFragment newInstance(ChallengeRankSelectorHelper helper, String range) {
        ChallengeStudentRankingFragment fragment = new ChallengeStudentRankingFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_HELPER, helper);
        args.putString(PARAM_GRADE_RANGE, range);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_challenge_student_ranking;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            mRange = args.getString(PARAM_GRADE_RANGE);
            mChallengeRankSelectorHelper = (ChallengeRankSelectorHelper) args.getSerializable(PARAM_HELPER);
            // Teacher rows are used only when the logged-in user is a teacher and the range is
            // exactly "class".
            isTeacherClass = LoginManager.getInstance().isTeacher() && "class".equals(mRange);
        }

        // Subscribes before any view exists and is paired with the unregister in onDestroy; events
        // that arrive before initViews only update the helper.
        registerObservable();
    }

    @Override
    public boolean doAction(String eventTag, Object action) {
        return false;
    }

    @Override
    protected void initViews() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshListener(this);
        mRecyclerView.setLoadMoreListener(this);
        mLoadingIndicator.readyForWork(this, mRecyclerView);
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
        // Throws ClassCastException if the host activity does not implement IAppbarOffsetProvider.
        mCoordinateHelper = new RecyclerCoordinateHelper((IAppbarOffsetProvider) getActivity(), mRecyclerView);
        // setAdapter reads mChallengeRankSelectorHelper, so the arguments must have supplied a
        // helper.
        setAdapter();
    }

    @Override
    public void bindData() {
        // Shows the loading state, then requests the current page as a refresh; the error view's
        // retry also comes through here.
        mLoadingIndicator.loading();
        getRankList(true);
    }

    @Override
    public void onItemClick(EfficientAdapter<RE_StudentRank.StuStatisticsListBean> adapter, View view, RE_StudentRank.StuStatisticsListBean entity, int position) {
        // The dialog is created on the first click and reused for later clicks.
        if (mStudentAchieveCardDialog == null) {
            mStudentAchieveCardDialog = new StudentAchieveCardDialog(getActivity());
        }
        // The card pairs the clicked row with the helper's current month and subject.
        mStudentAchieveCardDialog.setUserInfo(new ChallengeUserInfo(entity).createAchieveUseInfo(), mChallengeRankSelectorHelper.getMonthSubject());
        mStudentAchieveCardDialog.show();
    }

    @Override
    public void onErrorReLoadData() {
        bindData();
    }

    @Override
    public void onLoadMore() {
        // After a short last page no request is sent; the load-more spinner is just closed.
        if (mIsNoMoreData) {
            mRecyclerView.loadMoreComplete();
        } else {
            // If this request fails, onFailed steps the index back so the same page is asked for
            // again.
            mPageIndex++;
            getRankList(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mCoordinateHelper is created in initViews, so this relies on initViews having run; it is
        // stopped again in onPause.
        mCoordinateHelper.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCoordinateHelper.stop();
    }

    @Override
    public void onRefresh() {
        mPageIndex = 1;
        getRankList(true);
    }

    private void registerObservable() {
        observable = RxBusManager.getInstance().register(ChallengeSelectionChangeEvent.class.getName(), ChallengeSelectionChangeEvent.class);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChallengeSelectionChangeEvent>() {
            @Override
            public void call(ChallengeSelectionChangeEvent challengeSelectionChangeEvent) {
                // The helper is kept even when views are gone, so the next bindData uses the new
                // selection.
                mChallengeRankSelectorHelper = challengeSelectionChangeEvent.getHelper();
                if (mRecyclerView == null) {
                    return;
                }
                // Student and class rankings use different adapters, so a rank-type change must
                // swap the adapter before reloading.
                if (challengeSelectionChangeEvent.isRankTypeChange()) {
                    setAdapter();
                }
                // Ends any refresh already in progress before a new one is started for the changed
                // selection.
                if(mRecyclerView.isRefreshing()){
                    mRecyclerView.refreshComplete();
                }
                mRecyclerView.refresh();
            }
        });
    }

    private void unRegisterObservable() {
        RxBusManager.getInstance().unregister(ChallengeSelectionChangeEvent.class.getName(), observable);
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    private void getStuRankList(final boolean isRefresh) {
        // Cancels a request that is still pending so its late response cannot mix with this one.
        if (mCancelable != null && !mCancelable.isCancelled()) {
            mCancelable.cancel();
        }

        // Asks for 20 rows per page and pads the month to two digits, so 3 becomes "03"; the same
        // 20 is the threshold in the no-more-data checks.
        mCancelable = Api.ready().getChallengeStudentRank(mChallengeRankSelectorHelper.mSubjectId, mRange,
                String.valueOf(mChallengeRankSelectorHelper.year), String.format("%02d", mChallengeRankSelectorHelper.month), mPageIndex, 20, mChallengeRankSelectorHelper.mGradeNum, new ReqCallBack<RE_StudentRank>() {
                    @Override
                    public void onReqSuccess(RE_StudentRank result) {
                        // Cleared on success so the next request does not try to cancel a finished
                        // one.
                        mCancelable = null;
                        if (isRefresh) {
                            // A refresh replaces all rows, so the old ones are removed before the
                            // new page is added.
                            mStuAdapter.getObjects().clear();
                            // Without user info in the response, mSelfUserInfo keeps its earlier
                            // value, and that value is passed to the activity.
                            if (result.getUserInfo() != null) {
                                mSelfUserInfo = new ChallengeUserInfo(result.getUserInfo());
                                // Name and icon come from the login session rather than from the
                                // response.
                                mSelfUserInfo.setStudentName(LoginManager.getInstance().getUserName());
                                mSelfUserInfo.setStudentIcon(LoginManager.getInstance().getUserIcon());
                            }
                            updateActivityInfo();
                        }
                        onStudentSuccess(result.getStuStatisticsList(), isRefresh);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        onFailed(errorMsg, isRefresh);
                    }
                });
    }

    private void updateActivityInfo() {
        Activity activity = getActivity();
        // Only ChallengeStudentRankActivity receives the own-row info; any other host is left
        // alone.
        if (activity instanceof ChallengeStudentRankActivity) {
            ((ChallengeStudentRankActivity) activity).setUserInfo(mSelfUserInfo, this);
        }
    }

    private void getClassRankList(final boolean isRefresh) {
        if (mCancelable != null && !mCancelable.isCancelled()) {
            mCancelable.cancel();
        }

        mCancelable = Api.ready().getChallengeClassRank(mChallengeRankSelectorHelper.mSubjectId, mRange,
                String.valueOf(mChallengeRankSelectorHelper.year), String.format("%02d", mChallengeRankSelectorHelper.month), mPageIndex, 20, mChallengeRankSelectorHelper.mGradeNum, new ReqCallBack<RE_ClassRank>() {
                    @Override
                    public void onReqSuccess(RE_ClassRank result) {
                        mCancelable = null;
                        // Teacher rows have no own-class row, so this branch skips updateSelfInfo.
                        if (isTeacherClass) {
                            onTeacherSuccess(result.getClassStatisticsList(), isRefresh);
                        } else {
                            updateSelfInfo(result, isRefresh);
                            onClassSuccess(result.getClassStatisticsList(), isRefresh);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        onFailed(errorMsg, isRefresh);
                    }
                });
    }

    private void updateSelfInfo(RE_ClassRank classRank, boolean isRefresh) {
        if (isRefresh) {
            // Old class rows are cleared before onClassSuccess adds the new page.
            mClassAdapter.clear();
            if (classRank.getUserClassInfo() != null) {
                mSelfUserInfo = new ChallengeUserInfo(classRank.getUserClassInfo());
            } else {
                // Falls back to an empty info object, so every class refresh hands the activity a
                // non-null value.
                mSelfUserInfo = new ChallengeUserInfo();
            }
            // In class mode the own row is labelled with the user's class name.
            mSelfUserInfo.setStudentName(LoginManager.getInstance().getLoginInfo().getUser().getClassName());


            updateActivityInfo();
        }
    }

    private void getRankList(boolean isRefresh) {
        // rankType 0 selects the student ranking; any other value selects the class ranking.
        if (mChallengeRankSelectorHelper.rankType == 0) {
            getStuRankList(isRefresh);
        } else {
            getClassRankList(isRefresh);
        }
    }

    private void setAdapter() {
        // Each call builds a fresh adapter over the shared lists. Adapter fields from an earlier
        // rank type stay set, and onRecyclerViewLoadComplete still updates them.
        if (mChallengeRankSelectorHelper.rankType == 0) {
            mStuAdapter = new ChallengeStudentRankAdapter(mStuRankList, mRange);
            mRecyclerView.setAdapter(mStuAdapter);
            mStuAdapter.setOnItemClickListener(this);
        } else {
            if (isTeacherClass) {//老师班级排名
                mTeacherAdapter = new ChallengeTeacherRankAdapter(mClassRankList);
                mTeacherAdapter.setNotifyOnChange(false);
                // Year and month are set here and again on every teacher refresh.
                mTeacherAdapter.setYearMonth(mChallengeRankSelectorHelper.year, mChallengeRankSelectorHelper.month);
                mRecyclerView.setAdapter(mTeacherAdapter);
            } else {
                mClassAdapter = new ChallengeClassRankAdapter(mClassRankList, mRange);
                mRecyclerView.setAdapter(mClassAdapter);
            }
        }
    }

    private void onStudentSuccess(List<RE_StudentRank.StuStatisticsListBean> result, boolean isRefresh) {
        mLoadingIndicator.success();
        onRecyclerViewLoadComplete(result, isRefresh);
        // An empty first page shows the empty state with its own text instead of the list.
        if (isRefresh) {
            if (CommonUtil.isEmpty(result)) {
                mLoadingIndicator.setEmptyText("暂无学生排名");
                mLoadingIndicator.empty();
            } else {
                bindStudentResultList(result);
            }
        } else {
            // The rankType check keeps a page that arrives after a switch to class ranking out of
            // the student adapter.
            if (!CommonUtil.isEmpty(result) && mChallengeRankSelectorHelper.rankType == 0) {
                mStuAdapter.getObjects().addAll(result);
                mStuAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onClassSuccess(List<RE_ClassRank.ClassStatisticsListBean> result, boolean isRefresh) {
        mLoadingIndicator.success();
        onRecyclerViewLoadComplete(result, isRefresh);
        if (isRefresh) {
            if (CommonUtil.isEmpty(result)) {
                mLoadingIndicator.setEmptyText("暂无班级排名");
                mLoadingIndicator.empty();
            } else {
                bindClassResultList(result);
            }
        } else {
            if (!CommonUtil.isEmpty(result)) {
                mClassAdapter.getObjects().addAll(result);
                mClassAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onTeacherSuccess(List<RE_ClassRank.ClassStatisticsListBean> result, boolean isRefresh) {
        mLoadingIndicator.success();
        onTeacherRecyclerViewLoadComplete(result, isRefresh);
    }

    private void onRecyclerViewLoadComplete(List result, boolean isRefresh) {
        if (isRefresh) {
            mRecyclerView.refreshComplete();
        } else {
            mRecyclerView.loadMoreComplete();
        }
        // A page is treated as the last one when it is null, empty or shorter than 20 rows; for
        // example 20 rows leaves loading on, while 13 rows ends it.
        mIsNoMoreData = CommonUtil.isEmpty(result) || result.size() < 20;
        // Null checks are needed because an adapter exists only once its rank type has been shown.
        if (mStuAdapter != null) {
            mStuAdapter.setNoMoreData(mIsNoMoreData);
        }

        if (mClassAdapter != null) {
            mClassAdapter.setNoMoreData(mIsNoMoreData);
        }
    }

    private void onTeacherRecyclerViewLoadComplete(List result, boolean isRefresh) {
        boolean isEmpty = CommonUtil.isEmpty(result);
        // Uses the same 20-row rule as onRecyclerViewLoadComplete, applied to the teacher adapter.
        mIsNoMoreData = CommonUtil.isEmpty(result) || result.size() < 20;
        mTeacherAdapter.setNoMoreData(mIsNoMoreData);
        if (isRefresh) {
            mTeacherAdapter.setYearMonth(mChallengeRankSelectorHelper.year, mChallengeRankSelectorHelper.month);
            if (isEmpty) {
                mLoadingIndicator.empty();

            } else {
                // Rows are replaced only when the new page has data.
                mTeacherAdapter.clear();
                mTeacherAdapter.addAll(result);
                mTeacherAdapter.notifyDataSetChanged();
                // Jumps back to the top so a refreshed ranking starts at first place.
                linearLayoutManager.scrollToPosition(0);
            }
            mRecyclerView.refreshComplete();
        } else {
            if (!isEmpty) {
                mTeacherAdapter.getObjects().addAll(result);
                mTeacherAdapter.notifyDataSetChanged();
            }
            mRecyclerView.loadMoreComplete();
        }
    }

    private void bindStudentResultList(List<RE_StudentRank.StuStatisticsListBean> list) {
        mStuAdapter.getObjects().addAll(list);
        mStuAdapter.notifyDataSetChanged();
        linearLayoutManager.scrollToPosition(0);
    }

    private void bindClassResultList(List<RE_ClassRank.ClassStatisticsListBean> list) {
        mClassAdapter.getObjects().addAll(list);
        mClassAdapter.notifyDataSetChanged();
        linearLayoutManager.scrollToPosition(0);
    }

    private void onFailed(String errorMsg, boolean isRefresh) {
        // Passing null sets mIsNoMoreData to true, so later load-more calls just close until a
        // refresh succeeds.
        onRecyclerViewLoadComplete(null, isRefresh);
        if (isRefresh) {
            mLoadingIndicator.error(errorMsg);
        } else {
            // Reverts the increment from onLoadMore so a retry requests the same page.
            mPageIndex--;
            if (TextUtils.isEmpty(errorMsg)) {
                // Shows a fixed failure text when the server returned no message.
                showToast("加载失败");
            } else {
                showToast(errorMsg);
            }
        }
    }

    /**
     * Returns null until a refresh response has set the own row.
     */
    public ChallengeUserInfo getSelfUserInfo() {
        return mSelfUserInfo;
    }
}
