/*
 * Lists live classes for a student in one of two modes set by a boolean argument: the student's
 * own classes, or open classes narrowed by subject and grade filters. In open-class mode initViews
 * adds a header with two filter text views, bindDatas fetches the filter options, and
 * initFilterData turns them into dropdown popups whose selections store an id and call refresh on
 * the recycler view. fetchListData tells the helper whether the call is a refresh or a load-more,
 * builds the request from the helper's page index and the selected ids, and hands the returned
 * rows to the helper. onResume reloads the list as a refresh, and a tapped row opens
 * ClassLiveDetailActivity for its room.
 */
package net.fenrezo.app.live.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.live.activity.ClassLiveDetailActivity;
import net.fenrezo.app.live.adapter.ClassLiveNormalAdapter;
import net.fenrezo.app.live.model.LiveClassDTO;
import net.fenrezo.app.live.model.RE_MyLiveClassList;
import net.fenrezo.app.live.model.RE_getLiveFilters;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

public class StudentClassLiveListFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener,
        ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {
    private XLRecyclerView mXLRecyclerView;
    private ClassLiveNormalAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    private TextView mTvFilterSubject;
    private TextView mTvFilterGrade;
    /**
     * Subject and grade ids picked in the filter popups; they stay null until a choice is made and
     * are only sent in open-class mode.
     */
    private String mSelectSubjectId;
    private String mSelectGradeId;
    /**
     * Overwritten from the arguments in initParams; false means the student's own classes.
     */
    private boolean mIsOpenClass = false;
    private static final String PARAM_IS_OPEN_CLASS = "PARAM_IS_OPEN_CLASS";

    public static StudentClassLiveListFragment newInstance(boolean openClass) {
        Bundle bundle = new Bundle();
        StudentClassLiveListFragment fragment = new StudentClassLiveListFragment();
        bundle.putBoolean(PARAM_IS_OPEN_CLASS, openClass);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_my_live_list;
    }

    @Override
    protected void initParams(@Nullable Bundle args) {
        super.initParams(args);
        // Bundle.getBoolean returns false when the key is absent, so a missing argument gives
        // own-class mode.
        mIsOpenClass = args.getBoolean(PARAM_IS_OPEN_CLASS);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xlrv_my_live_list);
        mAdapter = new ClassLiveNormalAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(this);
        // fetchListData reads mHelper, so this method must run before any list request.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        if (mIsOpenClass) {
            View header = View.inflate(getMyContext(), R.layout.oa_header_live_class_filter, null);
            mTvFilterSubject = header.findViewById(R.id.tv_filter_subject);
            mTvFilterGrade = header.findViewById(R.id.tv_filter_grade);
            UIUtils.trySetRippleBg(mTvFilterSubject, mTvFilterGrade);
            mAdapter.setHeaderView(header);
            // BaseQuickAdapter's setHeaderAndEmpty(true) keeps the header visible while the empty
            // view shows, so the filters stay reachable when a filter combination returns no rows.
            mAdapter.setHeaderAndEmpty(true);
        }
    }

    @Override
    public void bindDatas() {
        // Own-class mode has no filters to load; in both modes the list itself comes from onResume
        // and the refresh and load-more callbacks, not from here.
        if (mIsOpenClass) {
            fetchFilterData();
        }
    }

    private void fetchFilterData() {
        OAApi.ready.getLiveFilters(null, null).requestV2(this, new ReqCallBackV2<RE_getLiveFilters>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // A failed filter request only shows a toast, and the header text views get no
                // popups.
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_getLiveFilters result) {
                initFilterData(result.wrapper);
            }
        });
    }

    private void fetchListData(boolean isRefresh) {
        // The refresh flag is set on the helper before the request is built and queried.
        mHelper.setIsRefresh(isRefresh);
        // open classes are paged by 20 with filters; own classes are loaded in one large page
        XLCall<RE_MyLiveClassList> call = mIsOpenClass ?
                OAApi.ready.getStudentOpenLiveList(mSelectGradeId, mSelectSubjectId, mHelper.getPageIndex(), 20)
                : OAApi.ready.getStudentClassLiveList(mHelper.getPageIndex(), 10000);
        mHelper.query(call, new ReqCallBackV2<RE_MyLiveClassList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
                // The error goes to the helper for the list state and is also shown as a toast.
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_MyLiveClassList result) {
                mHelper.handleDataSuccess(result.wrapper.rows);
            }
        });
    }

    private void initFilterData(RE_getLiveFilters.WrapperBean result) {
        // Each builder ties a header text view to its option pairs and a down-arrow icon,
        // preselects position 0, and go() applies it.
        PopWindowTextHelper.Builder subjectBuilder = new PopWindowTextHelper.Builder(mTvFilterSubject, result.getSubjectListPair(), R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String selectId, String selectName) {
                mSelectSubjectId = selectId;
                // The recycler view has this fragment as its refresh listener, so the reload goes
                // through onRefresh and fetchListData with the new subject id.
                mXLRecyclerView.refresh();
            }
        }).selectPosition(0);
        subjectBuilder.build().go();

        PopWindowTextHelper.Builder gradeBuilder = new PopWindowTextHelper.Builder(mTvFilterGrade, result.getGradeListPair(), R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String selectId, String selectName) {
                // Only the grade id changes; the stored subject id is kept, so both filters apply
                // to the next request.
                mSelectGradeId = selectId;
                mXLRecyclerView.refresh();
            }
        }).selectPosition(0);
        gradeBuilder.build().go();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LiveClassDTO item = mAdapter.getItem(position);
        // The row's roomId is passed along with the constant 2.
        ClassLiveDetailActivity.start(getContext(), item.roomId, 2);
    }

    @Override
    public void onErrorReLoadData() {
        // Reruns the filter request (open-class mode only) and then the list refresh, so a reload
        // retries both.
        bindDatas();
        fetchListData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchListData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchListData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including a return from the detail screen, reloads the list as a refresh.
        fetchListData(true);
    }
}
