/*
 * Shows one circle activity: a header view with the activity's details, followed by a paged list
 * of its posts. The activity detail comes from getActDetail, which is called from bindData, from
 * the error-reload path and from bus events. The post list comes from getPostInfoList, which is
 * called by pull-to-refresh and by load-more. Both paths end in handSuccess or handFail, which use
 * the shared isLoadMore flag to choose which completion call to make. The paging cursor mTimeLine
 * is the create time of the last bound post. Bus subscriptions are registered in onCreate and
 * removed in onDestroy, and the scroll coordinate helper runs only between onResume and onPause.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.adapter.EfficientAdapter;
import net.fenrezo.commons.base.XLBaseFragment;
import net.fenrezo.commons.helper.IAppbarOffsetProvider;
import net.fenrezo.commons.helper.RecyclerCoordinateHelper;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.ConvertUtil;
import net.fenrezo.commons.tools.common.DisplayUtil;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.momentscircle.CircleActActivity;
import net.fenrezo.xuelets.ui.activity.momentscircle.CircleNewDetailActivity;
import net.fenrezo.xuelets.ui.adapters.CircleAdapter;
import net.fenrezo.xuelets.ui.model.circle.RE_ActivityDetail;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetailList;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.circle.CircleActView;
import net.fenrezo.xuelets.ui.widget.event.ActRefreshEvent;
import net.fenrezo.xuelets.ui.widget.event.CircleActJoinEvent;
import net.fenrezo.xuelets.ui.widget.event.CircleListEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CircleActContentFragment extends XLBaseFragment implements View.OnClickListener, XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, LoadingIndicatorView.IListener {


    @BindView(R.id.xrc_circle)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.fr_circle_act_content)
    LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Kept as a field so a refresh event can scroll back to the top before refreshing.
     */
    LinearLayoutManager mLinearLayoutManager;

    private CircleAdapter mAdapter;
    private List<RE_PostDetail.PostDetailBean> mRE_postDetails = new ArrayList<>();
    private Observable<CircleListEvent> observable;
    private Observable<ActRefreshEvent> observableRefresh;
    private Observable mJoinObservable;

    private String mPostId;
    private String mSchoolId;
    /**
     * Set by onRefresh and onLoadMore before each request, and read when the reply comes back.
     * Overlapping requests share this single flag.
     */
    private boolean isLoadMore;
    /**
     * Paging cursor: the create time of the last post in the adapter, sent as the start time by
     * onLoadMore.
     */
    private String mTimeLine;


    private CircleActView actView;
    private RecyclerCoordinateHelper mCoordinateHelper;
    /**
     * The most recent activity detail. It is null until the first successful getActDetail that
     * returns a non-null wrapper.
     */
    private RE_ActivityDetail.WrapperBean mWrapperBean;

    /**
     * Appends the page and then moves the cursor to the last adapter item. An empty or null page
     * returns early, so mTimeLine keeps its previous value and the next load-more asks for the
     * same point again.
     */
    private void bindList(List<RE_PostDetail.PostDetailBean> postDetailBeen) {
        if (CommonUtil.isEmpty(postDetailBeen)) {
            return;
        }

        mAdapter.addAll(postDetailBeen);
        mAdapter.notifyDataSetChanged();

        mTimeLine = mAdapter.getObjects().get(mAdapter.size() - 1).getPostInfo().getCreateTime();
    }

    private void getActDetail() {
        // On success the loading indicator always switches to success, even when the body or its
        // wrapper is null. In that case the header keeps its old data.
        Api.ready().getActivityDetail(mPostId, mSchoolId, new ReqCallBack<RE_ActivityDetail>() {
            @Override
            public void onReqSuccess(RE_ActivityDetail re_activityDetail) {
                mLoadingIndicatorView.success();
                if (re_activityDetail != null) {
                    mWrapperBean = re_activityDetail.getWrapper();
                    if (mWrapperBean != null) {
                        actView.bindData(mWrapperBean);

                    }
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingIndicatorView.error();
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("数据加载失败");
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }

    /**
     * 获取帖子列表
     *
     * @param timeLine 起始时间线
     * @param sign     拉取标记
     */
    private void getPostInfoList(String timeLine, String sign) {

        // The first argument is the child-student-or-user id joined directly with mPostId. Every
        // call passes the same literal 4 and the sign it was given.
        Api.ready().getPostInfoList(XLLoginHelper.getInstance().getChildrenStudentIdOrUserId() + mPostId, timeLine, mPostId, 4, sign, new ReqCallBack<RE_PostDetailList>() {
            @Override
            public void onReqSuccess(RE_PostDetailList result) {
                handSuccess(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                handFail(errorMsg);
            }
        });
    }

    /**
     * Ends whichever spinner matches isLoadMore, then shows the server message or a default toast.
     * The list is left as it was.
     */
    private void handFail(String errorMsg) {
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

    /**
     * A refresh first clears the adapter, so a refresh that returns null leaves the list empty. A
     * load-more keeps existing items and appends to them.
     */
    private void handSuccess(RE_PostDetailList reMomentDetail) {
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (null != reMomentDetail) {
            bindList(reMomentDetail.getPostInfoList());
        }
    }


    /**
     * 监听列表更新、活动刷新与参与事件
     */
    private void registerObservable() {
        observable = RxBusManager.getInstance().register(CircleListEvent.class.getName(), CircleListEvent.class);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleListEvent>() {
                    @Override
                    public void call(CircleListEvent circleListEvent) {
                        // Only events whose circle type is 4 are handled here. The post is found
                        // by linear search on post id, and nothing changes if it is not found.
                        if (circleListEvent.getCircleType() == 4) {
                            String postId = circleListEvent.getPostId();
                            int position = -1;
                            for (int i = 0; i < mRE_postDetails.size(); i++) {
                                if (postId.equals(mRE_postDetails.get(i).getPostInfo().getPostId())) {
                                    position = i;
                                    break;
                                }
                            }
                            if (position != -1) {
                                // A delete removes the row. Any other type replaces the row in
                                // place, but only when the event carries a new bean.
                                if (circleListEvent.getType() == CircleListEvent.TYPE_DELETE) {//删除
                                    mAdapter.removeAt(position);
                                } else {
                                    if (circleListEvent.getPostDetailBean() != null) {
                                        mAdapter.getObjects().set(position, circleListEvent.getPostDetailBean());
                                    }
                                }
                                // Needed because initViews turns off automatic change notification
                                // on the adapter.
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                });

        //监听刷新活动信息
        observableRefresh = RxBusManager.getInstance().register(ActRefreshEvent.class.getName(), ActRefreshEvent.class);
        observableRefresh.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ActRefreshEvent>() {
            @Override
            public void call(ActRefreshEvent actRefreshEvent) {
                // Type 1006 lowers the shown user count by one without a network call. For
                // example, a count that converts to 10 is written back as "9" and rebound to the
                // header. Types 1005 and 1004 reload the full detail, and any other type scrolls
                // to the top and pulls a fresh list.
                if (actRefreshEvent.getType() == 1006) {
                    if (mWrapperBean == null) {
                        return;
                    }
                    int userCountInt = ConvertUtil.toIntForServer(mWrapperBean.getUserCount()) - 1;
                    mWrapperBean.setUserCount(userCountInt + "");
                    actView.bindData(mWrapperBean);
                } else if (actRefreshEvent.getType() == 1005 || actRefreshEvent.getType() == 1004) {
                    getActDetail();
                } else {
                    // Re-enables pull refresh before calling refresh, so the programmatic refresh
                    // can run.
                    mXRecyclerView.setPullRefreshEnabled(true);
                    mLinearLayoutManager.scrollToPosition(0);
                    mXRecyclerView.refresh();
                }

            }
        });

        mJoinObservable = RxBusManager.getInstance().register(CircleActJoinEvent.class);
        mJoinObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleActJoinEvent>() {
            @Override
            public void call(CircleActJoinEvent circleActJoinEvent) {
                // Reloads the detail only when the event lists people and was triggered by self.
                if ((!CommonUtil.isEmpty(circleActJoinEvent.mPassPeopleList)) && circleActJoinEvent.type == CircleActJoinEvent.TYPE_TRIGGER_BY_SELF) {
                    getActDetail();
                }
            }
        });
    }

    /**
     * Auto-refresh is turned on for every instance made through this factory.
     */
    public static CircleActContentFragment newInstance() {
        CircleActContentFragment actContentFragment = new CircleActContentFragment();
        actContentFragment.setIsAutoRefresh(true);
        return actContentFragment;
    }

    @Override
    public void bindData() {
        getActDetail();
    }

    @Override
    public boolean doAction(String id, Object object) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_act_content;
    }

    @Override
    protected void initViews() {
        // The indicator starts in the loading state. It leaves that state only when getActDetail
        // succeeds or fails, not when the list loads.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mLoadingIndicatorView.loading();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mXRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new CircleAdapter(mRE_postDetails, true);

        // The header is built in code with a 12dp bottom margin and is added to the recycler
        // before the adapter is set.
        actView = new CircleActView(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DisplayUtil.dip2px(12.0F));
        actView.setLayoutParams(layoutParams);
        mXRecyclerView.addHeaderView(actView);

        mXRecyclerView.setAdapter(mAdapter);
        // With automatic notification off, every adapter change in this class is followed by an
        // explicit notifyDataSetChanged.
        mAdapter.setNotifyOnChange(false);
        mXRecyclerView.setRefreshListener(this);
        mXRecyclerView.setLoadMoreListener(this);

        // The first list load starts here, before the click listener and coordinate helper are set
        // up.
        mXRecyclerView.refresh();
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<RE_PostDetail.PostDetailBean>() {
            @Override
            public void onItemClick(EfficientAdapter<RE_PostDetail.PostDetailBean> adapter, View itemView, RE_PostDetail.PostDetailBean data, int position) {
                if (!CommonUtil.isEmpty(mRE_postDetails)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    // hasJoin is true when the join status is the string "1" or the user is an
                    // admin. This reads mWrapperBean, so it relies on the activity detail having
                    // loaded.
                    bundle.putBoolean("hasJoin", mWrapperBean.getJoinStatus().equals("1") || mWrapperBean.isAdmin());
                    turnToActivity(CircleNewDetailActivity.class, bundle);
                }
            }
        });

        // The host activity must implement IAppbarOffsetProvider, or this cast throws.
        mCoordinateHelper = new RecyclerCoordinateHelper(((IAppbarOffsetProvider) getActivity()), mXRecyclerView);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions are registered before the views exist, since initViews runs later. Their
        // handlers touch views and the adapter.
        registerObservable();
        // The post and school ids come only from a CircleActActivity host. Under any other host
        // both stay null, and they are then used in request parameters.
        if (getActivity() instanceof CircleActActivity) {
            CircleActActivity actActivity = (CircleActActivity) getActivity();
            mPostId = actActivity.getPostId();
            mSchoolId = actActivity.getSchoolId();
        } else {
            Log.d("测试", "不是CircleActActivity");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each observable is unregistered under the same key it was registered with, so events
        // stop reaching this fragment after it is destroyed.
        RxBusManager.getInstance().unregister(CircleListEvent.class.getName(), observable);
        RxBusManager.getInstance().unregister(ActRefreshEvent.class.getName(), observableRefresh);
        RxBusManager.getInstance().unregister(CircleActJoinEvent.class.getName(), mJoinObservable);

    }

    /**
     * Retry after an error: asks the host to reload its own activity detail, shows loading again,
     * then requests both the header detail and the list. This assumes the host is a
     * CircleActActivity.
     */
    @Override
    public void onErrorReLoadData() {
        ((CircleActActivity) getActivity()).getActDetail(false);
        mLoadingIndicatorView.loading();
        getActDetail();
        mXRecyclerView.refresh();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Pages from the cursor of the last bound post, so the next page continues after the
        // current tail.
        getPostInfoList(mTimeLine, "0");
    }

    @Override
    public void onPause() {
        super.onPause();
        mCoordinateHelper.stop();
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        // A refresh uses "0" as the time line, which starts from the first page rather than the
        // cursor. handSuccess then replaces the current list.
        getPostInfoList("0", "0");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stop in onPause, so the helper only runs while the fragment is resumed.
        mCoordinateHelper.start();
    }
}
