/*
 * Shows a paged list of activities of one type for the user's school, fetched with a timeline
 * cursor and kept in step with bus events. newInstance stores the type in the arguments; onCreate
 * reads it back and subscribes to two event streams; initViews builds the adapter and listeners.
 * bindData, pull-to-refresh, load-more and error retry all funnel into getActivityMy, whose
 * callback reaches handSuccess or handFail. Those two use the isLoadMore and isRefresh flags to
 * choose between replacing and appending rows and to pick which loading state to show, and the
 * subscriptions are dropped in onDestroy.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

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
import net.fenrezo.xuelets.ui.activity.momentscircle.CircleActMainActivity;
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

public class ActMyListFragment extends XLBaseFragment implements XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, LoadingIndicatorView.IListener {

    /**
     * ACT_TYPE is the argument key for the list type read in onCreate; ACT_BEAN is the extra key
     * under which a tapped item is passed on.
     */
    public static final String ACT_TYPE = "act_type";
    public static final String ACT_BEAN = "act_bean";
    @BindView(R.id.xrc_act_my)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.liv_act_my)
    LoadingIndicatorView mLoadingIndicatorView;
    @BindView(R.id.appbarlayout)
    AppBarLayout mAppBarLayout;
    private ActMyAdapter mAdapter;
    /**
     * The type sent with every request; it keeps "1" only when the fragment has no arguments.
     */
    private String mType = "1";
    /**
     * Paging cursor holding the createTime of the last loaded row, which is sent with the next
     * request. It is null until the first page arrives, and refresh and error retry reset it to ""
     * to start from the top.
     */
    private String mTimeLine;
    /**
     * isLoadMore selects appending over replacing on success; isRefresh keeps the full-screen
     * loading view hidden during pull-to-refresh. Neither flag is cleared when a request finishes.
     */
    private boolean isLoadMore;
    private boolean isRefresh;
    /**
     * The list handed to the adapter in initViews and scanned by getIndex.
     */
    private List<M_ActivityBean> mMActivityBeens = new ArrayList<>();

    private Observable<CircleListEvent> observable;
    private Observable<CircleActListEvent> mActObservable;

    /**
     * Appends a page and advances the cursor: if the last appended row has createTime 12345,
     * mTimeLine becomes "12345". A missing or empty page ends paging during load-more and shows
     * the empty state otherwise.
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
        // Notification is manual because initViews turns the adapter's auto-notify off.
        mAdapter.notifyDataSetChanged();
    }

    private void getActivityMy(String type) {

        // The full-screen loading view appears only when neither flag is set, so not while the
        // list's own refresh or load-more indicator is showing.
        if (!isLoadMore && !isRefresh) {
            mLoadingIndicatorView.loading();
        }
        Api.ready().getActivityList(XLLoginHelper.getInstance().getSchoolId(), type, mTimeLine,
                new ReqCallBack<RE_ActivityList>() {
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
     * Linear search by postId over mMActivityBeens that returns the first match or -1; postId must
     * not be null, since equals is called on it.
     */
    private int getIndex(String postId) {
        int num = -1;
        for (int i = 0; i < mMActivityBeens.size(); i++) {
            if (postId.equals(mMActivityBeens.get(i).getPostId())) {
                num = i;
                break;
            }
        }

        return num;
    }

    /**
     * A failed load-more only stops the footer spinner and keeps the existing rows. Any other
     * failure ends the refresh and switches to the error view, whose retry leads to
     * onErrorReLoadData. A blank message falls back to a fixed toast text.
     */
    private void handFail(String errorMessage) {
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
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
            // A non-paged result replaces the list: the rows are cleared and the view is told
            // before bindList appends the new page.
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        bindList(result);

    }

    public static ActMyListFragment newInstance(String type) {
        ActMyListFragment fragment = new ActMyListFragment();
        Bundle bundle = new Bundle();
        // The type travels through the arguments so that onCreate can read it back.
        bundle.putString(ACT_TYPE, type);
        fragment.setArguments(bundle);
        fragment.setIsAutoRefresh(true);
        return fragment;
    }

    /**
     * Subscribes on the main thread to two bus streams keyed by event class name. onDestroy
     * unregisters with the same keys and these stored observables, so the fields must keep the
     * instances returned here.
     */
    private void registerObservable() {
        observable = RxBusManager.getInstance().register(CircleListEvent.class.getName(), CircleListEvent.class);
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleListEvent>() {
                    @Override
                    public void call(CircleListEvent event) {
                        // Only circle type 4 events for a currently loaded post are handled.
                        // Delete and refresh events remove the row and show the empty state if it
                        // was the last one; other event types only redraw the list.
                        if (event.getCircleType() == 4) {
                            String postId = event.getPostId();
                            int index = getIndex(postId);
                            if (index != -1) {
                                if (event.getType() == CircleListEvent.TYPE_DELETE || (event.getType() == CircleListEvent.TYPE_REFRESH)) {     // 如果删除 或者 为刷新，则删除
                                    mAdapter.removeAt(index);
                                    if (mAdapter.size() == 0) {
                                        mLoadingIndicatorView.empty();
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
        mActObservable = RxBusManager.getInstance().register(CircleActListEvent.class.getName(), CircleActListEvent.class);
        mActObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleActListEvent>() {
                    @Override
                    public void call(CircleActListEvent event) {
                        String postId = event.getPostId();
                        int index = getIndex(postId);
                        if (index != -1) {
                            // Without a full bean, the event carries only a new user count and
                            // description, which are patched into the existing row; otherwise the
                            // whole row is replaced.
                            if (event.getActivityBean() == null) {
                                M_ActivityBean bean = mAdapter.getObjects().get(index);
                                bean.setUserCount(event.getAddUserCount());
                                bean.setUserDescription(event.getAddDescription());
                            } else {
                                mAdapter.getObjects().set(index, event.getActivityBean());
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    @Override
    public void bindData() {
        getActivityMy(mType);
    }

    @Override
    public boolean doAction(String type, Object action) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_my_act;
    }

    /**
     * Both buttons open CircleActMainActivity and differ only in the string passed: "4" here and
     * "5" in goActIoin.
     */
    @OnClick
    public void goActStart() {
        CircleActMainActivity.show(getActivity(), "4");
    }

    @OnClick
    public void goActIoin() {
        CircleActMainActivity.show(getActivity(), "5");
    }

    @Override
    protected void initViews() {
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ActMyAdapter(mMActivityBeens);
        mXRecyclerView.setAdapter(mAdapter);
        // With auto-notify off, each batch of changes is followed by one explicit
        // notifyDataSetChanged.
        mAdapter.setNotifyOnChange(false);

        mXRecyclerView.setRefreshListener(this);
        mXRecyclerView.setLoadMoreListener(this);

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_ActivityBean>() {
            @Override
            public void onItemClick(EfficientAdapter<M_ActivityBean> adapter, View view, M_ActivityBean data, int position) {
                // Opens the detail screen with the tapped bean serialized under ACT_BEAN, but only
                // while the backing list holds rows.
                if (!CommonUtil.isEmpty(mMActivityBeens)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ACT_BEAN, data);
                    turnToActivity(CircleActActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(ACT_TYPE);
        }
        // Subscriptions start here and last until onDestroy.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(CircleListEvent.class.getName(), observable);
        RxBusManager.getInstance().unregister(CircleActListEvent.class.getName(), mActObservable);
    }

    @Override
    public void onErrorReLoadData() {
        // Clearing isRefresh lets the loading view show again, and the empty cursor restarts
        // paging from the first page.
        isRefresh = false;
        mTimeLine = "";
        getActivityMy(mType);
    }

    @Override
    public void onLoadMore() {
        // mTimeLine is kept, so the request continues after the last loaded row.
        isLoadMore = true;
        getActivityMy(mType);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from the first page and relies on the list's own indicator instead of
        // the loading view.
        isLoadMore = false;
        isRefresh = true;
        mTimeLine = "";
        getActivityMy(mType);
    }
}
