/*
 * Shows a scrollable list of circle posts, either a combined feed when no circle type is given
 * (type -1) or the posts of one circle range. onCreate derives the type and range id from the
 * arguments and subscribes to RxBus events, and initViews builds the list from those values. A
 * disk-cached list is shown first. A refresh then clears it and loads the first page plus an
 * optional banner, and load-more pages onward using the creation time of the last post held. Bus
 * events delete, replace or patch single posts in place, and a child-change event reloads
 * everything.
 */
package net.fenrezo.xuelets.ui.fragment;

import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.CirclePostActivity;
import net.fenrezo.space.activity.CirclePostActivityActivity;
import net.fenrezo.space.activity.CirclePostVoteActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.event.ChangeChildEvent;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.commons.tools.DiskCacheHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.common.tools.BitmapUtil;
import org.xutils.x;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.CircleAdapter;
import net.fenrezo.xuelets.ui.model.M_CircleInfo;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetailList;
import net.fenrezo.xuelets.ui.model.re.ReGetActivityUrl;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.space.events.CirCleUserDescEvent;
import net.fenrezo.xuelets.ui.widget.event.CircleListEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.CircleUtils;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

import rx.functions.Action1;
import rx.Observable;

/**
 * 所有圈子列表页
 */
public class IndexNewCircleFragment extends XLBaseFragment implements View.OnClickListener, XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, LoadingIndicatorView.IListener {

    /**
     * Result codes a post screen can return to ask that another post screen be opened; both are
     * handled in onActivityResult under REQUEST_POST.
     */
    public static final int RESULT_TO_VOTE = 2001;
    public static final int RESULT_TO_ACTIVITY = 2002;
    public static final int REQUEST_POST = 1001;
    public static final String CIRCLE_TYPE = "circle_type";
    @BindView(R.id.xrc_circle)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.liv_circle_list)
    LoadingIndicatorView mLoadingIndicatorView;
    @BindView(R.id.bt_action_select)
    ImageView mImageView;

    /**
     * Bus subscriptions are kept as fields so onDestroy can unregister the same objects.
     */
    private Observable<CircleListEvent> observable;
    private Observable<CirCleUserDescEvent> mDescObservable;
    private Observable<ChangeChildEvent> mChangeChildEventObservable;

    /**
     * Backing list handed to CircleAdapter; post lookups in the event handler walk this list by
     * index.
     */
    private List<RE_PostDetail.PostDetailBean> mRE_postDetails = new ArrayList<>();
    private CircleAdapter mAdapter;
    /**
     * Replaced in onCreate by the serialized circle argument, which may leave it null when that
     * argument is absent.
     */
    private M_CircleInfo mCurrentCircle = new M_CircleInfo();
    /**
     * Paging cursor: creation time of the last post bound, sent as the timeline on load-more; "0"
     * is sent instead for a first page.
     */
    private String mTimeLine;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Cleared only when the cached list is empty, so a failed request shows the error view only
     * when no cached posts are on screen.
     */
    private boolean hasCache = true;
    /**
     * Set before each request so the shared success and failure handlers know whether to finish a
     * load-more or a refresh.
     */
    private boolean isLoadMore;
    /**
     * Stays -1 when the fragment has no arguments, which selects the combined feed, the list
     * header and getPostInfoNew.
     */
    private int mCircleType = -1;
    private String mRangId = "";

    public static IndexNewCircleFragment newInstance() {
        return new IndexNewCircleFragment();
    }

    /**
     * Without a PARAM_CURRENT_CIRCLE argument, onCreate reads this circle type and derives the
     * range id from it.
     */
    public static IndexNewCircleFragment newInstance(int circleType) {
        IndexNewCircleFragment circleFragment = new IndexNewCircleFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(CIRCLE_TYPE, circleType);
        circleFragment.setArguments(arguments);
        return circleFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_circle;
    }

    /**
     * Depends on mCircleType and mRangId from onCreate, since the cache key and the header choice
     * are made from them here.
     */
    @Override
    protected void initViews() {
        mLoadingIndicatorView.setErrorEmptyRefreshListener(this);
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new CircleAdapter(mRE_postDetails);
        if (mCircleType == -1) {
            mAdapter.showHeader();
            cacheUrl = "circle/viewWatchPostInfo";
        } else {
            cacheUrl = "circle/getPostInfos";
        }
        mXRecyclerView.setAdapter(mAdapter);
        // Automatic notifications are off, so every change to the adapter is followed by an
        // explicit notifyDataSetChanged.
        mAdapter.setNotifyOnChange(false);
        mXRecyclerView.setRefreshListener(this);
        mXRecyclerView.setLoadMoreListener(this);

        loadFromCache();

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<RE_PostDetail.PostDetailBean>() {
            @Override
            public void onItemClick(EfficientAdapter<RE_PostDetail.PostDetailBean> adapter, View view, RE_PostDetail.PostDetailBean postDetailBean, int position) {
                // Guards against a click arriving while the backing list is empty, such as during
                // a refresh after the clear.
                if (!CommonUtil.isEmpty(mRE_postDetails)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", postDetailBean);
                    bundle.putInt(CIRCLE_TYPE, mCircleType);

                    turnToActivity(CircleNewDetailActivity.class, bundle);
                }
            }
        });

        // Hides the post button for type 0, and for parent accounts on any type other than -1 and
        // 1.
        if (mCircleType == 0 || (XLLoginHelper.getInstance().isParent() && mCircleType != -1 && mCircleType != 1)) {
            mImageView.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets mIsScrolled so the banner offset scroll can run once more after this load; a failed
     * banner request leaves the list unchanged.
     */
    private void getBanner() {
        mIsScrolled = false;
        Api.ready().getActivityUrl(new ReqCallBack<ReGetActivityUrl>() {
            @Override
            public void onReqSuccess(ReGetActivityUrl response) {
                // A banner is used only when the activity list is non-empty; otherwise mHasBanner
                // stays false and scrollRecyclerToBannerPos does nothing.
                mHasBanner = !CommonUtil.isEmpty(response.activity);
                if (mHasBanner) {
                    addBannerView(ConvertUtil.toInt(response.bannerWidth), ConvertUtil.toInt(response.bannerHeight), response.activity);
                    scrollRecyclerToBannerPos();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }

    /**
     * Used for a single circle type and passes the range id as well; getPostInfoNew serves type -1
     * and omits it.
     */
    private void getPostInfoList(String timeLine, String periodId) {
        mIsScrolled = false;
        Api.ready().getPostInfoList(XLLoginHelper.getInstance().getChildrenStudentIdOrUserId() + mCircleType + mRangId, timeLine, mRangId, mCircleType, periodId, new ReqCallBack<RE_PostDetailList>() {
            @Override
            public void onReqSuccess(RE_PostDetailList response) {
                handSuccess(response);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                handFail(errorMsg);
            }
        });
    }

    private void getPostInfoNew(String timeLine, String periodId) {
        mIsScrolled = false;
        Api.ready().getPostInfoNew(XLLoginHelper.getInstance().getChildrenStudentIdOrUserId() + mCircleType + mRangId, timeLine, periodId, new ReqCallBack<RE_PostDetailList>() {
            @Override
            public void onReqSuccess(RE_PostDetailList response) {
                handSuccess(response);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                handFail(errorMsg);
            }
        });
    }

    /**
     * Ends whichever indicator, load-more or refresh, is running, so the list does not stay stuck
     * loading, then shows the server message or a fallback text.
     */
    private void handFail(String errorMsg) {
        if (!hasCache) {
            mLoadingIndicatorView.error();
        }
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
     * A refresh replaces the list, so the adapter is cleared before binding, and this also drops
     * posts bound from the cache; a load-more appends.
     */
    private void handSuccess(RE_PostDetailList response) {
        mLoadingIndicatorView.success();
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        // A null response still ends the indicators above but binds nothing and leaves the cursor
        // unchanged.
        if (response != null) {
            bindList(response.getPostInfoList());
        }
        // Only a first page realigns the list under the banner; load-more keeps the user's
        // position.
        if (!isLoadMore) {
            scrollRecyclerToBannerPos();
        }
    }

    /**
     * Cache key prefix chosen in initViews by circle type; the full key also appends the user id,
     * type and range id.
     */
    private String cacheUrl;

    /**
     * Cached posts are bound like a normal page, which also sets mTimeLine from the last cached
     * post.
     */
    private void loadFromCache() {

        DiskCacheHelper.getCache(cacheUrl + XLLoginHelper.getInstance().getChildrenStudentIdOrUserId() + mCircleType + mRangId,
                new DiskCacheHelper.ICallBack<RE_PostDetailList>() {

                    @Override
                    public void onGetCache(RE_PostDetailList cache) {
                        if (CommonUtil.isEmpty(cache.getPostInfoList())) {
                            hasCache = false;
                        } else {
                            if (!CommonUtil.isEmpty(cache.getPostInfoList())) {
                                bindList(cache.getPostInfoList());
                            }
                        }
                    }
                });
    }

    /**
     * Uses the last item in the adapter, not the last of the new page, as the cursor; on a refresh
     * the two are the same because the adapter was cleared first.
     */
    private void bindList(List<RE_PostDetail.PostDetailBean> postInfoList) {
        if (!CommonUtil.isEmpty(postInfoList)) {
            mAdapter.addAll(postInfoList);
            mAdapter.notifyDataSetChanged();
            mTimeLine = mAdapter.getObjects().get(mAdapter.size() - 1).getPostInfo().getCreateTime();
        } else {
            // An empty page means an empty list on a first load, but the end of data on load-more.
            if (!isLoadMore) {
                mLoadingIndicatorView.empty();
            } else {
                mXRecyclerView.noMoreLoading();
            }
        }
    }

    @Override
    public void bindDatas() {
        mXRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String action, Object data) {
        if (TextUtils.equals(action, "ACTION_SCROLL_TOP")) {
            mXRecyclerView.smoothScrollToPosition(0);
        }
        return false;
    }

    /**
     * Retry from the error view: fetches the first page again with loading shown, but does not
     * request the banner as onRefresh does.
     */
    @Override
    public void onErrorReLoadData() {
        isLoadMore = false;
        mLoadingIndicatorView.loading();
        if (mCircleType == -1) {
            getPostInfoNew("0", "0");
        } else {
            getPostInfoList("0", "0");
        }
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        if (mCircleType == -1) {
            getPostInfoNew(mTimeLine, "0");
        } else {
            getPostInfoList(mTimeLine, "0");
        }
    }

    /**
     * Only REQUEST_POST is handled, and a result code other than the three listed does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_POST:
                Intent intent = new Intent();
                switch (resultCode) {
                    //发布圈子返回
                    case Activity.RESULT_OK:
                        mXRecyclerView.refresh();
                        linearLayoutManager.scrollToPosition(0);
                        break;
                    //跳转到投票
                    case RESULT_TO_VOTE:
                        // The current circle is passed on only when it has a name, so the next
                        // post screen starts without a preset circle otherwise.
                        if (mCurrentCircle != null && !TextUtils.isEmpty(mCurrentCircle.circleName)) {
                            intent.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
                        }
                        // Opened with the same request code, so its result comes back here and can
                        // chain to another post screen.
                        turnToActivityForResult(CirclePostVoteActivity.class, REQUEST_POST, intent);
                        break;
                    case RESULT_TO_ACTIVITY:
                        if (mCurrentCircle != null && !TextUtils.isEmpty(mCurrentCircle.circleName)) {
                            intent.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
                        }
                        turnToActivityForResult(CirclePostActivityActivity.class, REQUEST_POST, intent);
                        break;
                }
                break;
        }
    }

    @OnClick
    public void turnToPostMediaActivity() {
        Intent intent = new Intent();
        // The current circle is not preset for types -1 and 2.
        if (mCircleType != -1 && mCircleType != 2) {
            intent.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
        }
        turnToActivityForResult(CirclePostActivity.class, REQUEST_POST, intent);
    }

    /**
     * Loads the banner and the first page as two independent requests; either may finish first,
     * and both try the banner scroll.
     */
    @Override
    public void onRefresh() {
        isLoadMore = false;
        getBanner();
        if (mCircleType == -1) {
            getPostInfoNew("0", "0");
        } else {
            getPostInfoList("0", "0");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A serialized circle argument takes precedence over the plain circle type. Range 1 uses
        // the circle's first id as the range id, and other ranges derive it from the type. Without
        // arguments the type stays -1 and the range id stays empty.
        if (getArguments() != null) {
            mCurrentCircle = (M_CircleInfo) getArguments().getSerializable("PARAM_CURRENT_CIRCLE");
            if (mCurrentCircle != null) {
                mCircleType = mCurrentCircle.getRange();
                if (mCircleType == 1) {
                    mRangId = mCurrentCircle.getCircleIds().get(0);
                } else {
                    mRangId = CircleUtils.getRangIdByRange(mCircleType);
                }
            } else {
                mCircleType = getArguments().getInt(CIRCLE_TYPE);
                mRangId = CircleUtils.getRangIdByRange(mCircleType);
            }
        }
        registerObservable();
    }

    @Override
    public void onDestroy() {
        //取消RxBus订阅
        RxBusManager.getInstance().unregister(CircleListEvent.class.getName(), observable);
        RxBusManager.getInstance().unregister(CirCleUserDescEvent.class.getName(), mDescObservable);
        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class.getName(), mChangeChildEventObservable);
        }
        super.onDestroy();
    }

    /**
     * Each handler runs on the main thread because it changes the adapter and the views.
     */
    private void registerObservable() {
        //使用RxBus订阅消息
        observable = RxBusManager.getInstance().register(CircleListEvent.class.getName(), CircleListEvent.class);
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<CircleListEvent>() {
            @Override
            public void call(CircleListEvent circleListEvent) {
                // Refresh events for type 4 replace the matching post through refreshPostInfo,
                // which matches by the bean's post id, not by the event's post id.
                if (circleListEvent.getCircleType() == 4 && circleListEvent.getType() == CircleListEvent.ACT_REFRESH
                        && circleListEvent.getPostDetailBean() != null) {
                    refreshPostInfo(circleListEvent.getPostDetailBean());
                    return;
                }
                String postId = circleListEvent.getPostId();
                // Finds the first post whose id matches; events for posts not in the list are
                // ignored.
                int index = -1;
                for (int i = 0; i < mRE_postDetails.size(); i++) {
                    RE_PostDetail.PostDetailBean postDetailBean = mRE_postDetails.get(i);
                    if (postDetailBean != null && postDetailBean.getPostInfo() != null) {
                        if (postId.equals(postDetailBean.getPostInfo().getPostId())) {
                            index = i;
                            break;
                        }
                    }
                }

                if (index == -1) {
                    return;
                }
                if (circleListEvent.getType() == CircleListEvent.TYPE_DELETE) {
                    // The index found in mRE_postDetails is applied to the adapter's list;
                    // removing the last post switches to the empty view.
                    mAdapter.removeAt(index);
                    if (mAdapter.size() == 0) {
                        mLoadingIndicatorView.empty();
                    }
                } else if(circleListEvent.getPostDetailBean()!=null){
                    mAdapter.getObjects().set(index, circleListEvent.getPostDetailBean());
                }

                mAdapter.notifyDataSetChanged();
            }
        });

        mDescObservable = RxBusManager.getInstance().register(CirCleUserDescEvent.class.getName(), CirCleUserDescEvent.class);
        mDescObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<CirCleUserDescEvent>() {
            @Override
            public void call(CirCleUserDescEvent cirCleUserDescEvent) {
                refreshPostInfo(cirCleUserDescEvent.getPostId(), cirCleUserDescEvent.getUserDesc());
            }
        });

        // Registered through the class-only overload, but unregistered by class name in onDestroy.
        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent changeChildEvent) {
                refresh();
            }
        });
    }

    /**
     * Writes the description into the activity of the first post with the given id, then stops;
     * the list is redrawn only when a match is found.
     */
    private void refreshPostInfo(String postId, String userDescription) {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            RE_PostDetail.PostDetailBean objBean = mAdapter.get(i);
            if (objBean.getPostInfo().getPostId().equals(postId)) {
                objBean.getPostInfo().getActivity().setUserDescription(userDescription);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces the first post whose id matches the given bean's id and redraws the list.
     */
    private void refreshPostInfo(RE_PostDetail.PostDetailBean postDetailBean) {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            RE_PostDetail.PostDetailBean objBean = mAdapter.get(i);
            if (objBean.getPostInfo().getPostId().equals(postDetailBean.getPostInfo().getPostId())) {
                mAdapter.getObjects().set(i, postDetailBean);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked each time the fragment resumes, not only on its first display.
        RedEnvelopeUtils.showRedEnvelope(getActivity(), 17);
    }

    /**
     * Pixel offset set by addBannerView; mIsScrolled limits the offset scroll to once per load,
     * and mHasBanner records whether the last banner response had items.
     */
    private int mScrollPos;
    private boolean mIsScrolled;
    private boolean mHasBanner;

    /**
     * Skips when this load already scrolled, when there is no banner or offset, or while a refresh
     * is still running; handSuccess ends the refresh before calling here.
     */
    void scrollRecyclerToBannerPos() {
        if (mIsScrolled || !mHasBanner || mScrollPos <= 0 || mXRecyclerView.isRefreshing()) {
            return;
        }
        // Delayed 500 ms so the redraw can settle first; the view is null-checked because the
        // fragment may be gone by then.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mXRecyclerView != null) {
                    mXRecyclerView.scrollBy(0, mScrollPos);
                }
            }
        }, 500);
        // Set at once, not when the delayed task runs, so the second response of a refresh cannot
        // queue another scroll.
        mIsScrolled = true;
    }

    void addBannerView(int bannerWidth, int bannerHeight, List<M_LinkImage> data) {
        int screenWidth = DisplayUtil.getScreenWidth(); //得到屏幕宽度 适配宽
        int targetHeight = BitmapUtil.calcRatioHeight(bannerWidth, bannerHeight, screenWidth);
        // The offset is 70% of the banner height shown; a banner 400 px tall gives a scroll of 280
        // px, which leaves part of the banner visible.
        mScrollPos = (int) (targetHeight * 0.7f);
        mAdapter.bindBannerData(data, screenWidth, targetHeight);
    }

    public void refresh() {
        mXRecyclerView.refresh();
    }
}
