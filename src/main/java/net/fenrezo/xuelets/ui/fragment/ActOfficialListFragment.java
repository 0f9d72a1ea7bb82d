/*
 * Shows the activity list of the fixed type "3" for the user's school in pages, and opens each
 * item's address in a web view. bindDatas triggers the list's own refresh. Refresh, load-more and
 * error retry all call getActivityOfficial with the current mTimeLine cursor. The callback reaches
 * handSuccess or handFail, which use isLoadMore to choose between appending a page and replacing
 * the list, and bindList advances the cursor to the last row's createTime.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.common.CommonWebViewActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.ActOfficialAdapter;
import net.fenrezo.xuelets.ui.model.circle.M_ActivityBean;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class ActOfficialListFragment extends XLBaseFragment implements XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, LoadingIndicatorView.IListener {

    @BindView(R.id.xrc_act_offical)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.liv_act_offica)
    LoadingIndicatorView mLoadingIndicatorView;
    private ActOfficialAdapter mAdapter;
    /**
     * Cursor sent with each request; refresh and retry set it to "" to start from the top.
     */
    private String mTimeLine;
    /**
     * Set by load-more and cleared by refresh; it decides between append and replace and which
     * list indicator to stop.
     */
    private boolean isLoadMore;

    private List<M_ActivityBean> mMActivityBeans = new ArrayList<>();

    /**
     * A missing or empty page ends paging during load-more and shows the empty view otherwise. A
     * full page advances the cursor, so a last row with createTime 12345 gives "12345".
     */
    private void bindList(RE_ActivityList result) {
        if (result.getWrapper() != null
                && !CommonUtil.isEmpty(result.getWrapper().getActivity())) {
            mLoadingIndicatorView.success();
            mAdapter.addAll(result.getWrapper().getActivity());
            mTimeLine = "" + mAdapter.get(mAdapter.size() - 1).getCreateTime();
        } else {
            if (isLoadMore) {
                mXRecyclerView.noMoreLoading();
            } else {
                mLoadingIndicatorView.empty();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void getActivityOfficial() {
        // Every request asks for type "3", with the school id read from the login helper each
        // time.
        Api.ready().getActivityList(XLLoginHelper.getInstance().getSchoolId(), "3", mTimeLine, new ReqCallBack<RE_ActivityList>() {
            @Override
            public void onReqSuccess(RE_ActivityList result) {
                handSuccess(result);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                handFail(errorMessage);
            }
        });
    }

    /**
     * A failed first page or refresh also calls noMoreLoading, so load-more stays off beside the
     * error view; a failed load-more keeps the rows.
     */
    private void handFail(String errorMessage) {
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mXRecyclerView.noMoreLoading();
            mLoadingIndicatorView.error();
        }
        if (TextUtils.isEmpty(errorMessage)) {
            showToast("获取数据失败");
        } else {
            showToast(errorMessage);
        }
    }

    private void handSuccess(RE_ActivityList result) {
        mLoadingIndicatorView.success();
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            // There is no notify here because bindList ends with notifyDataSetChanged, which
            // covers both the clear and the append.
            mAdapter.clear();
        }
        bindList(result);

    }

    public static ActOfficialListFragment newInstance() {
        ActOfficialListFragment fragment = new ActOfficialListFragment();
        fragment.setAutoRefresh(true);
        return fragment;
    }

    @Override
    public void bindDatas() {
        // The first load goes through the list's refresh call rather than a direct request.
        mXRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String type, Object action) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_offical_act;
    }

    @Override
    protected void initViews() {
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ActOfficialAdapter(mMActivityBeans);
        mXRecyclerView.setAdapter(mAdapter);
        // Auto-notify is off; changes appear through the explicit notify in bindList.
        mAdapter.setNotifyOnChange(false);

        mXRecyclerView.setRefreshListener(this);
        mXRecyclerView.setLoadMoreListener(this);

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_ActivityBean>() {
            @Override
            public void onItemClick(EfficientAdapter<M_ActivityBean> adapter, View view, M_ActivityBean data, int position) {
                // Items with an empty address show a toast instead of opening the web view with
                // the item's topic and address.
                if (!TextUtils.isEmpty(data.getAddress())) {
                    CommonWebViewActivity.start(getActivity(), data.getTopic(), data.getAddress());
                } else {
                    showToast("无效的活动地址");
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry shows the loading view itself, because no other path in this class does, then
        // restarts paging from the top.
        mLoadingIndicatorView.loading();
        mTimeLine = "";
        getActivityOfficial();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Load-more continues from the current cursor.
        getActivityOfficial();
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        mTimeLine = "";
        getActivityOfficial();
    }
}
