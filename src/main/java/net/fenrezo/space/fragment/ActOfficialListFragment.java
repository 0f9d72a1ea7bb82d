/*
 * Shows a paged list of official activities for the logged-in user's school. Refresh clears the
 * cursor and, on success, replaces the list. Load-more sends the last loaded item's createTime as
 * the cursor and appends the next page. The isLoadMore flag, set before each request, decides
 * which list indicator the callbacks close and whether an empty or failed result means end of
 * pages or an empty/error screen. Tapping an item opens its address in a web view.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.ActOfficialAdapter;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.space.util.Api;

public class ActOfficialListFragment extends XLBaseFragment implements LoadingIndicatorView.IListener, XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener {

    XRecyclerView mXRecyclerView;
    LoadingIndicatorView mLoadingIndicatorView;

    private ActOfficialAdapter mAdapter;
    private List<M_ActivityBean> mMActivityBeans = new ArrayList<>();
    /**
     * Paging cursor: an empty string asks for the first page. After each non-empty page it becomes
     * the last adapter item's createTime.
     */
    private String mTimeLine;
    /**
     * Written by onRefresh and onLoadMore before each request and read by the callbacks.
     * onErrorReLoadData leaves it unchanged; handFail only shows the error view when it is false.
     */
    private boolean isLoadMore;

    public static ActOfficialListFragment newInstance() {
        ActOfficialListFragment fragment = new ActOfficialListFragment();
        fragment.setAutoRefresh(true);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_offical_act;
    }

    @Override
    protected void initViews() {
        mXRecyclerView = bindView(R.id.xrc_act_offical);
        mLoadingIndicatorView = bindView(R.id.liv_act_offica);
        // Registers this fragment as the IListener whose onErrorReLoadData handles retries from
        // the indicator.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ActOfficialAdapter(mMActivityBeans);
        mXRecyclerView.setAdapter(mAdapter);
        // Automatic notification is off; bindList makes one notifyDataSetChanged call after clear
        // and addAll.
        mAdapter.setNotifyOnChange(false);
        mXRecyclerView.setRefreshListener(this);
        mXRecyclerView.setLoadMoreListener(this);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_ActivityBean>() {
            @Override
            public void onItemClick(EfficientAdapter<M_ActivityBean> adapter, View itemView, M_ActivityBean item, int position) {
                // An empty address shows a toast instead of opening a web page with no address.
                if (!TextUtils.isEmpty(item.getAddress())) {
                    CommonWebViewActivity.start(getActivity(), item.getTopic(), item.getAddress());
                } else {
                    showToast("无效的活动地址");
                }
            }
        });
    }

    @Override
    public void bindDatas() {
        mXRecyclerView.refresh();
    }

    private void getActivityOfficial() {
        // Sends the school id of the logged-in user, the fixed argument "3" and the current
        // cursor. The request is tied to this fragment through requestV2.
        Api.ready.getActivityList(LoginManager.getInstance().getSchoolId(), "3", mTimeLine)
                .requestV2(this, new ReqCallBackV2<RE_ActivityList>() {
                    @Override
                    public void onReqSuccess(RE_ActivityList result) {
                        handSuccess(result);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        handFail(errorMessage);
                    }
                });
    }

    private void handSuccess(RE_ActivityList result) {
        mLoadingIndicatorView.success();
        // The indicator that matches the request type is closed. On refresh the old items are
        // cleared before bindList adds the new page, so a reload does not duplicate rows.
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mAdapter.clear();
        }
        bindList(result);
    }

    private void handFail(String errorMessage) {
        // A failed load-more only closes its footer and keeps the loaded items. A failed refresh
        // also calls noMoreLoading and switches to the error view.
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mXRecyclerView.noMoreLoading();
            mLoadingIndicatorView.error();
        }
        // Falls back to a fixed message when the server gives none.
        if (TextUtils.isEmpty(errorMessage)) {
            showToast("获取数据失败");
        } else {
            showToast(errorMessage);
        }
    }

    @Override
    public boolean doAction(String actionName, Object action) {
        return false;
    }

    private void bindList(RE_ActivityList result) {
        // A null wrapper or empty list means the end of paging during load-more. During refresh it
        // shows the empty view, since handSuccess has already cleared the adapter.
        if (result.getWrapper() == null || CommonUtil.isEmpty(result.getWrapper().getActivity())) {
            if (isLoadMore) {
                mXRecyclerView.noMoreLoading();
            } else {
                mLoadingIndicatorView.empty();
            }
        } else {
            mLoadingIndicatorView.success();
            mAdapter.addAll(result.getWrapper().getActivity());
            // Example: if the last item's createTime is 12345, the next load-more sends "12345".
            // The empty-string concatenation turns the value into a String.
            mTimeLine = mAdapter.get(mAdapter.size() - 1).getCreateTime() + "";
        }
        // Runs on both branches, so a refresh that cleared the list and got nothing back still
        // redraws as empty.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        // Resetting the cursor makes the request return the first page again.
        mTimeLine = "";
        getActivityOfficial();
    }

    @Override
    public void onLoadMore() {
        // The cursor is kept, so the request continues after the last loaded item.
        isLoadMore = true;
        getActivityOfficial();
    }

    @Override
    public void onErrorReLoadData() {
        // Restarts from the first page with the loading view; isLoadMore is left as it was.
        mLoadingIndicatorView.loading();
        mTimeLine = "";
        getActivityOfficial();
    }

}
