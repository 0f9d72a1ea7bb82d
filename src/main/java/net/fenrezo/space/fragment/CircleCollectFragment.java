/*
 * Shows a paged list of posts tied to the current user, where the kind of list (collected,
 * commented or praised) is chosen by mFromType and passed to Api.ready.viewCollectInfo. Paging
 * works through a cursor made of the last loaded creation time and post id: a refresh clears the
 * cursor and a load-more reuses it. XLRecyclerViewHelper runs each query and manages the loading,
 * empty and error states. EventBus subscriptions, registered in initViews, and an RxBus
 * CircleListEvent subscription, registered in onCreate, patch rows in place, remove rows or force
 * a full refresh; both are released in onDestroy.
 */
package net.fenrezo.space.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.adapter.CircleCollectAdapter;
import net.fenrezo.space.events.CirCleEssenceEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CollectChangeEvent;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PostDetailList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.view.CollectHeadView;
import net.fenrezo.space.view.SpaceCloseView;
import net.fenrezo.space.view.circle.CircleTittleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleCollectFragment extends CircleBaseFragment
        implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    /**
     * Bundle key for the list kind. newInstance writes it to the arguments, and initParams reads
     * it from the saved state.
     */
    public static final String COLLECT_FROM = "COLLECT_FROM";
    private Drawable mEmptyIcon;
    private String mEmptyText;
    public static final int FROM_COLLECT = 1;//我的收藏
    public static final int FROM_COMMENT = 2;//我的评论
    public static final int FROM_PRAISE = 3;//我的点赞
    private CircleTittleView.IOperateAction mIOperateAction;
    private XLRecyclerView mXRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private CircleCollectAdapter mAdapter;
    /**
     * The adapter's backing list, handed to CircleCollectAdapter in initViews.
     */
    private List<RE_PostDetail.PostDetailBean> mPostDetailBeanList = new ArrayList<>();
    /**
     * One of FROM_COLLECT, FROM_COMMENT or FROM_PRAISE. It picks the server query, the empty-state
     * text and icon, the header, and how each event changes the list.
     */
    private int mFromType;

    /**
     * Created and prepared in initViews, then shared with the adapter.
     */
    private BanHelper mBanHelper;

    private Observable<CircleListEvent> mCircleListEventObservable;
    private SpaceCloseView mSpaceCloseView;
    //注:timeLine取自已加载数据中最后一条有创建时间的动态
    private String mTimeLine;
    /**
     * Post id of the last loaded item that has post info. It is sent with mTimeLine as the paging
     * cursor, and an empty value asks for the first page.
     */
    private String mPostId = "";


    /**
     * Stores the list kind in the fragment arguments under COLLECT_FROM.
     */
    public static CircleCollectFragment newInstance(int from) {
        Bundle bundle = new Bundle();
        CircleCollectFragment fragment = new CircleCollectFragment();
        bundle.putInt(COLLECT_FROM, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_collect;
    }


    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        if (savedInstanceState == null) {
            mFromType = 1;
        } else {
            mFromType = savedInstanceState.getInt(COLLECT_FROM, 1);
        }

    }


    @Override
    protected void initViews() {

        mSpaceCloseView = bindView(R.id.ll_space_close);

        mXRecyclerView = bindView(R.id.recycler_view);
        // This fragment handles both pull-to-refresh and load-more, and through
        // ILoadingIndicatorImp.IListener it also handles the retry action from the error view.
        mXRecyclerView.setOnRefreshLoadMoreListener(this);
        mXRecyclerView.setErrorReloadListener(this);

        mBanHelper = new BanHelper(rootView, getContext());
        mBanHelper.prepare();

        // The adapter is given mIOperateAction at this point, so setIOperateAction must be called
        // before the views are set up for the adapter to receive it.
        mAdapter = new CircleCollectAdapter(mPostDetailBeanList, "", "", mBanHelper);
        mAdapter.setIOperateAction(mIOperateAction);
        mAdapter.setXLBaseFragment(this);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mXRecyclerView.setAdapter(mAdapter);
        // The helper's empty-state hook is routed to indicatorEmptyActual, so the empty view uses
        // the text and icon chosen for this list kind.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXRecyclerView, mAdapter) {
            @Override
            protected void indicatorEmpty() {
                indicatorEmptyActual();
            }
        };
        mRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                refreshCompleteInternal();
            }
        });

        initEmptyView();

        // Only the collect list gets a CollectHeadView header, and setHeaderAndEmpty(true) keeps
        // that header visible while the empty view shows.
        if (mFromType == CircleCollectFragment.FROM_COLLECT) {
            mAdapter.setHeaderAndEmpty(true);
            mAdapter.addHeaderView(new CollectHeadView(getContext()));
        }

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RE_PostDetail.PostDetailBean item = (RE_PostDetail.PostDetailBean) adapter.getItem(position);
                // Null or empty items, and items of type 2 or 1002, open no detail screen.
                if (item == null || item.isDataEmpty() || item.getType() == 2 || item.getType() == 1002) {
                    return;
                }

                Bundle bundle = new Bundle();
                // The detail activity receives the whole item as a Serializable under the key
                // "data".
                bundle.putSerializable("data", item);
                turnToActivity(CircleNewDetailActivity.class, bundle);

            }
        });


        // Registered here rather than in onCreate, so EventBus events are only handled once the
        // adapter exists.
        EventBusManager.register(this);
    }

    /**
     * The star icon is the default and is kept for FROM_COLLECT and any unknown type. An unknown
     * type leaves the text empty.
     */
    private void initEmptyView() {
        mEmptyText = "";
        int icon = R.mipmap.icon_gray_star;
        switch (mFromType) {
            case FROM_COLLECT:
                mEmptyText = "没有收藏的动态哟";
                break;
            case FROM_COMMENT:
                mEmptyText = "没有评论的动态哟";
                icon = R.mipmap.icon_gray_collect;
                break;
            case FROM_PRAISE:
                mEmptyText = "没有点赞的动态哟";
                icon = R.mipmap.icon_gray_praise;
                break;
            default:
                break;
        }
        // The drawable is resolved only while the fragment is attached to a context; otherwise
        // mEmptyIcon stays null.
        if (getContext() != null) {
            mEmptyIcon = ContextCompat.getDrawable(getContext(), icon);
        }
    }

    private void indicatorEmptyActual() {
        mXRecyclerView.indicatorEmpty(mEmptyIcon, mEmptyText);
    }

    /**
     * Used after a row is removed locally, so that deleting the last row shows the empty state
     * without a new request.
     */
    private void indicatorEmptyIfNeed() {
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            indicatorEmptyActual();
        }
    }

    /**
     * Shows the loading indicator and clears the cursor, so the query asks again for the first
     * page.
     */
    private void refreshInternal() {
        if (mXRecyclerView != null) {
            mXRecyclerView.indicatorLoading();
        }
        resetTimeLine();
        loadData(true);
    }

    private void resetTimeLine() {
        mTimeLine = "";
        mPostId = "";
    }

    @Override
    public void bindDatas() {
        refreshInternal();
    }

    /**
     * Used both for refresh (isRefresh true) and for load-more (false), and the helper is told
     * which one it is. Before mRecyclerViewHelper exists, that is before initViews, the call does
     * nothing, apart from hiding the close view.
     */
    protected void loadData(boolean isRefresh) {

        // Undoes showCircleLimitView, which hides the list and shows the close view.
        if (mSpaceCloseView != null) {
            mSpaceCloseView.setVisibility(View.GONE);
        }

        if (mRecyclerViewHelper == null) {
            return;
        }

        mXRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.viewCollectInfo(mFromType, mTimeLine, mPostId, 0), new ReqCallBackV2<RE_PostDetailList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_PostDetailList result) {
                mXRecyclerView.indicatorSuccess();
                // The cursor is read from mAdapter.getData() after the page has been handed to the
                // helper. It therefore reflects the list as the adapter holds it after this call,
                // not only the returned page.
                mRecyclerViewHelper.handleDataSuccess(result.getPostInfoList());

                // An empty page keeps the old cursor, so a later load-more sends the same cursor
                // again.
                if (!CommonUtil.isEmpty(result.getPostInfoList())) {
                    mTimeLine = getTimeLine(mAdapter.getData());
                    mPostId = getPostId(mAdapter.getData());
                }
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed in onCreate, before any views exist. For that reason onCircleListEvent checks
        // rootView and mAdapter.
        registerObservable();
    }

    @Subscribe
    public void onCollectChangedEvent(CollectChangeEvent collectChangeEvent) {
        if (mFromType == FROM_COLLECT) {
            if (collectChangeEvent.isCancelCollect()) {
                int index = getIndex(collectChangeEvent.postId);
                if (index >= 0) {
                    mAdapter.remove(index);
                    indicatorEmptyIfNeed();
                }
            } else {
                refresh();
            }
        } else {
            int index = getIndex(collectChangeEvent.postId);
            if (index >= 0) {
                RE_PostDetail.PostDetailBean item = CommonUtil.getItem(mAdapter.getData(), index);
                if (item == null || item.getPostInfo() == null) {
                    refresh();
                } else {
                    item.getPostInfo().setCollectStatus(collectChangeEvent.getCollectStatus());
                }
            }
        }

    }

    @Subscribe
    public void onDeleteCircle(CircleDeleteEvent deleteEvent) {

        int index = getIndex(deleteEvent.postId);
        if (index >= 0) {
            RE_PostDetail.PostDetailBean item = CommonUtil.getItem(mAdapter.getData(), index);
            if (item == null) {
                refresh();
            } else if (mFromType == FROM_COLLECT) {
                //我的收藏应该显示为已删除
                item.setStatus("0");
                mAdapter.notifyActualItemChanged(index);
            } else {
                removeCircleByIndex(index);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleEssenceEvent(CirCleEssenceEvent circleEssenceEvent) {
        int index = getIndex(circleEssenceEvent.postId);
        if (index >= 0) {
            RE_PostDetail.PostDetailBean item = CommonUtil.getItem(mAdapter.getData(), index);
            if (item == null || item.getPostInfo() == null) {
                refresh();
            } else {
                item.getPostInfo().setMark(circleEssenceEvent.getMark());
                mAdapter.notifyActualItemChanged(index);
            }
        }
    }


    private void registerObservable() {
        mCircleListEventObservable = RxBusManager.getInstance().register(CircleListEvent.class);
        mCircleListEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleListEvent>() {
            @Override
            public void call(CircleListEvent circleListEvent) {
                onCircleListEvent(circleListEvent);
            }
        });
    }

    private void onCircleListEvent(CircleListEvent circleListEvent) {
        // Events can arrive between onCreate and initViews, or after the view is gone. They are
        // dropped until both the root view and the adapter exist.
        if (rootView == null) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        String postId;
        // For circle type 4 refresh events, the post id is taken from the attached bean. All other
        // events use the event's own postId.
        if (circleListEvent.getCircleType() == 4
                && circleListEvent.getType() == CircleListEvent.ACT_REFRESH
                && circleListEvent.getPostDetailBean() != null
                && circleListEvent.getPostDetailBean().getPostInfo() != null) {
            postId = circleListEvent.getPostDetailBean().getPostInfo().getPostId();
        }else {
            postId = circleListEvent.getPostId();
        }

        if (TextUtils.isEmpty(postId)) {
            return;
        }

        List<RE_PostDetail.PostDetailBean> data = mAdapter.getData();
        // With an empty list there is nothing to patch. That check also stops the not-found branch
        // from refreshing an empty list.
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        int index = getIndex(postId);
        // A post that is not loaded yet causes a full reload. A loaded post is either removed or
        // replaced by the event's bean, depending on isNeedRemovePost.
        if (index == -1) {
            refresh();
        } else {
            if (isNeedRemovePost(circleListEvent.getPostDetailBean())) {
                removeCircleByIndex(index);
            } else {
                if (circleListEvent.getPostDetailBean() != null) {
                    mAdapter.setData(index, circleListEvent.getPostDetailBean());
                }
            }

        }
    }

    /**
     * Returns the index of the first row whose post id matches, using CommonUtil.equalsIgnoreCase.
     * Rows with no post info are skipped. It returns -1 when the adapter is missing, the list is
     * empty, the id is empty or nothing matches.
     */
    private int getIndex(String postId) {
        if (mAdapter == null) {
            return -1;
        }

        List<RE_PostDetail.PostDetailBean> data = mAdapter.getData();
        if (CommonUtil.isEmpty(data) || TextUtils.isEmpty(postId)) {
            return -1;
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            if (data.get(i) == null || data.get(i).getPostInfo() == null) {
                continue;
            }
            if (CommonUtil.equalsIgnoreCase(data.get(i).getPostInfo().getPostId(), postId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans backwards and returns the post id of the last row that has post info, or "" if there
     * is none. For rows [A, B, C] where C has no post info, it returns B's id.
     */
    private String getPostId(List<RE_PostDetail.PostDetailBean> postInfoList) {
        if (CommonUtil.isEmpty(postInfoList)) {
            return "";
        }

        String postId = "";
        for (int i = postInfoList.size() - 1; i >= 0; i--) {
            RE_PostDetail.PostDetailBean item = postInfoList.get(i);
            if (item.getPostInfo() != null) {
                postId = item.getPostInfo().getPostId();
                break;
            }
        }
        return postId;
    }

    /**
     * Scans backwards for the last non-empty creation time, and returns "" when every row lacks
     * one. For rows with times ["t1", "t2", ""] it skips the empty third value and returns "t2".
     */
    private String getTimeLine(List<RE_PostDetail.PostDetailBean> postInfoList) {
        if (CommonUtil.isEmpty(postInfoList)) {
            return "";
        }

        String timeLine = "";
        for (int i = postInfoList.size() - 1; i >= 0; i--) {
            timeLine = postInfoList.get(i).getCreateTime();
            if (!TextUtils.isEmpty(timeLine)) {
                break;
            }
        }
        return timeLine;
    }

    /**
     * Called through the helper's IRefreshComplete hook. It runs the base class's refreshComplete
     * and then ends the recycler's own refresh state.
     */
    private void refreshCompleteInternal() {
        refreshComplete();
        mXRecyclerView.refreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        unRegisterObservable();
    }

    private void unRegisterObservable() {
        RxBusManager.getInstance().unregister(CircleListEvent.class, mCircleListEventObservable);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    void refresh() {
        refreshInternal();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData(false);
    }

    @Override
    public void onErrorReLoadData() {
        refreshInternal();
    }

    /**
     * Decides whether an updated post still belongs in this list. The comment list keeps it only
     * if one of its evaluations has the logged-in user's id. The praise list keeps it only while
     * CommonUtil.isOne(getIsPraise()) holds. The collect list and a null bean or post info always
     * keep it.
     */
    private boolean isNeedRemovePost(RE_PostDetail.PostDetailBean data) {
        if (data == null || data.getPostInfo() == null) {
            return false;
        }
        RE_PostDetail.PostDetailBean.PostInfoBean postInfo = data.getPostInfo();
        if (mFromType == FROM_COMMENT) {
            if (!CommonUtil.isEmpty(postInfo.getEvaluation())) {
                for (M_Evaluation evaluation : postInfo.getEvaluation()) {
                    if (evaluation != null && CommonUtil.equals(LoginManager.getInstance().getUserId(), evaluation.getUserId())) {
                        //有评论
                        return false;
                    }
                }
            }
            return true;
        } else if (mFromType == FROM_PRAISE) {
            return !CommonUtil.isOne(postInfo.getIsPraise());
        }
        return false;
    }


    /**
     * Ignores an index outside the current data, then shows the empty state if the removal left
     * the list empty.
     */
    private void removeCircleByIndex(int index) {
        if (index < 0 || index >= mAdapter.getData().size()) {
            return;
        }
        mAdapter.remove(index);
        indicatorEmptyIfNeed();
    }


    @Override
    void showCircleLimitView() {
        mXRecyclerView.setVisibility(View.GONE);
        showLimitView(mSpaceCloseView);
    }

    public void setIOperateAction(CircleTittleView.IOperateAction iOperateAction) {
        mIOperateAction = iOperateAction;
    }
}
