/*
 * Shows a paged list of activities of one type, read from the arguments in onCreate, with "1" used
 * when none is given. getActivityMy requests a page for the current school, type and mTimeLine
 * cursor; handSuccess and handFail then settle the loading indicator and the recycler's refresh or
 * load-more state. bindList appends the rows and moves the cursor forward. Refresh and error
 * reload reset the cursor to start over. Two RxBus subscriptions, registered in onCreate and
 * unregistered in onDestroy, remove or update rows by post id.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.adapter.EfficientAdapter;
import net.fenrezo.commons.base.XLBaseFragment;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.momentscircle.CircleActActivity;
import net.fenrezo.xuelets.ui.adapters.ActMyAdapter;
import net.fenrezo.xuelets.ui.model.circle.M_ActivityBean;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.event.CircleActListEvent;
import net.fenrezo.xuelets.ui.widget.event.CircleListEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

import rx.Observable;
import rx.functions.Action1;

public class ActStartOrJoinFragment extends XLBaseFragment implements XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, LoadingIndicatorView.IListener {
    @BindView(R.id.xrc_act_my_join)
    XRecyclerView mXRecyclerView;

    @BindView(R.id.liv_act_my_join)
    LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Passed to the adapter in initViews; getIndex searches this list when bus events arrive.
     */
    private List<M_ActivityBean> mMActivityBeens;
    private ActMyAdapter mAdapter;
    /**
     * Paging cursor sent with every request: null on the first load, empty after refresh or error
     * reload, otherwise the createTime of the last adapter item as a string.
     */
    private String mTimeLine;
    /**
     * Selects which recycler completion call is made and whether a successful page is appended or
     * replaces the list.
     */
    private boolean isLoadMore;
    /**
     * Together with isLoadMore, keeps the full-screen loading state hidden while the recycler
     * shows its own refresh indicator.
     */
    private boolean isRefresh;

    private Observable<CircleListEvent> observable;

    /**
     * Type "4" switches the empty-state icon and text in initViews; the same value goes to every
     * request.
     */
    private String mType;
    private Observable<CircleActListEvent> mActObservable;

    public static final String ACT_TYPE = "act_type";

    @Override
    protected int getLayoutId() {
        return R.layout.fr_my_join_act;
    }

    public ActStartOrJoinFragment() {
        mMActivityBeens = new ArrayList<>();
        mType = "1";
    }

    public static ActStartOrJoinFragment newInstance(String actType) {
        ActStartOrJoinFragment actStartOrJoinFragment = new ActStartOrJoinFragment();
        Bundle bundle = new Bundle();
        // Uses the same key as ACT_TYPE, which onCreate reads back.
        bundle.putString("act_type", actType);
        actStartOrJoinFragment.setArguments(bundle);
        return actStartOrJoinFragment;
    }

    @Override
    protected void initViews() {
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ActMyAdapter(mMActivityBeens);
        mXRecyclerView.setAdapter(mAdapter);
        // With automatic notification off, the code calls notifyDataSetChanged itself after each
        // addAll, clear, removeAt or set.
        mAdapter.setNotifyOnChange(false);
        mXRecyclerView.setRefreshListener(this);
        mXRecyclerView.setLoadMoreListener(this);
        // Type "4" gets the started-nothing icon and message; every other type gets the
        // joined-nothing message.
        if (mType.equals("4")) {
            mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_no_act_gr);
            mLoadingIndicatorView.setEmptyText("还没有发起任何活动哟!");
        } else {
            mLoadingIndicatorView.setEmptyText("还没有参加任何活动哟!");
        }

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_ActivityBean>() {
            @Override
            public void onItemClick(EfficientAdapter<M_ActivityBean> adapter, View view, M_ActivityBean item, int position) {
                if (!CommonUtil.isEmpty(mMActivityBeens)) {
                    Bundle bundle = new Bundle();
                    // The clicked row is passed as a Serializable under "act_bean" to
                    // CircleActActivity.
                    bundle.putSerializable("act_bean", item);
                    ActStartOrJoinFragment.this.turnToActivity(CircleActActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void bindData() {
        getActivityMy(mType);
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }

    private void getActivityMy(String actType) {
        // Only the first load and an error reload show the loading state; pull-to-refresh and
        // load-more rely on the recycler's indicators.
        if (!isLoadMore && !isRefresh) {
            mLoadingIndicatorView.loading();
        }
        Api.ready().getActivityList(XLLoginHelper.getInstance().getSchoolId(),
                actType,
                mTimeLine,
                new ReqCallBack<RE_ActivityList>() {
                    @Override
                    public void onReqSuccess(RE_ActivityList result) {
                        handSuccess(result);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        handFail(errorMsg);
                    }
                });
    }

    /**
     * A non-empty page is appended, and the cursor becomes the last row's createTime: if that
     * row's createTime is 1500, mTimeLine becomes "1500". An empty page shows the empty state on a
     * normal load, but on load-more only tells the recycler there is nothing more.
     */
    private void bindList(RE_ActivityList reActivityList) {
        if (!CommonUtil.isEmpty(reActivityList.getWrapper().getActivity())) {
            mLoadingIndicatorView.success();
            mAdapter.addAll(reActivityList.getWrapper().getActivity());
            mAdapter.notifyDataSetChanged();
            mTimeLine = mAdapter.get(mAdapter.size() - 1).getCreateTime() + "";
        } else {
            if (!isLoadMore) {
                mLoadingIndicatorView.empty();
            } else {
                mXRecyclerView.noMoreLoading();
            }
        }
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        getActivityMy(mType);
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        isRefresh=true;
        mTimeLine = "";
        getActivityMy(mType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(ACT_TYPE);
        }
        registerObservable();
    }

    private void handSuccess(RE_ActivityList reActivityList) {
        mLoadingIndicatorView.success();
        // A page that is not load-more clears the adapter first, so refresh and reload replace the
        // list instead of adding to it; a null result leaves it cleared.
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        if (reActivityList != null) {
            bindList(reActivityList);
        }
    }

    private void handFail(String errorMsg) {
        // The indicator goes to its error state, whose retry reaches onErrorReLoadData. A blank
        // message falls back to a generic failure toast.
        mLoadingIndicatorView.error();
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
        }
        if (TextUtils.isEmpty(errorMsg)) {
            showToast("获取数据失败");
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Resets paging like onRefresh but leaves isRefresh false, so the full loading state is
        // shown again while retrying.
        isLoadMore = false;
        isRefresh = false;
        mTimeLine = "";
        getActivityMy(mType);
    }

    /**
     * Called once from onCreate; both subscriptions deliver on the Android main thread, so adapter
     * changes run on the UI thread.
     */
    private void registerObservable() {
        observable = RxBusManager.getInstance().register(CircleListEvent.class.getName(), CircleListEvent.class);
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleListEvent>() {
                    @Override
                    public void call(CircleListEvent circleListEvent) {
                        // only events of circle type 4 concern this list
                        if (circleListEvent.getCircleType() != 4) {
                            return;
                        }
                        String postId = circleListEvent.getPostId();
                        int index = getIndex(postId);
                        // Events whose post id is not in the list are ignored. Delete and refresh
                        // events remove the row, and removing the last row shows the empty state.
                        if (index != -1) {
                            if (circleListEvent.getType() == CircleListEvent.TYPE_DELETE || circleListEvent.getType() == CircleListEvent.TYPE_REFRESH) {
                                mAdapter.removeAt(index);
                                if (mAdapter.size() == 0) {
                                    mLoadingIndicatorView.empty();
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

        mActObservable = RxBusManager.getInstance().register(CircleActListEvent.class.getName(), CircleActListEvent.class);
        mActObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleActListEvent>() {
                    @Override
                    public void call(CircleActListEvent actListEvent) {
                        String postId = actListEvent.getPostId();
                        int index = getIndex(postId);
                        // With no bean in the event, only the user count and description of the
                        // existing row are updated in place; otherwise the whole row is replaced
                        // with the event's bean.
                        if (index != -1) {
                            if (actListEvent.getActivityBean() == null) {
                                M_ActivityBean m_activityBean = mAdapter.getObjects().get(index);
                                m_activityBean.setUserCount(actListEvent.getAddUserCount());
                                m_activityBean.setUserDescription(actListEvent.getAddDescription());
                            } else {
                                mAdapter.getObjects().set(index, actListEvent.getActivityBean());
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same keys used at registration, so the bus stops delivering to this
        // fragment once it is destroyed.
        RxBusManager.getInstance().unregister(CircleListEvent.class.getName(), observable);
        RxBusManager.getInstance().unregister(CircleActListEvent.class.getName(), mActObservable);
    }

    /**
     * Linear scan that returns the first row with a matching post id, or -1; postId must not be
     * null because equals is called on it.
     */
    private int getIndex(String postId) {
        for (int i = 0; i < mMActivityBeens.size(); i++) {
            if (postId.equals(mMActivityBeens.get(i).getPostId())) {
                return i;
            }
        }
        return -1;

    }
}
