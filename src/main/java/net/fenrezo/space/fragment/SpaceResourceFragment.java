/*
 * Shows a paged list of space resources that the user can filter by grade, subject and type, with
 * pull-to-refresh, load-more and retry on error. SpaceResourceFragmentDataHelper does the fetching
 * and holds the accumulated list, then calls back callbackResourceList or error. The
 * XLRecyclerViewHelper records whether the current load is a refresh or an append, and updateList
 * reads that flag to decide which indicator to stop. mHelper must exist before initViews runs,
 * because initViews hands it to the filter view. Resource update events arriving on the event bus
 * change the helper's list in place and redraw it without a network reload.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.SpaceResourceAdapter;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.util.SpaceResourceFragmentDataHelper;
import net.fenrezo.space.view.SpaceResourceFilterView;

import org.greenrobot.eventbus.Subscribe;

public class SpaceResourceFragment extends CircleBaseFragment implements SpaceResourceFragmentDataHelper.CallBack {

    private SpaceResourceFilterView mFilterView;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private SpaceResourceAdapter mAdapter;
    private SpaceResourceFragmentDataHelper mHelper;

    public static SpaceResourceFragment newInstance() {
        Bundle args = new Bundle();
        SpaceResourceFragment fragment = new SpaceResourceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle paramsBundle) {
        super.initParams(paramsBundle);
        // Created here so the filter view and every listener set up in initViews can reach it.
        mHelper = new SpaceResourceFragmentDataHelper(this);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.space_resource_list);
        mFilterView = bindView(R.id.space_resource_filter);
        mFilterView.setHelper(mHelper);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Clears the refresh flag so that updateList ends the load-more indicator rather
                // than the pull-to-refresh one.
                mRecyclerViewHelper.setIsRefresh(false);
                mHelper.loadMoreResource();
            }
        });
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                refresh();
            }
        });
        mFilterView.setGradeListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String selectId, String selectValue) {
                // The list reloads only when changeGrade returns true, so choosing an option that
                // the helper does not report as a change leaves the list and the filter labels as
                // they are.
                if (mHelper.changeGrade(selectId)) {
                    mFilterView.updateUI();
                    refresh();
                }
            }
        });
        mFilterView.setSubjectListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String selectId, String selectValue) {
                if (mHelper.changeSubject(selectId)) {
                    mFilterView.updateUI();
                    refresh();
                }
            }
        });
        mFilterView.setTypeListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String selectId, String selectValue) {
                if (mHelper.changeType(selectId)) {
                    mFilterView.updateUI();
                    refresh();
                }
            }
        });

        mAdapter = new SpaceResourceAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The listeners above read this field only when they fire, but refresh reads it directly,
        // so bindDatas must not run before initViews has assigned it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_resource;
    }

    @Override
    void refresh() {
        // Load-more is switched back on first, because updateList turns it off once the helper
        // reports no next page; without this a new filter would stay stuck on its last page.
        mRecyclerView.switchLoadMore(true);
        mRecyclerViewHelper.setIsRefresh(true);
        mHelper.refreshResource();
    }

    /**
     * Every branch redraws the full list from the helper, which holds all pages loaded so far; the
     * branches differ only in which loading state they close and in showing the empty view.
     */
    private void updateList() {
        if (!mHelper.haveNextPage()) {
            mRecyclerView.switchLoadMore(false);
        }
        // An empty result on a refresh shows the empty state. An empty result on a load-more falls
        // through to the last branch and leaves the rows already shown.
        if (CommonUtil.isEmpty(mHelper.getResourceDetails()) && mRecyclerViewHelper.isRefreshing()) {
            refreshComplete();
            mRecyclerView.cleanAndEmpty();
        } else if (mRecyclerViewHelper.isRefreshing()) {
            refreshComplete();
            mAdapter.clearAndAddAll(mHelper.getResourceDetails());
        } else {
            mRecyclerView.loadMoreComplete();
            mAdapter.clearAndAddAll(mHelper.getResourceDetails());
        }
    }

    @Override
    public void callbackResourceList() {
        updateList();
    }

    @Override
    public void error() {
        // The indicator's reload listener, set in initViews, calls refresh, so a retry always
        // starts again from the first page.
        mRecyclerView.indicatorError();
    }

    @Override
    void showCircleLimitView() {
        //不需要
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy rather than the view's lifetime, so an event
        // can arrive before initViews has created the adapter and list; the null checks below
        // cover that case.
        EventBusManager.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Subscribe
    public void onResourceChange(SpaceResourceUpdateEvent event) {
        if (mHelper == null) {
            return;
        }
        // A missing or unknown type skips the switch, yet the list is still redrawn from the
        // helper's current data.
        if (!TextUtils.isEmpty(event.getType())) {
            switch (event.getType()) {
                case "REMOVE":// 删除
                    mHelper.removeById(event.getId());
                    break;
                case "MOVE":// 移动
                    // After a move, the helper re-checks the item against the selected subject and
                    // grade and then reloads the search list.
                    mHelper.checkSubjectAndGrade(event.getId());
                    // 重新获取搜索列表
                    mHelper.obtainUserSearchList(true);
                    break;
                case "TOP": // 置顶
                    mHelper.onStickyStatusChange(event.getId());
                    break;
                default:
                    break;
            }
        }
        if (mAdapter != null) {
            mAdapter.clearAndAddAll(mHelper.getResourceDetails());
        }
        // Removing the last item leaves an empty list, and this switches the view to its empty
        // indicator.
        if (mRecyclerView != null && CommonUtil.isEmpty(mHelper.getResourceDetails())) {
            mRecyclerView.indicatorEmpty();
        }
    }

    @Override
    public boolean doAction(String action, Object object) {
        // Returns false for every action.
        return false;
    }
}
