/*
 * Provides the shared behaviour for the city and district school management lists: a counts bar at
 * the top, a header, and a paged list of schools in one area. The area id comes from a
 * notification parameter, the logged-in user or an intent extra. Pull-to-refresh reloads the top
 * counts and the first page, load-more appends the next page, and PageHelper keeps the paging
 * state between the two. Subclasses supply the counts request, the way counts are shown and the
 * adapter type, and they may override the list request or the header label. Tapping a school opens
 * its detail list.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.decoration.ThinDividerItemDecoration;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.ManageListAdapter;
import net.fenrezo.app.schoolmanage.model.re.RE_GetAreaUnderMemberAmount;
import net.fenrezo.app.schoolmanage.model.re.RE_GetUnderSchoolDescription;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.ManageListHeaderView;
import net.fenrezo.app.schoolmanage.view.ManageListTopCountView;

/**
 * 市学校，区学校，管理列表抽象类
 */
public abstract class BaseManageListActivity extends XLBaseNotifyActivity implements
        ILoadingIndicatorImp.IListener,
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Intent and notification parameter key for the area whose schools are listed.
     */
    protected static final String PARAM_AREA_ID = "PARAM_AREA_ID";

    protected String mAreaId;

    protected XLActionbarLayout mXLActionbarLayout;
    protected ManageListTopCountView mTopCountView;
    protected ManageListHeaderView mHeaderView;
    protected XLRecyclerView mXLRecyclerView;
    protected ManageListAdapter mAdapter;

    /**
     * Holds the paging state from the latest list response; it decides the next page number and
     * whether more pages remain.
     */
    protected PageHelper mPageHelper = new PageHelper();

    /**
     * When the screen is opened from a notification, the area comes from getAreaCode; otherwise it
     * comes from the intent extra, and mAreaId stays null if there is no intent.
     */
    @Override
    protected void initParams() {
        super.initParams();

        if (mIsFromNotification) {
            mAreaId = getAreaCode();
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mAreaId = intent.getStringExtra(PARAM_AREA_ID);
            }
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_manage_list);
        mTopCountView = (ManageListTopCountView) bindView(R.id.ll_manage_list_top);
        mHeaderView = (ManageListHeaderView) bindView(R.id.rl_manage_list_header);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_manage_list);
        mXLRecyclerView.addItemDecoration(new ThinDividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter starts empty, and its type comes from the subclass so that the list can be
        // shown in different ways.
        mXLRecyclerView.setAdapter(mAdapter = new ManageListAdapter(new ArrayList<>(), getAdapterType()));
        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                fetchTopCountData();
                fetchListData(true);
            }
        });
        mXLRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchListData(false);
            }
        });
        // The error view's retry comes back through onErrorReLoadData, which restarts with a
        // refresh.
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color4285f4));
    }

    @Override
    public void bindDatas() {
        // Loading begins by starting a refresh on the recycler view, which relies on the
        // OnRefreshListener set in initViews to request the counts and the list.
        mXLRecyclerView.refresh();
    }

    /**
     * Uses the area from the notification's parameters if present, otherwise the logged-in user's
     * area code. It returns null when neither is available.
     */
    protected String getAreaCode() {
        String areaId = getNotifyParam(PARAM_AREA_ID);

        if (TextUtils.isEmpty(areaId)) {
            M_User user = LoginManager.getInstance().getUser();
            if (user != null) {
                areaId = user.getAreaCode();
            }
        }
        return areaId;
    }

    /**
     * Fetches one page of schools. The page number comes from PageHelper, with true passed when
     * loading more and false when refreshing, and no keyword is sent.
     */
    private void fetchListData(final boolean isRefresh) {
        getSchoolListData(mPageHelper.getPage(!isRefresh), null, new ReqCallBackV2<RE_GetUnderSchoolDescription>() {
            @Override
            public void onReqFailed(String errMsg, String errorCode) {
                resetRecyclerViewState(isRefresh);
                showOpenApiErrorToast(errMsg);
                // The full error view is shown only when a refresh fails with a network error.
                // Load-more failures and server errors only show a toast, so rows already loaded
                // stay visible.
                if (isRefresh && CommonUtil.isNetworkError(errorCode)) {
                    mXLRecyclerView.indicatorError(errMsg, errorCode);
                }
            }

            @Override
            public void onReqSuccess(RE_GetUnderSchoolDescription re_getUserListV2) {
                // A response without a wrapper is handled as a non-network failure, so only a
                // toast appears and no error view.
                if (re_getUserListV2.wrapper == null) {
                    onReqFailed(null, ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                    return;
                }

                // Stores the paging data before the recycler's state is reset, so the no-more
                // check reads this response and not the previous one.
                mPageHelper.setPageBaseDTO(re_getUserListV2.wrapper);
                resetRecyclerViewState(isRefresh);
                bindList(re_getUserListV2.wrapper.rows, isRefresh);
                // The empty indicator applies only to a refresh with no rows; a load-more that
                // returns nothing keeps the rows already shown.
                if (isRefresh && CommonUtil.isEmpty(re_getUserListV2.wrapper.rows)) {
                    mXLRecyclerView.indicatorEmpty();
                }
                bindHeaderLabel(re_getUserListV2.wrapper.getRecords());
            }
        });
    }

    /**
     * Ends the matching spinner (refresh or load-more), then turns off further loading when
     * PageHelper reports that no pages remain.
     */
    private void resetRecyclerViewState(boolean isRefresh) {
        if (isRefresh) {
            mXLRecyclerView.refreshComplete();
        } else {
            mXLRecyclerView.loadMoreComplete();
        }
        if (mPageHelper.isNoMoreLoading()) {
            mXLRecyclerView.noMoreLoading();
        }
    }

    /**
     * Hook that receives the total record count after each successful page load; it does nothing
     * here.
     */
    protected void bindHeaderLabel(int records) {
    }

    /**
     * A refresh replaces the rows and a load-more appends them.
     */
    private void bindList(List<RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp> list, boolean isRefresh) {
        if (isRefresh) {
            mAdapter.clearAndAddAll(list);
        } else {
            mAdapter.addAll(list);
        }
    }

    /**
     * Loads the counts through the subclass's request. The counts view is made visible only after
     * a successful response, so it stays in its previous visibility state until one arrives.
     */
    protected void fetchTopCountData() {
        getTopCountApiCall().requestV2(new ReqCallBackV2<RE_GetAreaUnderMemberAmount>() {
            @Override
            public void onReqFailed(String errMsg, String errorCode) {
                showOpenApiErrorToast(errMsg);
            }

            @Override
            public void onReqSuccess(RE_GetAreaUnderMemberAmount re_getAreaUnderMemberAmount) {
                if (re_getAreaUnderMemberAmount.wrapper == null) {
                    onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                    return;
                }
                mTopCountView.setVisibility(View.VISIBLE);
                bindTopView(re_getAreaUnderMemberAmount.wrapper);
            }
        });
    }

    /**
     * Default list request for the area, used with a null keyword; subclasses can override it to
     * use a different request.
     */
    protected void getSchoolListData(int page, String keyword, ReqCallBackV2<RE_GetUnderSchoolDescription> reqCallBackV2) {
        SchoolManageApi.ready.getUnderSchoolDescription(page, mAreaId, keyword).requestV2(reqCallBackV2);
    }

    protected abstract void bindTopView(RE_GetAreaUnderMemberAmount.WrapperBean wrapper);

    protected abstract XLCall<RE_GetAreaUnderMemberAmount> getTopCountApiCall();

    protected abstract int getAdapterType();

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item is ignored; otherwise the school's id and name are passed to
        // SchoolDetailListActivity.
        RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp item = (RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // 跳转学校详情
        SchoolDetailListActivity.start(this, item.schoolId, item.schoolName);
    }
}
