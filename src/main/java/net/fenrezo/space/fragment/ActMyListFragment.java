/*
 * Shows a paged list of activities for a space, with a header whose two image buttons open the
 * started and joined activity screens. Loading runs from bindDatas to showSpaceView, which checks
 * the circle limit first and then whether the user may view the space; only then does
 * getActivityMy request a page. The request carries the createTime cursor in mTimeLine, which
 * bindDatas clears and each non-empty page advances. Two RxBus streams and an EventBus
 * subscription patch, re-flag or remove rows in place by postId, so changes made elsewhere show
 * without a reload. All three are registered in initViews and released in onDestroy.
 */
package net.fenrezo.space.fragment;

import rx.functions.Action1;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleActMainActivity;
import net.fenrezo.space.adapter.ActMyAdapter;
import net.fenrezo.space.events.ActAddOrWaiteEvent;
import net.fenrezo.space.events.CircleActListEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.util.SelfSpaceJoinHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.SpaceCloseView;
import net.fenrezo.space.view.SpaceNotJoinView;
import net.fenrezo.space.view.circle.CircleContentCheckTipsView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as its own refresh, load-more, item-click and error-reload listener, and also receives
 * the header image clicks through onClick.
 */
public class ActMyListFragment extends CircleBaseFragment implements ILoadingIndicatorImp.IListener
        , OnRefreshListener
        , BaseQuickAdapter.OnItemClickListener
        , OnLoadMoreListener {

    /**
     * Bundle keys that newInstance writes and initParams reads back; the space id uses the literal
     * "space_id" instead of a constant.
     */
    private static final String SPACE_TYPE = "SPACE_TYPE";
    public static final String ACT_TYPE = "act_type";
    public static final String ACT_BEAN = "act_bean";
    public static final String ATTENTION_STATUS = "ATTENTION_STATUS";
    public static final String IS_CAN_APPLY = "IS_CAN_APPLY";

    /**
     * Type status sent with every list request; "1" holds only when there are no arguments,
     * because initParams overwrites it with the bundle value, which may be null.
     */
    private String mType = "1";
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private ActMyAdapter mAdapter;
    /**
     * Set only by onLoadMore and cleared by bindDatas; getActivityMy passes its negation to the
     * helper as the refresh flag.
     */
    private boolean isLoadMore;
    /**
     * Paging cursor: empty for the first page, then the createTime of the last row of the previous
     * page.
     */
    private String mTimeLine;
    private View mHeadView;
    private String mSpaceId;
    private Observable<CircleActListEvent> mActObservable;
    private Observable<ActAddOrWaiteEvent> mAddOrWaiteEventObservable;
    private SpaceNotJoinView mSpaceNotJoinView;
    private SpaceCloseView mSpaceCloseView;
    private String mSpaceType;
    private SelfSpaceJoinHelper mSelfSpaceJoinHelper;

    /**
     * Stores all five values as strings in the arguments and turns on auto refresh in the base
     * fragment.
     */
    public static ActMyListFragment newInstance(String type, String spaceId, String spaceType, String attentionStatus, String isCanApply) {

        Bundle args = new Bundle();
        args.putString(ACT_TYPE, type);
        args.putString("space_id", spaceId);
        args.putString(SPACE_TYPE, spaceType);
        args.putString(ATTENTION_STATUS, attentionStatus);
        args.putString(IS_CAN_APPLY, isCanApply);
        ActMyListFragment fragment = new ActMyListFragment();
        fragment.setArguments(args);
        fragment.setAutoRefresh(true);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_my_act;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // The join helper is created before the arguments are checked, so it exists even without
        // arguments; initViews calls registerView on it unconditionally.
        mSelfSpaceJoinHelper = new SelfSpaceJoinHelper(this);
        if (getArguments() != null) {
            mType = getArguments().getString(ACT_TYPE);
            // Defaults to "" so mSpaceId is never null when arguments exist.
            mSpaceId = getArguments().getString("space_id", "");
            mSelfSpaceJoinHelper.setAttention(getArguments().getString(ATTENTION_STATUS));
            mSelfSpaceJoinHelper.setIsCanApply(getArguments().getString(IS_CAN_APPLY));
            mSelfSpaceJoinHelper.setSpaceId(mSpaceId);

            mSpaceType = getArguments().getString(SPACE_TYPE);
        }
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xrc_act_my);
        mSpaceNotJoinView = bindView(R.id.ll_space_notJoin);
        mSpaceCloseView = bindView(R.id.ll_space_close);
        mSelfSpaceJoinHelper.registerView(mSpaceNotJoinView.getTvApply());
        // Inflated with the recycler as the parent for layout params but not attached; the adapter
        // adds it as a header below.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.view_containner_act_tabs, mXLRecyclerView, false);
        mHeadView.findViewById(R.id.iv_act_start).setOnClickListener(this);
        mHeadView.findViewById(R.id.iv_act_join).setOnClickListener(this);
        mAdapter = new ActMyAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnLoadMoreListener(this);
        // Pull-to-refresh is enabled only when no space id was given; inside a space, reloading
        // goes through bindDatas, refresh or error reload.
        if (TextUtils.isEmpty(mSpaceId)) {
            mXLRecyclerView.setOnRefreshListener(this);
            mXLRecyclerView.setEnableRefresh(true);
        } else {
            mXLRecyclerView.setEnableRefresh(false);
        }
        mAdapter.setOnItemClickListener(this);
        mAdapter.addHeaderView(mHeadView);
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        // Bus subscriptions are set up after the adapter exists, because their callbacks read and
        // change mAdapter.
        registerObservable();
        EventBusManager.register(this);
    }

    private void registerObservable() {
        mActObservable = RxBusManager.getInstance().register(CircleActListEvent.class);
        // Delivered on the main thread because the callback changes adapter data and redraws the
        // list.
        mActObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleActListEvent>() {
            @Override
            public void call(CircleActListEvent event) {
                String postId = event.getPostId();
                int i = getIndex(postId);
                if (i == -1) {
                    return;
                }
                if (event.getActivityBean() == null) {
                    //没有完整数据时只更新人数跟描述
                    M_ActivityBean activityBean = mAdapter.getItem(i);
                    // The count is turned into text by concatenation, so a count of 12 is stored
                    // as "12".
                    activityBean.setUserCount(event.getAddUserCount() + "");
                    activityBean.setUserDescription(event.getAddDescription());
                } else {
                    // Replaces the row object in the adapter's backing list; the notify call below
                    // redraws it.
                    mAdapter.getData().set(i, event.getActivityBean());
                }
                mAdapter.notifyDataSetChanged();

            }
        });

        mAddOrWaiteEventObservable = RxBusManager.getInstance().register(ActAddOrWaiteEvent.class);
        mAddOrWaiteEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ActAddOrWaiteEvent>() {
            @Override
            public void call(ActAddOrWaiteEvent event) {
                String postId = event.postId;

                int i = getIndex(postId);
                if (i == -1) {
                    return;
                }

                M_ActivityBean activityBean = mAdapter.getItem(i);
                // The event type is stored as the row's isJoin text, for example type 1 becomes
                // "1".
                activityBean.setIsJoin(event.type + "");
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Spaces that are not self-created are always viewable; for a self-created space the attention
     * status must be neither "0" nor "4". For example, "4" returns false and showSpaceView shows
     * the not-joined view.
     */
    private boolean canLook() {
        if (!SpaceUtils.isCreateSelfSpace(mSpaceType)) {
            return true;
        } else {
            return !CommonUtil.equals(mSelfSpaceJoinHelper.getAttention(), "0") && !CommonUtil.equals(mSelfSpaceJoinHelper.getAttention(), "4");

        }
    }

    /**
     * Linear search over the adapter rows returning the first index whose postId matches, or -1;
     * equals is called on postId, so it must be non-null.
     */
    private int getIndex(String postId) {
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            if (postId.equals(mAdapter.getItem(i).getPostId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        bindDatas();
    }

    @Override
    public void bindDatas() {
        // Clearing both fields makes the next request fetch the first page as a refresh.
        isLoadMore = false;
        mTimeLine = "";
        showSpaceView();
    }

    private void showSpaceView() {
        // The limit check comes before the access check; when limited, the refresh indicator is
        // stopped and only the close view is shown.
        if (isCircleLimit()) {
            refreshComplete();
            showCircleLimitView();
            return;
        }
        mSpaceCloseView.setVisibility(View.GONE);
        mXLRecyclerView.setVisibility(View.VISIBLE);

        if (canLook()) {
            mSpaceNotJoinView.setVisibility(View.GONE);
            //获得活动列表
            getActivityMy(mType);
        } else {
            // No request is made here, so the refresh indicator is stopped directly before the
            // not-joined view appears.
            refreshComplete();
            mSpaceNotJoinView.setVisibility(View.VISIBLE);
            mSpaceNotJoinView.bindData(mSelfSpaceJoinHelper.getAttention(), mSelfSpaceJoinHelper.getIsCanApply());
        }
    }

    @Override
    void showCircleLimitView() {
        mSpaceNotJoinView.setVisibility(View.GONE);
        mXLRecyclerView.setVisibility(View.GONE);
        showLimitView(mSpaceCloseView);
    }

    private void getActivityMy(String typeStatus) {
        // Checked again because onLoadMore calls this method directly, without passing through
        // showSpaceView.
        if (isCircleLimit() || !canLook()) {
            mXLRecyclerView.refreshComplete();
            return;
        }
        mHelper.setIsRefresh(!isLoadMore);
        mHelper.query(Api.ready.getActivityList(mSpaceId, typeStatus, mTimeLine), new ReqCallBackV2<RE_ActivityList>() {
            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mHelper.handleDataFail(errorMessage, errorCode);
                refreshComplete();
            }

            @Override
            public void onReqSuccess(RE_ActivityList response) {

                // A missing wrapper gives a null list, which leaves the cursor alone and is still
                // passed to the helper.
                List<M_ActivityBean> list = response.getWrapper() != null ? response.getWrapper().getActivity() : null;
                //设置新的加载点
                if (!CommonUtil.isEmpty(list)) {
                    // The cursor is read from the last row of the returned page before filtering.
                    // If that row has createTime 1234, the next page is requested with "1234".
                    // An empty page leaves the cursor as it was.
                    mTimeLine = list.get(list.size() - 1).getCreateTime() + "";
                }
                // Filtering applies only when the school-outside limit is on, and it runs after
                // the cursor is taken.
                if (CircleLimitHelper.limitSpaceSchoolOutside()) {
                    list = CircleLimitHelper.filterActivityList(list);
                }
                mHelper.handleDataSuccess(list);
                // The header is shown once the adapter holds rows; onDeleteAct hides it again when
                // the last row is removed.
                if (mAdapter.getDataSize() > 0) {
                    mHeadView.setVisibility(View.VISIBLE);
                }

                refreshComplete();
            }
        });
    }

    @Subscribe
    public void onDeleteAct(CircleDeleteEvent event) {
        // Only delete events with circle type 4 affect this list.
        if (event.circleType != 4) {
            return;
        }
        int index = getIndex(event.postId);
        if (index == -1) return;
        mAdapter.remove(index);

        // Removing the last row switches the list to its empty indicator and hides the header.
        if (mAdapter.getDataSize() == 0) {
            mXLRecyclerView.indicatorEmpty();
            mHeadView.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each bus is released with the same observable that registerObservable stored, so both
        // fields must still be set here.
        EventBusManager.unregister(this);
        RxBusManager.getInstance().unregister(CircleActListEvent.class, mActObservable);
        RxBusManager.getInstance().unregister(ActAddOrWaiteEvent.class, mAddOrWaiteEventObservable);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        M_ActivityBean activityBean = mAdapter.getItem(position);
        // The detail screen opens only when the row passes the content check; the bean travels as
        // a Serializable under ACT_BEAN.
        if (CircleContentCheckTipsView.isCheckOk(activityBean.illegalStatus)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ACT_BEAN, activityBean);
            turnToActivity(CircleActActivity.class, bundle);
        } else {
            ToastUtil.xToast("活动内容涉嫌违规，暂无法查看。");
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The cursor is kept, so the request continues after the last loaded row.
        isLoadMore = true;
        getActivityMy(mType);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the two header buttons are dispatched by
        // view id.
        super.onClick(view);
        if (view.getId() == R.id.iv_act_start) {
            //我发起的
            goActStart();
        } else if (view.getId() == R.id.iv_act_join) {
            //我参与的
            goActJoin();
        }
    }

    @Override
    void refresh() {
        bindDatas();
    }

    public void goActStart() {
        // Opens the activity main screen with type "4" and the current space id; goActJoin does
        // the same with "5".
        CircleActMainActivity.show(getActivity(), "4", mSpaceId);
    }

    public void goActJoin() {
        CircleActMainActivity.show(getActivity(), "5", mSpaceId);
    }
}
