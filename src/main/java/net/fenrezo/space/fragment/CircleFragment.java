/*
 * Shows the posts of one space as a paged list, or a mixed "new posts" feed when LOAD_POST_NEW is
 * set, together with a closed-space notice, a not-joined notice, and progress rows for uploads in
 * flight. onCreate reads the arguments, and initViews builds the adapter and recycler helper,
 * optionally loads cached data, then subscribes to the event buses. The host triggers bindDatas or
 * onRefresh, which go through showSpaceView to refresh, then (on the main page) getSpaceDesc,
 * getData, the list request, and finally handSuccess and bindList. mTimeLine is the paging cursor
 * shared by first-page and load-more requests, and mNoMoreData plus mInterestedSpaces decide where
 * the interested-space entry is placed in the feed. Bus events and upload callbacks mostly either
 * patch one row found by post id or call refresh.
 */
package net.fenrezo.space.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.NoChildEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.CirclePostActivity;
import net.fenrezo.space.activity.CirclePostActivityActivity;
import net.fenrezo.space.activity.CirclePostVoteActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.adapter.CircleAdapter;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.AttentionStatusChangeEvent;
import net.fenrezo.space.events.CirCleEssenceEvent;
import net.fenrezo.space.events.CirCleUserDescEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CircleRefreshEvent;
import net.fenrezo.space.events.CollectChangeEvent;
import net.fenrezo.space.events.PostTopChangeEvent;
import net.fenrezo.space.events.RefreshNewPost;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PostDetailList;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SelfSpaceJoinHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.SpaceCloseView;
import net.fenrezo.space.view.SpaceNotJoinView;
import net.fenrezo.space.view.circle.CircleItemView;
import net.fenrezo.space.view.circle.CircleTittleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleFragment extends BaseMainFragment implements StickyRefreshListenerHelper.OnRefreshListener,
        View.OnClickListener, IUploadDelegate,
        OnLoadMoreListener, ILoadingIndicatorImp.IListener, CircleBaseFragment.ICircleListener {

    /**
     * Bundle keys read in onCreate; SPACE_ID, SPACE_NAME, TYPE_MARK and IS_MAIN_PAGE are also
     * reused as extras on mIntent, which is handed to the post composer when the publish button is
     * tapped.
     */
    public static final String MAIN_PAGE = "main_page";
    public static final String LOAD_POST_NEW = "load_post_new";
    public static final String SPACE_ID = "space_id";
    public static final String SPACE_NAME = "space_name";
    public static final String TYPE_MARK = "type_mark";
    public static final String SPACE_TYPE = "space_type";
    public static final String CREATE_USER_ID = "create_user_id";
    public static final String ATTENTION_STATUS = "ATTENTION_STATUS";
    public static final String IS_CAN_APPLY = "IS_CAN_APPLY";
    public static final String VIEW_TYPE = "VIEW_TYPE";
    public static final String IS_MAIN_PAGE = "IS_MAIN_PAGE";
    public static final String FROM_MAIN_MY_INFO = "1";
    /**
     * The interested-space entry carries at most this many spaces; a longer list is cut with
     * subList(0, 3), so five fetched spaces show as the first three.
     */
    private static final int INTERESTED_SPACE_SIZE = 3;
    /**
     * Preferred list index for the interested-space entry; when fewer posts are loaded it is
     * placed at the end instead, via Math.min(size, 15).
     */
    private static final int INTERESTED_SPACE_POSITION = 15;//兴趣圈子位置
    /**
     * Each stream from RxBusManager is kept in a field so onDestroy can hand it back to unregister
     * together with its event class.
     */
    private Observable<CircleListEvent> observable;//接收Rxbus的注册事件

    private Observable<CirCleUserDescEvent> mDescObservable;
    private Observable<CirCleEssenceEvent> mCirCleEssenceEventObservable;
    private Observable<NoChildEvent> mNoChildEventObservable;
    private Observable<CircleRefreshEvent> mCircleRefreshEventObservable;
    private Observable<ChangeIconEvent> mChangeIconEventObservable;

    private boolean mIsMainPage = false;
    private String mUserId;
    private boolean mIsLoadPostNew = false;
    /**
     * Paging cursor sent with each list request: set to "" by refresh and by
     * onGetSpaceDescSuccess, and set from the loaded rows by CircleUtils.getTimeLine after every
     * non-empty page.
     */
    private String mTimeLine;
    /**
     * Starts from the argument or a user-based default, and is replaced by the server's id once
     * the space info arrives.
     */
    private String mSpaceId;

    /**
     * Space id exactly as given in the arguments, possibly empty, and passed to the adapter;
     * unlike mSpaceId it never gets the default value.
     */
    private String paramSpaceId;
    private String paramCreateUserId;
    private CircleAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private XLRecyclerView mXLRecyclerView;

    private LinearLayout mLlUploadHolder;
    private List<IUploadViewDelegate> mProgressUploadViews;
    /**
     * The list given to the CircleAdapter constructor; getHandleIndex and stopAudio scan it by
     * index and use that index as an adapter position.
     */
    private final List<RE_PostDetail.PostDetailBean> mRE_postDetails = new ArrayList<>();
    /**
     * Set only on the main page, so off the main page getSpace and getPostInfoNew receive a null
     * cache key.
     */
    private String mCacheKey;//根据不同的登陆用户，存储不同的数据

    /**
     * Extras for the post composer opened from the publish button; stays null when the fragment
     * has no arguments, and the click path checks for that.
     */
    private Intent mIntent;
    /**
     * Captured in onRefresh so refreshCompleteInternal can tell the sticky header that loading has
     * ended.
     */
    private StickyRefreshListenerHelper stickyRefreshHelper;
    private CurrentFragmentListener mCurrentFragmentListener;


    /**
     * An empty Bundle still makes getArguments non-null, so onCreate runs with defaults: mSpaceId
     * becomes the user-based id and mMark becomes "".
     */
    public static CircleFragment newInstance() {
        CircleFragment fragment = new CircleFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * onCreate replaces this with the PARAM_CURRENT_CIRCLE argument, which none of the factories
     * here set, so it can end up null; onActivityResult checks for null before using it.
     */
    private M_CircleInfo mCurrentCircle = new M_CircleInfo();
    private String mSpaceName;
    private String mSpaceType;
    private String mMark;
    private SelfSpaceJoinHelper mSelfSpaceJoinHelper;
    private SpaceCloseView mSpaceCloseView;
    private SpaceNotJoinView mSpaceNotJoinView;
    private String mViewType;
    private CircleBaseFragment.ICircleListener mICircleListener;
    /**
     * Written both from the space info and from every list response; the last one to arrive wins.
     */
    private String mIsPublish;
    /**
     * True when CircleLimitHelper reports no publish limit for the space; returned to the host
     * through doAction("ACTION_IS_SHOW_FAB").
     */
    private boolean mShowFab;
    private CircleTittleView.IOperateAction mIOperateAction;

    public CircleTittleView.IOperateAction getIOperateAction() {
        return mIOperateAction;
    }

    /**
     * Returns this so it can be chained after newInstance; it must run before initViews, because
     * the value is copied into the adapter there.
     */
    public CircleFragment setIOperateAction(CircleTittleView.IOperateAction IOperateAction) {
        mIOperateAction = IOperateAction;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_circle;
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelfSpaceJoinHelper = new SelfSpaceJoinHelper(this);
        if (getArguments() != null) {
            // None of the newInstance factories put this key, and Bundle.getSerializable returns
            // null for an absent key, so fragments built through them start with a null circle.
            mCurrentCircle = (M_CircleInfo) getArguments().getSerializable("PARAM_CURRENT_CIRCLE");
            mIsMainPage = getArguments().getBoolean(MAIN_PAGE, false);
            mIsLoadPostNew = getArguments().getBoolean(LOAD_POST_NEW, false);
            mMark = getArguments().getString(TYPE_MARK, "");
            mSpaceId = getArguments().getString(SPACE_ID);
            paramCreateUserId = getArguments().getString(CREATE_USER_ID);
            // Keeps the raw argument before the fallback below replaces mSpaceId.
            paramSpaceId = mSpaceId;
            //未传入空间id时，按当前用户拼出默认空间id
            if (TextUtils.isEmpty(paramSpaceId)) {
                // For example, user id "123" gives mSpaceId "8:123", while paramSpaceId stays
                // empty.
                mSpaceId = "8:" + LoginManager.getInstance().getUserId();
            }
            mUserId = LoginManager.getInstance().getUserId();
            mSpaceName = getArguments().getString(SPACE_NAME, "");
            mSpaceType = getArguments().getString(SPACE_TYPE, "");
            mViewType = getArguments().getString(VIEW_TYPE);
            // The join helper needs the resolved id plus the attention and apply flags; canLook
            // and the not-joined view read these back later.
            mSelfSpaceJoinHelper.setSpaceId(mSpaceId);
            mSelfSpaceJoinHelper.setAttention(getArguments().getString(ATTENTION_STATUS));
            mSelfSpaceJoinHelper.setIsCanApply(getArguments().getString(IS_CAN_APPLY));
            mIntent = new Intent();
            mIntent.putExtra(SPACE_ID, mSpaceId);
            mIntent.putExtra(SPACE_NAME, mSpaceName);
            mIntent.putExtra(TYPE_MARK, mMark);
            mIntent.putExtra(IS_MAIN_PAGE, mIsMainPage);
        }
    }

    /**
     * The adapter must exist before XLRecyclerViewHelper wraps it and before the cache is loaded
     * into it; bus registration comes last, because the handlers use mAdapter and mXLRecyclerView.
     */
    @Override
    protected void initViews() {
        mProgressUploadViews = new ArrayList<>();
        mXLRecyclerView = bindView(R.id.xrc_circle);
        mXLRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXLRecyclerView.setErrorReloadListener(this);
        mLlUploadHolder = bindView(R.id.ll_upload_holder_circle);//显示发布的viewGroup
        //圈子关闭
        mSpaceCloseView = bindView(R.id.ll_space_close);
        mSpaceNotJoinView = bindView(R.id.ll_space_notJoin);
        mSelfSpaceJoinHelper.registerView(mSpaceNotJoinView.getTvApply());

        BanHelper banHelper = new BanHelper(rootView, getContext());
        banHelper.prepare();

        mAdapter = new CircleAdapter(mRE_postDetails, paramSpaceId, paramCreateUserId, banHelper);
        mAdapter.setFreeJumpSource(mIsLoadPostNew);
        mAdapter.setXLBaseFragment(this);
        mAdapter.setIOperateAction(mIOperateAction);
        // Mark "2" is the essence list: the adapter is switched to essence mode, and the
        // essence-event handler and the publish-button check treat it differently.
        if ("2".equals(mMark)) {
            mAdapter.setIsEssence(true);
        }
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnLoadMoreListener(this);
        // Pull-to-refresh is off on the list itself; reloads come from onRefresh, from reload
        // after an error, and from the event handlers.
        mXLRecyclerView.setEnableRefresh(false);
        UIUtils.disableRecyclerAnimation(mXLRecyclerView.getRecyclerView());

        mRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        // Whenever the helper finishes a load, both the list and any sticky header are told that
        // refreshing has stopped.
        mRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                refreshCompleteInternal();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards taps that arrive while the list is empty, for example while the empty
                // view is showing.
                if (CommonUtil.isEmpty(mRE_postDetails)) {
                    return;
                }
                RE_PostDetail.PostDetailBean item = (RE_PostDetail.PostDetailBean) adapter.getItem(position);
                if (item != null && !item.isDataEmpty()) {
                    // Type 1002 is the interested-space entry built by
                    // addOrUpdateInterestedSpaces; that entry and type 2 rows do not open the
                    // detail screen.
                    if (item.getType() == 2 || item.getType() == 1002)
                        return;
                    Bundle bundle = new Bundle();
                    // The whole row bean is passed to the detail screen under the key "data".
                    bundle.putSerializable("data", item);
                    Log.d("测试", "是否禁用：" + isCircleLimit());
                    turnToActivity(CircleNewDetailActivity.class, bundle);
                }
            }
        });

        if (mIsMainPage) {
            // For example, user "u1" and space "s1" give "circle/viewWatchPostInfo_u1_s1", so each
            // user and space pair gets its own cached list.
            mCacheKey = String.format("circle/viewWatchPostInfo_%s_%s", LoginManager.getInstance().getUserId(), mSpaceId);//根据不同用户保存不同缓存
            mRecyclerViewHelper.openCache(mCacheKey);
            // Runs before any network request, so cached space info and posts can show first.
            loadFromCache();
        }
        registerObservable();
    }

    private void registerObservable() {
        EventBusManager.register(this);
        observable = RxBusManager.getInstance().register(CircleListEvent.class);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleListEvent>() {
            @Override
            public void call(CircleListEvent circleListEvent) {
                // rootView is null once the view is gone; events arriving then are dropped.
                if (rootView == null) {
                    return;
                }
                // A full post bean with ACT_REFRESH and circle type 4 is merged through
                // refreshPostInfo, which does its own search by post id.
                if (circleListEvent.getCircleType() == 4
                        && circleListEvent.getType() == CircleListEvent.ACT_REFRESH) {
                    RE_PostDetail.PostDetailBean detailBean = circleListEvent.getPostDetailBean();
                    if (detailBean != null && detailBean.getPostInfo() != null) {
                        refreshPostInfo(circleListEvent.getPostDetailBean());
                        return;
                    }
                }
                //不是圈子操作不做任何处理
                String postId = circleListEvent.getPostId();
                if (TextUtils.isEmpty(postId)) {
                    return;
                }
                // -1 means the post is not in this list, for example because it belongs to another
                // space.
                int index = getHandleIndex(postId);
                if (index == -1) {
                    return;
                }
                //2.更新下属adapter
                RE_PostDetail.PostDetailBean item = circleListEvent.getPostDetailBean();
                if (item != null) {
                    //因为子view只显示当前详情，所以在这里只做单个子view刷新
                    mAdapter.setData(index, SpaceUtils.preHandlePostChanged(mAdapter.getItem(index), item));
                }
            }
        });

        mDescObservable = RxBusManager.getInstance().register(CirCleUserDescEvent.class);
        mDescObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CirCleUserDescEvent>() {
            @Override
            public void call(CirCleUserDescEvent circleListEvent) {
                //修改描述中的数据
                refreshPostInfo(circleListEvent.getPostId(), circleListEvent.getUserDesc());
            }
        });

        mNoChildEventObservable = RxBusManager.getInstance().register(NoChildEvent.class);
        mNoChildEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NoChildEvent>() {
            @Override
            public void call(NoChildEvent NoChildEvent) {
                // Any NoChildEvent shows this error, whatever it contains.
                mXLRecyclerView.indicatorError("操作失败，家长需要提供孩子信息");
            }
        });

        mCirCleEssenceEventObservable = RxBusManager.getInstance().register(CirCleEssenceEvent.class);
        mCirCleEssenceEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CirCleEssenceEvent>() {
            @Override
            public void call(CirCleEssenceEvent event) {
                if (rootView == null || mAdapter == null) {
                    return;
                }
                int index = getHandleIndex(event.postId);
                // On the essence list (mark "2"): a post that gains mark "2" and is missing
                // triggers a reload; a post that loses it is removed, and a reload follows when
                // the list becomes empty. On other lists, only the mark of the matching row is
                // updated in place.
                if ("2".equals(mMark)) {
                    if ("2".equals(event.getMark())) {
                        //加入精华
                        if (index < 0) {
                            refresh(true);
                        }
                    } else {
                        //从精华中删除
                        if (index >= 0) {
                            mAdapter.remove(index);
                            if (mAdapter.getDataSize() <= 0) {
                                refresh(true);
                            }
                        }
                    }
                } else {
                    if (index < 0) {
                        return;
                    }
                    RE_PostDetail.PostDetailBean postDetailBean = CommonUtil.getItem(mAdapter.getData(), index);
                    if (postDetailBean == null || postDetailBean.getPostInfo() == null) {
                        // If the row has no post info to update, a full reload is used instead.
                        refresh(true);
                    } else {
                        postDetailBean.getPostInfo().setMark(event.getMark());
                        mAdapter.notifyActualItemChanged(index);
                    }
                }
            }
        });

        mCircleRefreshEventObservable = RxBusManager.getInstance().register(CircleRefreshEvent.class);
        mCircleRefreshEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleRefreshEvent>() {
            @Override
            public void call(CircleRefreshEvent circleRefreshEvent) {
                // Both this and the icon-change handler reload everything, including the space
                // info when on the main page.
                refresh(true);
            }
        });

        mChangeIconEventObservable = RxBusManager.getInstance().register(ChangeIconEvent.class);
        mChangeIconEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeIconEvent>() {
            @Override
            public void call(ChangeIconEvent event) {
                refresh(true);
            }
        });
    }

    /**
     * Linear scan that returns the first row whose post id matches, and -1 for an empty id or no
     * match. For example, with rows [A, B, C], "B" gives 1.
     */
    private int getHandleIndex(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return -1;
        }
        for (int i = 0; i < mRE_postDetails.size(); i++) {
            RE_PostDetail.PostDetailBean postDetailBean = mRE_postDetails.get(i);
            if (postDetailBean != null) {
                if (postDetailBean != null && postDetailBean.getPostInfo() != null
                        && postId.equals(postDetailBean.getPostInfo().getPostId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /*注: "发布" 浮窗 onclick 为点击事件接受*/
    @Override
    public boolean doAction(String action, Object obj) {
        // The switch keys are plain strings sent by the host. Unknown actions return false.
        switch (action) {
            case "ACTION_ON_FAB_CLICK": {
                // A space jump sends mIntent, which already holds this space's extras. Otherwise a
                // new Intent carries only IS_MAIN_PAGE.
                if (FabUtil.isSpaceJump(obj)) {
                    if (mIntent != null) {
                        if (getActivity() instanceof SpaceMemberDetailActivity) {
                            // In SpaceMemberDetailActivity the name is read again from the host,
                            // because it may differ from the argument.
                            mIntent.putExtra(CircleFragment.SPACE_NAME, getSpaceName());
                        }
                        turnToActivityForResult(CirclePostActivity.class, REQUEST_POST, mIntent);
                    }
                } else {
                    //发布空间
                    Intent intent = new Intent();
                    intent.putExtra(IS_MAIN_PAGE, mIsMainPage);
                    turnToActivityForResult(CirclePostActivity.class, REQUEST_POST, intent);
                }
            }
            return false;
            case "ACTION_IS_SHOW_FAB":
                return mShowFab;
            // Hides the list and the not-joined view and shows the closed notice only when
            // limited, but returns true in every case.
            case "ACTION_NOTIFY_LIMIT":
                if (isCircleLimit()) {
                    mSpaceNotJoinView.setVisibility(View.GONE);
                    mXLRecyclerView.setVisibility(View.GONE);
                    showCloseView();
                }
                return true;
        }
        return false;
    }

    /**
     * When hosted by SpaceMemberDetailActivity, the activity's name overrides and replaces the
     * stored one.
     */
    public String getSpaceName() {
        if (getActivity() instanceof SpaceMemberDetailActivity) {
            mSpaceName = ((SpaceMemberDetailActivity) getActivity()).getSpaceName();
        }
        return mSpaceName;
    }

    /**
     * The vote and activity composers are also started with REQUEST_POST, so their results come
     * back through the same onActivityResult path.
     */
    public static final int REQUEST_POST = 1001;
    public static final int RESULT_TO_VOTE = 2001;
    public static final int RESULT_TO_ACTIVITY = 2002;

    /**
     * RESULT_OK reloads the list. RESULT_TO_VOTE and RESULT_TO_ACTIVITY forward the returned
     * Intent to the matching composer after adding the circle, mark and main-page flag. Those two
     * branches write into data, so the caller must return an Intent with those codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_POST) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    postRefreshEvent();
                    break;
                case RESULT_TO_VOTE:
                    // The circle is attached only when it has a non-empty name.
                    if (mCurrentCircle != null && !TextUtils.isEmpty(mCurrentCircle.circleName)) {
                        data.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
                    }
                    data.putExtra(TYPE_MARK, mMark);
                    data.putExtra(IS_MAIN_PAGE, mIsMainPage);
                    turnToActivityForResult(CirclePostVoteActivity.class, REQUEST_POST, data);
                    break;
                case RESULT_TO_ACTIVITY:
                    if (mCurrentCircle != null && !TextUtils.isEmpty(mCurrentCircle.circleName)) {
                        data.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
                    }
                    data.putExtra(TYPE_MARK, mMark);
                    data.putExtra(IS_MAIN_PAGE, mIsMainPage);
                    turnToActivityForResult(CirclePostActivityActivity.class, REQUEST_POST, data);
                    break;
            }
        }
    }

    /**
     * These three ICircleListener checks read the space info stored by onGetSpaceDescSuccess and
     * give false until it arrives; isCircleLimit uses them when this is the main page.
     */
    @Override
    public boolean getIsBlackList() {
        return mSpaceBeanInMainPage != null && CommonUtil.isOne(mSpaceBeanInMainPage.getBlacklist());
    }

    @Override
    public boolean getIsForbidden() {
        return mSpaceBeanInMainPage != null && CommonUtil.isOne(mSpaceBeanInMainPage.isForbidden);
    }

    @Override
    @Nullable
    public boolean getIsScreen() {
        return mSpaceBeanInMainPage != null && CommonUtil.isOne(mSpaceBeanInMainPage.getIsScreen());
    }

    /**
     * Runs only for the new-post feed, and only once at least 15 rows are loaded or the end is
     * reached. An existing type-1002 entry at mInterestedSpacePosition is replaced or removed;
     * otherwise a new one is inserted. For example, 8 posts plus no more data insert it at index
     * 8, and 20 posts insert it at index 15.
     */
    private void addOrUpdateInterestedSpaces() {
        if (!mIsLoadPostNew) {
            return;
        }

        if (mAdapter.getData().size() >= INTERESTED_SPACE_POSITION
                || mNoMoreData) {
            // This local shadows the field and reads the adapter's current data.
            List<RE_PostDetail.PostDetailBean> mRE_postDetails = mAdapter.getData();
            RE_PostDetail.PostDetailBean interestedSpaceData = null;

            boolean hasInterestedSpaces = !CommonUtil.isEmpty(mInterestedSpaces);
            if (hasInterestedSpaces) {
                List<SpaceInfo> spaceInfos = mInterestedSpaces;
                if (spaceInfos.size() > INTERESTED_SPACE_SIZE) {
                    spaceInfos = spaceInfos.subList(0, INTERESTED_SPACE_SIZE);
                }

                interestedSpaceData = new RE_PostDetail.PostDetailBean();
                interestedSpaceData.setMayInterestedSpaces(spaceInfos);
                interestedSpaceData.setType(1002);
            }

            // The size check runs first so getItem is never asked for a position past the end.
            if (mRE_postDetails.size() > mInterestedSpacePosition
                    && mAdapter.getItem(mInterestedSpacePosition).getType() == 1002) {
                //有兴趣圈子位置，更新或者删除
                if (hasInterestedSpaces) {
                    mAdapter.setData(mInterestedSpacePosition, interestedSpaceData);
                } else {
                    mAdapter.remove(mInterestedSpacePosition);
                }
            } else {
                //没有兴趣圈子位置,新增
                if (hasInterestedSpaces) {
                    // Remembered so the next call looks for the entry at the same index.
                    mInterestedSpacePosition = Math.min(mAdapter.getData().size(), INTERESTED_SPACE_POSITION);
                    mAdapter.addData(mInterestedSpacePosition, interestedSpaceData);
                }
            }
        }
    }

    /**
     * Where the interested-space entry was last inserted; it starts at the preferred index.
     */
    private int mInterestedSpacePosition = INTERESTED_SPACE_POSITION;
    /**
     * Set when a page comes back empty (or when the last row is deleted in the feed) and cleared
     * by refresh; it lets a short feed still receive the interested-space entry.
     */
    private boolean mNoMoreData;

    @Override
    public void onDestroy() {
        // Each stream is returned to RxBusManager with its event class, and the EventBus
        // registration from registerObservable is removed before super.onDestroy.
        RxBusManager.getInstance().unregister(CircleListEvent.class, observable);
        RxBusManager.getInstance().unregister(CirCleUserDescEvent.class, mDescObservable);
        if (mCirCleEssenceEventObservable != null) {
            RxBusManager.getInstance().unregister(CirCleEssenceEvent.class, mCirCleEssenceEventObservable);
        }
        if (mNoChildEventObservable != null) {
            RxBusManager.getInstance().unregister(NoChildEvent.class, mNoChildEventObservable);
        }
        if (mChangeIconEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeIconEvent.class, mChangeIconEventObservable);
        }
        if (mCircleRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(CircleRefreshEvent.class, mCircleRefreshEventObservable);
        }
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    //region 网络请求


    public interface CurrentFragmentListener {
        ImageView getFloatView();

        CircleFragment getCurrentFragment();
    }

    public String getMark() {
        // A null mark is returned as "".
        return mMark == null ? "" : mMark;
    }


    /**
     * roleId is sent only for parent accounts, and the last argument is 1 on the main page and
     * null otherwise. On success the space info is stored first and posts are requested after it;
     * on failure no posts are requested and the list shows the error.
     */
    private void getSpaceDesc() {
        String roleId = null;
        if (LoginManager.getInstance().isParent()) {
            roleId = LoginManager.getInstance().getIdByRole();
        }
        Api.ready.getSpace(mCacheKey, mSpaceId, mUserId, roleId, mIsMainPage ? 1 : null)
                .requestV2(this, new ReqCallBackV2<Re_Space>() {
                    @Override
                    public void onReqSuccess(Re_Space Re_Space) {
                        onGetSpaceDescSuccess(Re_Space, false);
                        getData();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        if (mXLRecyclerView != null) {
                            mXLRecyclerView.refreshComplete();
                            mXLRecyclerView.indicatorError(errorCode, errorMessage);
                        }
                    }
                });

    }

    /**
     * Called with fromCache true by loadFromCache, which skips the publish-button redraw; network
     * results redraw it when publishing is allowed. The server id replaces mSpaceId, and the
     * cursor is reset so the next getData starts from the first page.
     */
    private void onGetSpaceDescSuccess(Re_Space Re_Space, boolean fromCache) {
        mSpaceBeanInMainPage = Re_Space.getWrapper();
        mSpaceId = Re_Space.getWrapper().getId();
        mShowFab = !CircleLimitHelper.isPublishCommentLimit(Re_Space.getWrapper().getIsPublish());
        paramCreateUserId = Re_Space.getWrapper().getCreateUserId();
        mIsPublish = Re_Space.getWrapper().getIsPublish();
        if (mShowFab && mParent != null && !fromCache) {
            mParent.getFab(this).refreshFabVisual(this);
        }
        mTimeLine = "";

        checkSpaceClose();
    }


    /**
     * The same call serves both the first page and load-more, because the current mTimeLine is the
     * cursor; viewCount is always "0".
     */
    private void getData() {
        if (mIsLoadPostNew) {
            getPostInfoNew(mTimeLine, "0");
        } else {
            getPostInfoList(mTimeLine, "0");
        }
    }

    private void getPostInfoList(String timeLine, String viewCount) {
        String roleId = null;
        if (LoginManager.getInstance().isParent()) {
            roleId = LoginManager.getInstance().getIdByRole();
        }
        // The request goes through mRecyclerViewHelper.query; results are passed to handSuccess
        // and failures to handleDataFail.
        mRecyclerViewHelper.query(Api.ready.getPostInfoList(mSpaceId, timeLine, mMark, viewCount, roleId, mViewType), new ReqCallBackV2<RE_PostDetailList>() {
            @Override
            public void onReqSuccess(RE_PostDetailList RE_postDetailList) {
                handSuccess(RE_postDetailList);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });

    }

    /**
     * Null until the first successful fetch: null means "never fetched", while an empty list means
     * none are available.
     */
    private List<SpaceInfo> mInterestedSpaces;

    private void getPostInfoNew(String timeLine, String viewCount) {
        String roleId = null;
        if (LoginManager.getInstance().isParent()) {
            roleId = LoginManager.getInstance().getIdByRole();
        }

        String cacheKey = null;
        // Only a request that CommonUtil.isNewTime accepts for this cursor passes the cache key;
        // later pages are requested with a null key.
        if (CommonUtil.isNewTime(timeLine)) {
            cacheKey = mCacheKey;
        }

        mRecyclerViewHelper.query(Api.ready.getPostInfoNew(cacheKey, timeLine, viewCount, roleId), new ReqCallBackV2<RE_PostDetailList>() {
            @Override
            public void onReqSuccess(RE_PostDetailList Re_postDetailList) {
                handSuccess(Re_postDetailList);
                // Spaces fetched earlier are just re-placed; otherwise they are fetched, and the
                // entry is inserted once they arrive.
                if (mInterestedSpaces != null) {
                    addOrUpdateInterestedSpaces();
                } else {
                    getInterestedSpaces(true);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });

    }

    /**
     * Called with needUpdate false from refresh, in parallel with the space info request; this
     * only stores the spaces, and getPostInfoNew inserts them after the posts load. A null wrapper
     * counts as a failure, and failures keep the previous value.
     */
    private void getInterestedSpaces(final boolean needUpdate) {
        if (!mIsLoadPostNew) {
            return;
        }

        Api.ready.getInterestedSpaces(1).requestV2(this, new ReqCallBackV2<RE_InterestedSpaces>() {
            @Override
            public void onReqSuccess(RE_InterestedSpaces result) {
                List<RE_InterestedSpaces.InterestedSpace> result1 = result.wrapper;
                if (result1 == null) {
                    onReqFailed("", "");
                    return;
                }

                mInterestedSpaces = SpaceUtils.getInterestedSpaces(result1);
                if (needUpdate) {
                    addOrUpdateInterestedSpaces();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Clears the error or loading indicator, records the publish flag, updates the host's publish
     * button, then hands the posts to bindList.
     */
    private void handSuccess(RE_PostDetailList Re_postDetailList) {
        mXLRecyclerView.indicatorSuccess();
        mIsPublish = Re_postDetailList.getIsPublish();
        ImageView fab = null;
        if (mCurrentFragmentListener != null) {
            fab = mCurrentFragmentListener.getFloatView();
        }
        // equals compares this fragment with the one the host reports as current, so a background
        // space list does not change the shared button.
        if (fab != null && equals(mCurrentFragmentListener.getCurrentFragment())) {//防止当前查询空间列表页面不是主页面
            // For example, isPublish "1" on a non-essence list shows the button with its scale
            // reset to 1, while isPublish "0" or mark "2" hides it.
            if (CommonUtil.isOne(mIsPublish)
                    && !"2".equals(mMark)) {//允许发布并不在精华页面
                fab.setVisibility(View.VISIBLE);
                fab.setScaleY(1);
                fab.setScaleX(1);
            } else {
                fab.setVisibility(View.GONE);
            }
        }
        List<RE_PostDetail.PostDetailBean> circleInfoList = Re_postDetailList.getPostInfoList();
        bindList(circleInfoList);
    }

    /**
     * The rows are filtered when CircleLimitHelper requires it, then rendered. An empty first page
     * marks no more data only for the new-post feed, while an empty later page always does. A
     * non-empty page moves the cursor.
     */
    private void bindList(List<RE_PostDetail.PostDetailBean> circleInfoList) {
        if (CircleLimitHelper.limitSpaceSchoolOutside()) {
            circleInfoList = CircleLimitHelper.filterSpaceSchoolOutsideActivity(circleInfoList);
        }
        mRecyclerViewHelper.handleDataSuccess(circleInfoList);
        //加载更多数量限制
        if (CommonUtil.isEmpty(circleInfoList)) {
            if (mRecyclerViewHelper.isRefreshing()) {
                if (mIsLoadPostNew) {
                    mNoMoreData = true;
                }
            } else {
                mNoMoreData = true;
            }
        } else {
            // The cursor is computed over all rows in the adapter, not just this page.
            mTimeLine = CircleUtils.getTimeLine(mAdapter.getData());
        }
    }
    /**
     * Space info from the last getSpace result, live or cached; null until one arrives.
     */
    private Re_Space.WrapperBean mSpaceBeanInMainPage;


    //endregion

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mRecyclerViewHelper.setIsRefresh(false);
        getData();
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.indicatorLoading();
        refresh(true);
    }

    public void setCurrentFragmentListener(CurrentFragmentListener currentFragmentListener) {
        mCurrentFragmentListener = currentFragmentListener;
    }

    /**
     * Registered without a threadMode, so EventBus delivers it on the posting thread. An emptied
     * list shows the empty view, except in the new-post feed, where it sets no-more-data and
     * fetches interested spaces so their entry can fill the empty list.
     */
    @Subscribe
    public void onDeleteCircle(CircleDeleteEvent event) {
        //删除圈子信息
        if (rootView == null) {//已经旋转，
            return;
        }
        int index = getHandleIndex(event.postId);
        if (index == -1) {
            return;
        }
        mAdapter.remove(index);

        if (mAdapter.getData().size() == 0) {
            //没有其他数据，显示空白界面
            if (!mIsLoadPostNew) {
                mAdapter.emptyRecyclerView();
            } else {
                mNoMoreData = true;
                getInterestedSpaces(true);
            }

        }
    }


    /**
     * Only the bean's collect status changes; no notify call is made here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChangeEvent(CollectChangeEvent event) {
        int index = getHandleIndex(event.postId);
        if (index == -1) {
            return;
        }

        RE_PostDetail.PostDetailBean detailBean = CommonUtil.getItem(mRE_postDetails, index);
        if (detailBean == null || detailBean.getPostInfo() == null) {
            return;
        }
        detailBean.getPostInfo().setCollectStatus(event.getCollectStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostTopChangeEvent(PostTopChangeEvent event) {
        // Reloads posts without the space info, and only when the event is for this space.
        if (CommonUtil.equals(mSpaceId, event.spaceId)) {
            refresh(false);
        }
    }

    /**
     * The new-post feed reloads here; postRefreshEvent posts this event only from fragments that
     * are not the feed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSuccessEvent(RefreshNewPost event) {
        if (mIsLoadPostNew) {
            refresh(false);
        }
    }

    /**
     * Re-fetches interested spaces only when the space whose attention changed is among those
     * currently held.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionStatusChangeEvent(final AttentionStatusChangeEvent event) {
        if (CommonUtil.isEmpty(mInterestedSpaces)) {
            return;
        }
        boolean contains = CollectionUtil.contains(mInterestedSpaces, new CollectionUtil.Predicate<SpaceInfo>() {
            @Override
            public boolean test(SpaceInfo spaceInfo) {
                return spaceInfo != null && CommonUtil.equals(spaceInfo.getId(), event.spaceId);
            }
        });
        if (contains) {
            getInterestedSpaces(true);
        }
    }

    /**
     * Reloads this list and, unless this is already the feed, asks the new-post feed to reload
     * too.
     */
    private void postRefreshEvent() {
        if (!mIsLoadPostNew) {
            EventBusManager.post(new RefreshNewPost());
        }
        refresh(false);
    }

    /**
     * Removes the first row with a matching task id from both the list and the layout, then
     * returns at once; returns "" when no row matches.
     */
    @Override
    public String removeView(String taskId) {
        for (IUploadViewDelegate task : mProgressUploadViews) {
            if (task.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(task);
                mLlUploadHolder.removeView((View) task);
                return taskId;
            }
        }
        return "";
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        //判断展示的不同的view，公增
        if (task.getTag() instanceof CirclePostFileBean) {
            uploadResources((CirclePostFileBean) task.getTag(), task);
        } else if (task.getTag() instanceof String && TextUtils.equals((String) task.getTag(), "CirclePostVoteActivity")) {
            uploadVote(task);
        }
        return mProgressUploadViews;
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }
    //endregion

    @Override
    public String delegateTag() {
        if (mSpaceId == null) {
            mSpaceId = "";
        }
        String delegateTag = mSpaceId + CircleFragment.class.getName();
        if (mIsMainPage && !LoginManager.getInstance().isStudent()) {
            delegateTag = mIsMainPage + delegateTag;
        } else {
            delegateTag = delegateTag + mMark;
        }
        //只有mark变化才需要区分空间
        return delegateTag;
    }

    /**
     * On success it shows a toast, posts UpdateCountEvent and reloads the posts; failures are
     * ignored here.
     */
    private void uploadVote(IUploadTask task) {
        ProgressUploadView progressUploadView = createProgressUploadView(task.getDelegateTag(), task.getTaskId());
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result responseNet) {
                ToastUtil.xToastGreen("空间发布成功");
                RxBusManager.getInstance().post(new UpdateCountEvent());
                refresh(false);
            }

            @Override
            public void onPublishFailed(String errorMsg) {
            }
        });
    }

    @NonNull
    private ProgressUploadView createProgressUploadView(String delegate, String taskId) {
        ProgressUploadView progressUploadView = new ProgressUploadView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44));
        progressUploadView.setLayoutParams(lp);
        progressUploadView.setDelegateTag(delegate);
        progressUploadView.setTaskId(taskId);
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        return progressUploadView;
    }

    /**
     * On success it reloads the lists, posts UpdateCountEvent, and calls RedEnvelopeUtils with 17.
     * ActRefreshEvent(1002) is posted only when the post carried resources. Failures are ignored
     * here.
     */
    private void uploadResources(final CirclePostFileBean CirclePostFileBean, IUploadTask task) {
        ProgressUploadView progressUploadView = createProgressUploadView(task.getDelegateTag(), task.getTaskId());
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result responseNet) {
                postRefreshEvent();
                RxBusManager.getInstance().post(new UpdateCountEvent());
                RedEnvelopeUtils.requestRedEnvelope(getActivity(), 17);

                if (!CommonUtil.isEmpty(CirclePostFileBean.resourceList)) {
                    RxBusManager.getInstance().post(new ActRefreshEvent(1002));
                }

            }

            @Override
            public void onPublishFailed(String errorMsg) {
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        RedEnvelopeUtils.getRedEnvelope(getActivity(), 17);
    }


    public void refresh(boolean refreshSpaceDesc) {
        // When the space is limited or may not be viewed, only the refresh indicators are stopped
        // and no request is made.
        if (isCircleLimit() || !canLook()) {
            refreshCompleteInternal();
            return;
        }
        // A parent account with no child student id gets a success indicator and no request.
        if (LoginManager.getInstance().isParent() && TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId())) {
            mXLRecyclerView.indicatorSuccess();
            return;
        }
        // Resets paging so the results replace the list: refreshing flag on, end-of-data cleared,
        // cursor emptied.
        mRecyclerViewHelper.setIsRefresh(true);
        mNoMoreData = false;
        mTimeLine = "";
        // On the main page with refreshSpaceDesc, the space info is loaded first and getSpaceDesc
        // then requests posts; interested spaces load in parallel without being inserted.
        if (mIsMainPage && refreshSpaceDesc) {
            getSpaceDesc();
            getInterestedSpaces(false);
        } else {
            getData();
        }
    }

    /**
     * Two separate cached reads: the space info under "circle/space/getSpace" + mCacheKey, and the
     * post list through the helper's cache opened in initViews.
     */
    private void loadFromCache() {
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, "circle/space/getSpace" + mCacheKey, new IXLDataRequest.DataCallBack<Re_Space>() {
            @Override
            public void onGetData(@Nullable Re_Space Re_Space) {
                if (Re_Space != null && Re_Space.getWrapper() != null) {
                    onGetSpaceDescSuccess(Re_Space, true);
                }
            }
        });

        mRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_PostDetailList>() {
            @Override
            public List getRenderList(RE_PostDetailList Re_postDetailList) {
                return Re_postDetailList.getPostInfoList();
            }
        });
    }

    /**
     * Shows the loading indicator only when there is nothing to display yet, then lets
     * showSpaceView choose between the closed notice, the not-joined notice and a full refresh.
     */
    @Override
    public void bindDatas() {
        if (mXLRecyclerView == null) {
            return;
        }
        if (mAdapter == null || CommonUtil.isEmpty(mAdapter.getData())) {
            mXLRecyclerView.indicatorLoading();
        }
        //出现权限显示界面
        showSpaceView();
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper refreshListenerHelper) {
        stickyRefreshHelper = refreshListenerHelper;
        bindDatas();
        return false;
    }


    private void refreshCompleteInternal() {
        if (stickyRefreshHelper != null) {
            stickyRefreshHelper.refreshComplete(this);
        }
        mXLRecyclerView.refreshComplete();
    }


    /**
     * Finds the first row whose post id matches and replaces it with the merged bean. Each row
     * that has post info must have a non-null post id, because equals is called on it.
     */
    private void refreshPostInfo(RE_PostDetail.PostDetailBean postDetailBean) {
        if (mAdapter == null) {
            initViews();
        }
        int size = mAdapter.getData().size();
        for (int i = 0; i < size; i++) {
            RE_PostDetail.PostDetailBean data = mAdapter.getItem(i);
            if (data != null && data.getPostInfo() != null) {
                if (postDetailBean != null && postDetailBean.getPostInfo() != null
                        && data.getPostInfo().getPostId().equals(postDetailBean.getPostInfo().getPostId())) {
                    mAdapter.setData(i, SpaceUtils.preHandlePostChanged(data, postDetailBean));
                    return;
                }
            }
        }
    }

    /**
     * Sets the description on the matching post's activity object and redraws the whole list; that
     * post must carry an activity object.
     */
    private void refreshPostInfo(String postId, String userDescription) {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        if (mAdapter == null || mAdapter.getData().size() == 0) {
            return;
        }
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            RE_PostDetail.PostDetailBean data = mAdapter.getItem(i);
            if (data != null && data.getPostInfo() != null && TextUtils.equals(data.getPostInfo().getPostId(), postId)) {
                data.getPostInfo().getActivity().setUserDescription(userDescription);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

    }

    private void checkSpaceClose() {
        if (isCircleLimit()) {
            showCloseView();
        } else {
            mSpaceCloseView.setVisibility(View.GONE);
        }
    }

    /**
     * Only self-created space types are restricted: attention "0" or "4" blocks viewing, so for
     * example attention "1" returns true. All other space types return true.
     */
    private boolean canLook() {
        if (SpaceUtils.isCreateSelfSpace(mSpaceType)) {
            return !CommonUtil.equals(mSelfSpaceJoinHelper.getAttention(), "0") && !CommonUtil.equals(mSelfSpaceJoinHelper.getAttention(), "4");
        }
        return true;
    }

    /**
     * Checks in priority order: a limited space shows only the closed notice; otherwise a viewable
     * space shows the list and reloads; otherwise the not-joined notice shows with the helper's
     * attention and apply values.
     */
    private void showSpaceView() {


        if (isCircleLimit()) {
            //圈子关闭的优先级比较高
            refreshCompleteInternal();
            mSpaceNotJoinView.setVisibility(View.GONE);
            mXLRecyclerView.setVisibility(View.GONE);
            showCloseView();
            return;
        } else {
            mSpaceCloseView.setVisibility(View.GONE);
        }

        if (canLook()) {
            //1.当前空间可访问
            mSpaceNotJoinView.setVisibility(View.GONE);
            mXLRecyclerView.setVisibility(View.VISIBLE);
            refresh(true);
        } else {
            //2.当前空间不可访问
            refreshCompleteInternal();
            mSpaceNotJoinView.setVisibility(View.VISIBLE);
            mXLRecyclerView.setVisibility(View.GONE);
            mSpaceNotJoinView.bindData(mSelfSpaceJoinHelper.getAttention(), mSelfSpaceJoinHelper.getIsCanApply());
        }
    }

    /**
     * On the main page this fragment's own ICircleListener methods supply the space state;
     * elsewhere the host context captured in onAttach does, which may be null.
     */
    private boolean isCircleLimit() {
        return CircleLimitHelper.isLimit(mIsMainPage ? this : mICircleListener);
    }


    private void showCloseView() {
        mSpaceCloseView.setText(CircleLimitHelper.getCloseText(mIsMainPage ? this : mICircleListener));
        mSpaceCloseView.setVisibility(View.VISIBLE);
    }

    //windows滑过其他的fragment停止音频时候：滑动viewpager单独提取出音频管理
    public void stopAudio() {
        if (!XLAudioController.getInstance().isPlayOrPreparing()) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mXLRecyclerView.getLayoutManager();
        for (int i = 0; i < mRE_postDetails.size(); i++) {
            View viewByPosition = layoutManager.findViewByPosition(i);
            if (viewByPosition instanceof CircleItemView) {
                ((CircleItemView) viewByPosition).stopPlay();
            }
        }
    }


    @Override
    public void scrollToTop() {
        mXLRecyclerView.scrollToTop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is used as the listener only when the attached context implements
        // ICircleListener.
        if (getContext() instanceof CircleBaseFragment.ICircleListener) {
            mICircleListener = (CircleBaseFragment.ICircleListener) getContext();
        }
    }

    public String getIsPublish() {
        return mIsPublish;
    }

    /**
     * Puts every key that onCreate reads except VIEW_TYPE and PARAM_CURRENT_CIRCLE.
     */
    public static CircleFragment newInstance(String spaceId, String spaceName, String mark, String spaceType, String paramCreateUserId, boolean isMainPage, boolean loadPostNew, String attention, String isCanApply) {
        CircleFragment fragment = new CircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SPACE_ID, spaceId);
        bundle.putString(TYPE_MARK, mark);
        bundle.putString(SPACE_NAME, spaceName);
        bundle.putString(SPACE_TYPE, spaceType);
        bundle.putString(CREATE_USER_ID, paramCreateUserId);
        bundle.putString(ATTENTION_STATUS, attention);
        bundle.putString(IS_CAN_APPLY, isCanApply);
        bundle.putBoolean(MAIN_PAGE, isMainPage);
        bundle.putBoolean(LOAD_POST_NEW, loadPostNew);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets only VIEW_TYPE, which goes to getPostInfoList; every other argument falls back to its
     * default in onCreate.
     */
    public static CircleFragment newInstance(String viewType) {
        CircleFragment fragment = new CircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VIEW_TYPE, viewType);
        fragment.setArguments(bundle);
        return fragment;
    }
}
