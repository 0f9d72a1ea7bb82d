/*
 * The base for one level of the target stack: it builds a refreshable list and loads it through an
 * ITargetGroupHelper. The helper is created from a parent helper when an init-fetcher action
 * arrives, and this is deferred by mInitHelper until initViews has bound the list view. Loading,
 * refresh and error reload all go through getDataList, and subclasses supply the adapter and the
 * request. Search actions are passed to the helper together with the current stack ids.
 */
package net.fenrezo.im.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.helper.XLInitHelper;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.im.R;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.SearchParamBundle;
import net.fenrezo.im.util.notification.target.ITargetGroupHelper;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

/**
 * target item/group 的基类
 */

public abstract class NotificationTargetLayerFragment extends XLBaseFragment
        implements ILoadingIndicatorImp.IListener, OnRefreshListener {
    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";

    protected String mGroupId;
    protected int mTargetType;
    protected ITargetGroupHelper mTargetGroupHelper;
    protected XLRecyclerView mRecyclerView;
    protected XLRecyclerViewHelper mXLRecyclerViewHelper;
    protected XLBaseAdapter<? extends ITargetItemModel, XLBaseViewHolder> mAdapter;

    /**
     * Runs queued init tasks only once mRecyclerView exists, so a parent helper that arrives
     * before the view is built is applied later.
     */
    protected final XLInitHelper mInitHelper = new XLInitHelper() {
        @Override
        protected boolean canInit() {
            return mRecyclerView != null;
        }
    };

    /**
     * Builds the arguments holding the group id that initParams reads back; subclasses use it in
     * their newInstance methods.
     */
    public static Bundle arg(String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_GROUP_ID, groupId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_notification_target_group_list;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            mGroupId = bundle.getString(PARAM_GROUP_ID);
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_group_list);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);
        // The adapter has to exist before the list helper wraps it and before it is set on the
        // list.
        mAdapter = initAdapter();
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mXLRecyclerViewHelper.setIsRefresh(true);
        mRecyclerView.setAdapter(mAdapter);
        // This runs any init that was queued before the view existed, now that canInit holds.
        mInitHelper.executeInit();
    }

    @NonNull
    protected abstract XLBaseAdapter<? extends ITargetItemModel, XLBaseViewHolder> initAdapter();

    @Override
    public void bindDatas() {
        getDataList(false);
    }

    @Override
    public boolean doAction(String action, Object arg) {
        // An init-fetcher action is always treated as handled. The helper is built only once:
        // while mTargetGroupHelper is null, a task is queued to build it from the parent helper in
        // arg and mGroupId.
        if (ITargetGroupHelper.Fetcher.isInitFetcher(action)) {
            if (mTargetGroupHelper == null) {
                mInitHelper.pushInit(new Runnable() {
                    @Override
                    public void run() {
                        ITargetGroupHelper parentHelper = ITargetGroupHelper.Fetcher.getParentHelper(mGroupId, arg);
                        initTargetHelper(parentHelper);
                    }
                });
            }
            return true;
        }

        // A search without a helper or a SearchParamBundle is dropped but still reported as
        // handled.
        if (CommonUtil.equals(action, "ACTION_SEARCH")) {
            if (mTargetGroupHelper != null && arg instanceof SearchParamBundle) {
                SearchParamBundle param = ((SearchParamBundle) arg);
                mTargetGroupHelper.searchAction(param.key, NotificationUtil.createStackIds(), param.mRecyclerViewHelper);
            }
            return true;
        }

        // Actions not handled here return false.
        return false;
    }

    private void initTargetHelper(ITargetGroupHelper parentHelper) {
        if (parentHelper != null) {
            // The child helper is created from the parent and mGroupId. A null parent leaves the
            // helper unset, so getDataList then reports a no-network failure.
            mTargetGroupHelper = parentHelper.createChildGroupHelper(parentHelper, mGroupId);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getDataList(true);
    }

    private void getDataList(boolean isRefresh) {
        if (mTargetGroupHelper == null) {
            // With no helper, the list shows the failure state through CODE_NON_NETWORK_ERROR
            // instead of making a request.
            mXLRecyclerViewHelper.handleDataFail(null, ReqCallBackV2.CODE_NON_NETWORK_ERROR);
            return;
        }

        // The loading indicator appears only for a first load into an empty list; a
        // pull-to-refresh already shows its own progress.
        if (!mRecyclerView.isRefreshing() && mAdapter.getDataSize() <= 0) {
            mRecyclerView.indicatorLoading();
        }

        requestDataList(isRefresh);
    }

    protected abstract void requestDataList(boolean isRefresh);

    /**
     * Called by NotificationTargetGroupWrapperFragment when this fragment is attached to it.
     */
    public void setTargetType(int targetType) {
        mTargetType = targetType;
    }

    /**
     * Sends an ACTION_SEARCH with the bundle through the base class's static doAction; a fragment
     * without a helper drops it.
     */
    public static void dispatchSearchAction(NotificationTargetLayerFragment fragment, @NonNull SearchParamBundle bundle) {
        doAction(fragment, "ACTION_SEARCH", bundle);
    }
}
