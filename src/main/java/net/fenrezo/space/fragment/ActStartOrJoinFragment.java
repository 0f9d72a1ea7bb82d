/*
 * Shows one paged activity list for a given type and space, without the access and limit checks of
 * the space list. Refresh, error reload, bindDatas and the "ACTION_REFRESH" action all clear the
 * cursor and fetch the first page. Load-more keeps the cursor, which is taken from the adapter's
 * last row after each non-empty page. EventBus handlers remove rows on delete and patch, replace
 * or drop rows on update, matched by postId; registration happens in initViews and removal in
 * onDestroy.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.adapter.ActMyAdapter;
import net.fenrezo.space.events.CircleActListEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.circle.CircleContentCheckTipsView;

import org.greenrobot.eventbus.Subscribe;

public class ActStartOrJoinFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener
        , OnRefreshListener
        , BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener {

    public static final String ACT_TYPE = "act_type";
    public static final String ACT_BEAN = "act_bean";
    /**
     * Default used only without arguments; initParams replaces it with the bundle value.
     */
    private String mType = "1";
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private ActMyAdapter mAdapter;
    private boolean isLoadMore;
    private String mTimeLine;
    private String mSpaceId;

    public static ActStartOrJoinFragment newInstance(String type, String spaceId) {

        Bundle args = new Bundle();
        args.putString(ACT_TYPE, type);
        args.putString("space_id", spaceId);
        ActStartOrJoinFragment fragment = new ActStartOrJoinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_my_join_act;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (getArguments() != null) {
            mType = getArguments().getString(ACT_TYPE);
            mSpaceId = getArguments().getString("space_id");
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rc_act_my_join);
        mAdapter = new ActMyAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(this);
        EventBusManager.register(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void bindDatas() {
        refresh();
    }

    /**
     * Shared entry for every full reload: it clears load-more state and the cursor before
     * requesting the first page.
     */
    private void refresh() {
        isLoadMore = false;
        mTimeLine = "";
        getActivityMy(mType);
    }

    private void getActivityMy(String typeStatus) {
        mHelper.setIsRefresh(!isLoadMore);
        mHelper.query(Api.ready.getActivityList(mSpaceId, typeStatus, mTimeLine), new ReqCallBackV2<RE_ActivityList>() {
            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mHelper.handleDataFail(errorMessage, errorCode);
                // Besides the helper's failure handling, a toast is shown with the error message
                // and a fallback text.
                ToastUtil.xToast(errorMessage, "获取数据失败");
            }

            @Override
            public void onReqSuccess(RE_ActivityList response) {
                // A fresh list is always passed to the helper, empty when the wrapper is missing.
                List<M_ActivityBean> list = new ArrayList<>();
                if (response.getWrapper() != null) {
                    list.addAll(response.getWrapper().getActivity());
                }
                // The helper updates the adapter first, so the cursor below is read from the
                // adapter's last row, which after a load-more is the last row of the new page. If
                // that row has createTime 1234, the next page is requested with "1234".
                mHelper.handleDataSuccess(list);
                //设置新的加载点
                if (response.getWrapper() == null || CommonUtil.isEmpty(response.getWrapper().getActivity())) {
                    // An empty or missing page returns here and leaves the cursor unchanged.
                    return;
                }
                mTimeLine = mAdapter.getItem(mAdapter.getDataSize() - 1).getCreateTime() + "";
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        refresh();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Only "ACTION_REFRESH" triggers a reload, and the method returns false whether or not it
        // acted.
        if (action.equals("ACTION_REFRESH")) {
            bindDatas();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows flagged as data-empty ignore clicks.
        if (mAdapter.getItem(position).isDataEmpty()) return;
        if (CircleContentCheckTipsView.isCheckOk(mAdapter.getItem(position).illegalStatus)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ACT_BEAN, mAdapter.getItem(position));
            bundle.putString("space_id", mSpaceId);
            // Along with the bean, the space id is passed under both "space_id" and "space_name".
            bundle.putString("space_name", mSpaceId);
            turnToActivity(CircleActActivity.class, bundle);
        } else {
            ToastUtil.xToast("活动内容涉嫌违规，暂无法查看。");
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isLoadMore = true;
        getActivityMy(mType);
    }

    @Subscribe
    public void onDeleteAct(CircleDeleteEvent event) {

        // Only delete events with circle type 4 affect this list.
        if (event.circleType != 4) {
            return;
        }

        removeByIndex(getIndex(event.postId));
    }

    private void removeByIndex(int index) {
        // Ignores -1 from getIndex; removing the last row switches the list to its empty
        // indicator.
        if (index == -1) return;
        mAdapter.remove(index);
        if (mAdapter.getDataSize() == 0) {
            mRecyclerView.indicatorEmpty();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onRefreshAct(CircleActListEvent event) {
        int index = getIndex(event.getPostId());
        if (index == -1) {
            return;
        }

        // An event without a full bean only patches the count and description; a full bean whose
        // isJoin is "0" removes the row, and any other full bean replaces it.
        M_ActivityBean activityBean = event.getActivityBean();
        if (event.getActivityBean() == null) {
            M_ActivityBean item = mAdapter.getItem(index);
            item.setUserCount(event.getAddUserCount() + "");
            item.setUserDescription(event.getAddDescription());
        } else {
            if (CommonUtil.equals(activityBean.getIsJoin(), "0")) {
                removeByIndex(index);
            } else {
                mAdapter.getData().set(index, event.getActivityBean());
            }
        }
        // Runs after every branch, including the removal path, which has already notified once.
        mAdapter.notifyDataSetChanged();
    }

    private int getIndex(String postId) {
        // A null or empty postId returns -1 before the search, so equals is never called on null.
        if (TextUtils.isEmpty(postId)) return -1;

        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            if (postId.equals(mAdapter.getItem(i).getPostId())) {
                return i;
            }
        }
        return -1;
    }
}
