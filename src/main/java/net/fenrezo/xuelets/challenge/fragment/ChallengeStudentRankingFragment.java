/*
 * Shows one paged ranking list, either of students or of classes, chosen by the rankType of the
 * selector helper passed in the fragment arguments. onCreate reads that helper and the grade
 * range, then subscribes to selection-change events. initViews binds the recycler view and calls
 * setAdapter, which picks the adapter and creates the paging helper. bindDatas and refresh load
 * the first page, and load-more asks for the next one. Both loaders share mCall, so a new request
 * cancels the one still running. A first-page success builds the viewer's own rank info and hands
 * it to the host activity.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.AppCenterRefreshEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRankActivity;
import net.fenrezo.xuelets.challenge.adapter.ChallengeClassRankAdapter;
import net.fenrezo.xuelets.challenge.adapter.ChallengeStudentRankAdapter;
import net.fenrezo.xuelets.challenge.adapter.ChallengeTeacherRankAdapter;
import net.fenrezo.xuelets.challenge.event.ChallengeSelectionChangeEvent;
import net.fenrezo.xuelets.challenge.model.ChallengeUserInfo;
import net.fenrezo.xuelets.challenge.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;
import net.fenrezo.xuelets.challenge.view.StudentAchieveCardDialog;

import org.greenrobot.eventbus.Subscribe;

public class ChallengeStudentRankingFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    public static final String PARAM_HELPER = "PARAM_HELPER";
    public static final String PARAM_GRADE_RANGE = "PARAM_GRADE_RANGE";

    XLRecyclerView mRecyclerView;

    private XLCall mCall;

    private StudentAchieveCardDialog mStudentAchieveCardDialog;
    private ChallengeRankSelectorHelper mChallengeRankSelectorHelper;
    XLRecyclerViewHelper mRecyclerViewHelper;
    private ChallengeStudentRankAdapter mStuAdapter;
    private ChallengeTeacherRankAdapter mTeacherAdapter;
    private ChallengeClassRankAdapter mClassAdapter;
    private String mRange;

    private Observable<ChallengeSelectionChangeEvent> observable;

    private ChallengeUserInfo mSelfUserInfo;

    private boolean isTeacherClass;

    /**
     * The helper is stored as a Serializable, so onCreate gets it back from the arguments rather
     * than from this reference.
     */
    public static ChallengeStudentRankingFragment newInstance( ChallengeRankSelectorHelper selectorHelper, String gradeRange ) {
        ChallengeStudentRankingFragment fragment = new ChallengeStudentRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable( ChallengeStudentRankingFragment.PARAM_HELPER, selectorHelper );
        bundle.putString( ChallengeStudentRankingFragment.PARAM_GRADE_RANGE, gradeRange );
        fragment.setArguments( bundle );
        return fragment;
    }

    @Override
    public void bindDatas() {
        getRankList( true );
    }

    @Override
    public boolean doAction( String actionType, Object actionArgs ) {
        // Only the "CODE_REFRESH" action is handled, and only while the activity is alive; the
        // method returns false in every case.
        if ( TextUtils.equals( actionType, "CODE_REFRESH" ) ) {
            if ( !isActAlive() ) {
                return false;
            }
            refresh();
        }

        return false;
    }

    private void getClassRankList( final boolean isRefresh ) {
        // Cancels a request that is still running, so a late reply for an earlier selection or
        // page can't land in the list after this one.
        if ( mCall != null && !mCall.isCanceled() ) {
            mCall.cancel();
        }

        // Marks the request as a refresh or a load-more before the page index is read and the
        // query is sent.
        mRecyclerViewHelper.setIsRefresh( isRefresh );
        // The month is zero-padded to two digits, so month 3 is sent as "03"; each page asks for
        // 20 rows.
        mCall = ChallengeApi.ready.getChallengeClassRank( mChallengeRankSelectorHelper.subjectId
                , mRange
                , String.valueOf( mChallengeRankSelectorHelper.year )
                , String.format( "%02d", mChallengeRankSelectorHelper.month )
                , mRecyclerViewHelper.getPageIndex()
                , 20, mChallengeRankSelectorHelper.mGradeNum );
        mRecyclerViewHelper.query( mCall, new ReqCallBackV2<RE_ClassRank>() {
            @Override
            public void onReqFailed( String errorCode, String errorMessage ) {
                ToastUtil.xToast( errorCode, "加载失败" );
                // Runs on failure as well as success, so the host activity's refresh indicator
                // always stops.
                refreshComplete();
            }

            @Override
            public void onReqSuccess( RE_ClassRank result ) {
                refreshComplete();
                mCall = null;
                // A teacher viewing the "class" range gets the teacher adapter, which only needs
                // the selected year and month reset on a first page; everyone else gets their own
                // class info refreshed instead.
                if ( isTeacherClass ) {
                    if ( isRefresh ) {
                        mTeacherAdapter.setYearMonth( mChallengeRankSelectorHelper.year, mChallengeRankSelectorHelper.month );
                    }
                } else {
                    updateSelfInfo( result, isRefresh );
                }

                mRecyclerViewHelper.handleDataSuccess( result.getClassStatisticsList() );
            }
        } );
    }

    private void getRankList( boolean isRefresh ) {
        // A rankType of 0 means students; any other value loads the class ranking.
        if ( mChallengeRankSelectorHelper.rankType == 0 ) {
            getStuRankList( isRefresh );
        } else {
            getClassRankList( isRefresh );
        }
    }

    private void getStuRankList( final boolean isRefresh ) {
        if ( mCall != null && !mCall.isCanceled() ) {
            mCall.cancel();
        }

        mRecyclerViewHelper.setIsRefresh( isRefresh );
        mCall = ChallengeApi.ready.getChallengeStudentRank( mChallengeRankSelectorHelper.subjectId
                , mRange
                , String.valueOf( mChallengeRankSelectorHelper.year )
                , String.format( "%02d", mChallengeRankSelectorHelper.month )
                , mRecyclerViewHelper.getPageIndex()
                , 20, mChallengeRankSelectorHelper.mGradeNum );
        mRecyclerViewHelper.query( mCall, new ReqCallBackV2<RE_StudentRank>() {
            @Override
            public void onReqFailed( String errorCode, String errorMessage ) {
                ToastUtil.xToast( errorCode, "加载失败" );
                refreshComplete();
            }

            @Override
            public void onReqSuccess( RE_StudentRank result ) {
                mCall = null;
                refreshComplete();

                // Own info is rebuilt only on a first page. If the response has no user info, the
                // previous mSelfUserInfo stays and is still pushed to the activity.
                if ( isRefresh ) {
                    if ( result.getUserInfo() != null ) {
                        mSelfUserInfo = new ChallengeUserInfo( result.getUserInfo() );
                        // A parent login shows the child's name and icon, while other logins show
                        // the account's own.
                        if ( LoginManager.getInstance().isParent() ) {
                            mSelfUserInfo.setStudentName( LoginManager.getInstance().getChildrenStudentName() );
                            mSelfUserInfo.setStudentIcon( LoginManager.getInstance().getChildrenStudentIcon() );
                        } else {
                            mSelfUserInfo.setStudentName( LoginManager.getInstance().getUserName() );
                            mSelfUserInfo.setStudentIcon( LoginManager.getInstance().getUserIcon() );
                        }
                    }

                    updateActivityInfo();
                }

                mRecyclerViewHelper.handleDataSuccess( result.getStuStatisticsList() );
            }
        } );
    }

    /**
     * Returns null until a first page has loaded with user info.
     */
    public ChallengeUserInfo getSelfUserInfo() {
        return mSelfUserInfo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_challenge_student_ranking;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView( R.id.xrv_challenge_studentRank );
        mRecyclerView.setOnLoadMoreListener( this );
        // The fragment is its own error-reload listener, so a failed load can be retried through
        // onErrorReLoadData.
        mRecyclerView.setErrorReloadListener( this );

        EventBusManager.register( this );

        // Needs mChallengeRankSelectorHelper from onCreate, because setAdapter reads its rankType.
        setAdapter();
    }

    @Subscribe
    public void onAppCenterRefreshEvent( AppCenterRefreshEvent event ) {
        // Reloads only when the event carries a non-empty subject id equal to the one selected
        // here.
        if ( !TextUtils.isEmpty( event.subjectId ) && CommonUtil.equals( event.subjectId, mChallengeRankSelectorHelper.subjectId ) ) {
            refresh();
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        Bundle arg = getArguments();
        if ( arg != null ) {
            mRange = arg.getString( PARAM_GRADE_RANGE );
            mChallengeRankSelectorHelper = (ChallengeRankSelectorHelper) arg.getSerializable( PARAM_HELPER );
            // True only for a teacher login whose range is exactly "class"; it picks the teacher
            // adapter and skips the own-class update.
            isTeacherClass = LoginManager.getInstance().isTeacher() && "class".equals( mRange );
        }

        // Subscribes before the views exist, which is why the event handler checks mRecyclerView
        // for null.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        // Undoes both subscriptions made in onCreate and initViews.
        unRegisterObservable();
        EventBusManager.unregister( this );
        super.onDestroy();
    }

    @Override
    public void onErrorReLoadData() {
        // A retry after an error reloads from the first page.
        bindDatas();
    }

    @Override
    public void onItemClick( BaseQuickAdapter adapter, View view, int position ) {
        // The cast holds because only the student adapter gets this click listener in setAdapter.
        RE_StudentRank.StuStatisticsListBean item = (RE_StudentRank.StuStatisticsListBean) adapter.getItem( position );
        // The dialog is created on the first click and reused for later ones.
        if ( mStudentAchieveCardDialog == null ) {
            mStudentAchieveCardDialog = new StudentAchieveCardDialog( getActivity() );
        }

        mStudentAchieveCardDialog.setUserInfo( new ChallengeUserInfo( item ).createAchieveUseInfo(), mChallengeRankSelectorHelper.getMonthSubject() );
        mStudentAchieveCardDialog.show();
    }

    @Override
    public void onLoadMore( RefreshLayout refreshLayout ) {
        // Loads the next page with whichever loader the current rankType selects.
        getRankList( false );
    }

    public void refresh() {
        getRankList( true );
    }

    private void refreshComplete() {
        // Host activities that implement IChallengeRefreshListener are told the load has finished;
        // other hosts are ignored.
        if ( getActivity() instanceof IChallengeRefreshListener ) {
            ( (IChallengeRefreshListener) getActivity() ).challengeRefreshComplete();
        }
    }

    private void registerObservable() {
        observable = RxBusManager.getInstance().register( ChallengeSelectionChangeEvent.class );
        observable.observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new Action1<ChallengeSelectionChangeEvent>() {
                    @Override
                    public void call( ChallengeSelectionChangeEvent selectionChangeEvent ) {
                        // The helper is replaced even when the views are not built yet, so a later
                        // setAdapter uses the newest selection.
                        mChallengeRankSelectorHelper = selectionChangeEvent.getHelper();

                        if ( mRecyclerView == null ) {
                            return;
                        }

                        // The adapter and paging helper are rebuilt only when the rank type
                        // changes. A change of subject or month keeps them and just reloads.
                        if ( selectionChangeEvent.isRankTypeChange() ) {
                            setAdapter();
                        }

                        bindDatas();
                    }
                } );
    }

    /**
     * Each call makes a new adapter and a new XLRecyclerViewHelper, so paging state starts over.
     * It also sets the empty-list text to match the rank type.
     */
    private void setAdapter() {
        TextView mRecyclerEmptyTV = (TextView) mRecyclerView.getEmptyView().findViewById( R.id.recycler_empty );
        if ( mChallengeRankSelectorHelper.rankType == 0 ) {
            mStuAdapter = new ChallengeStudentRankAdapter( mRange, isTeacherClass );
            mRecyclerView.setAdapter( mStuAdapter );
            mStuAdapter.setOnItemClickListener( this );
            mRecyclerEmptyTV.setText( "暂无学生排名" );
            // The helper is always recreated together with the adapter, because the loaders query
            // through whichever helper is current.
            mRecyclerViewHelper = new XLRecyclerViewHelper( mRecyclerView, mStuAdapter, this );
        } else {
            mRecyclerEmptyTV.setText( "暂无班级排名" );
            if ( isTeacherClass ) {
                mTeacherAdapter = new ChallengeTeacherRankAdapter();
                mTeacherAdapter.setYearMonth( mChallengeRankSelectorHelper.year, mChallengeRankSelectorHelper.month );
                mRecyclerView.setAdapter( mTeacherAdapter );
                mRecyclerViewHelper = new XLRecyclerViewHelper( mRecyclerView, mTeacherAdapter, this );
            } else {
                mClassAdapter = new ChallengeClassRankAdapter( mRange );
                mRecyclerView.setAdapter( mClassAdapter );
                mRecyclerViewHelper = new XLRecyclerViewHelper( mRecyclerView, mClassAdapter, this );
            }
        }
    }

    private void unRegisterObservable() {
        RxBusManager.getInstance().unregister( ChallengeSelectionChangeEvent.class, observable );
    }

    private void updateActivityInfo() {
        // Only a ChallengeStudentRankActivity host receives the own info, together with this
        // fragment.
        if ( getActivity() instanceof ChallengeStudentRankActivity ) {
            ( (ChallengeStudentRankActivity) getActivity() ).setUserInfo( mSelfUserInfo, this );
        }
    }

    private void updateSelfInfo( RE_ClassRank result, boolean isRefresh ) {
        if ( isRefresh ) {
            if ( result.getUserClassInfo() != null ) {
                // When the response has no class info, an empty ChallengeUserInfo is used, so the
                // activity still receives a non-null object.
                mSelfUserInfo = new ChallengeUserInfo( result.getUserClassInfo() );
            } else {
                mSelfUserInfo = new ChallengeUserInfo();
            }
            updateActivityInfo();
        }
    }

    /**
     * Implemented by a host activity that wants to hear when each load ends, whether it succeeded
     * or failed.
     */
    public interface IChallengeRefreshListener {
        void challengeRefreshComplete();
    }
}
