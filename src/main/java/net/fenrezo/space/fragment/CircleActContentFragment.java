/*
 * Shows one activity post as a header card above a paged list of the posts made under it, and
 * keeps both in step with events from the rest of the app. getActDetail fills the card together
 * with mWrapperBean and mPostDetailBean, and getPostInfoList fills the list, with mTimeLine as the
 * cursor for the next page. Pull-to-refresh, load-more, screen results, finished uploads and RxBus
 * or EventBus events lead back into these two requests, or patch or remove single rows found
 * through getIndex. initParams must supply mPostId before initViews starts the first load, and the
 * subscriptions made in onCreate and initViews are dropped in onDestroy.
 */
package net.fenrezo.space.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.CirclePostActivityFileActivity;
import net.fenrezo.space.adapter.CircleAdapter;
import net.fenrezo.space.events.ActAddOrWaiteEvent;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CirCleEssenceEvent;
import net.fenrezo.space.events.CircleActJoinEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CollectChangeEvent;
import net.fenrezo.space.events.PostTopChangeEvent;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PostDetailList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.circle.CircleActView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the loading indicator's retry listener, the refresh layout's refresh and load-more
 * listener, and an upload delegate whose progress rows live in mLlUploadHolder.
 */
public class CircleActContentFragment extends XLBaseFragment implements View.OnClickListener, LoadingIndicatorView.IListener, IUploadDelegate, OnRefreshLoadMoreListener {
    /**
     * Bundle key for the detail screen; its value is true when the joined status string is "1" or
     * the user is an admin.
     */
    public static final String HAS_JOIN = "has_join";
    /**
     * Extra key on the publish intent; its value is "4:" plus the post id, the same key form used
     * by the list query.
     */
    public static final String SPACE_ID = "space_id";
    private static final String TAG = CircleActContentFragment.class.getSimpleName();
    /**
     * Handed to CircleAdapter at construction; getIndex and the event handlers search this list to
     * find row positions.
     */
    private List<RE_PostDetail.PostDetailBean> mRE_postDetails = new ArrayList<>();
    private CircleAdapter mAdapter;

    private XLRecyclerViewHelper mRecyclerViewHelper;
    private XLRecyclerView mXRecyclerView;
    /**
     * Taken from CircleActActivity in initParams; stays null when the host is any other activity.
     */
    private String mPostId;
    /**
     * Activity part of the last successful detail response; null until then, and read by join,
     * item clicks, the publish intent and the 1006 event.
     */
    private M_ActivityBean mWrapperBean;
    private RE_PostDetail.PostDetailBean mPostDetailBean;
    /**
     * Create time of the last loaded row; sent as the cursor by onLoadMore and reset to empty on
     * every refresh.
     */
    private String mTimeLine;
    /**
     * Copied from the latest getPostInfoList call, because its success callback reads this field
     * rather than the parameter; the call that ran last decides the scroll.
     */
    private boolean mIsScrollToTop;
    private CircleActView actView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set from the list response's publish flag and read by the host through isPublish().
     */
    private boolean isPublish;

    private Observable<CircleListEvent> observable;
    private Observable<ActRefreshEvent> observableRefresh;
    private Observable<CircleActJoinEvent> mJoinObservable;

    //主 Fragment 中发布动态上传资源的布局
    private LinearLayout mLlUploadHolder;
    /**
     * Upload rows currently shown; returned to the upload framework by addView and delegateModels,
     * and pruned by removeView.
     */
    private List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();
    /**
     * False when the publish screen is opened from the FAB and true for action "1004"; the next
     * upload reads it to decide whether success reloads the card or the list.
     */
    private boolean mIsEdit;
    private LoadingIndicatorView mLoadingIndicatorView;
    private BanHelper mBanHelper;

    /**
     * Parent accounts send their role id with the request, and all other accounts send null. On
     * failure the indicator shows the error. On success the indicator is cleared even for an empty
     * body, but the cached beans and the card change only when a detail is present.
     */
    private void getActDetail() {
        String id = null;
        if (LoginManager.getInstance().isParent()) {
            id = LoginManager.getInstance().getIdByRole();
        }

        Api.ready.getPostDetail(mPostId, id).requestV2(this, new ReqCallBackV2<RE_PostDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_PostDetail result) {
                mLoadingIndicatorView.success();
                if (result != null) {
                    mPostDetailBean = result.getPostDetail();
                    if (mPostDetailBean != null) {
                        mWrapperBean = result.getPostDetail().getPostInfo().getActivity();
                        actView.bindData(result.getPostDetail());
                    }
                }

            }
        });
    }

    /**
     * Linear search that returns the first row whose post id matches, or -1 when none does; for
     * rows with ids a, b and c, id "b" gives 1. postId must not be null.
     */
    private int getIndex(String postId) {
        int index = -1;
        for (int i = 0; i < mRE_postDetails.size(); i++) {
            if (postId.equals(mRE_postDetails.get(i).getPostInfo().getPostId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Loads one page through mRecyclerViewHelper; callers set the helper's refresh flag first. The
     * query key is "4:" plus the post id, and timeLine is "0" for a first page or mTimeLine for
     * later pages.
     */
    private void getPostInfoList(String timeLine, String userType, final boolean mIsScrollToTop) {
        this.mIsScrollToTop = mIsScrollToTop;
        String id = null;
        if (LoginManager.getInstance().isParent()) {
            id = LoginManager.getInstance().getIdByRole();
        }
        mRecyclerViewHelper.query(Api.ready.getPostInfoList("4:" + mPostId, timeLine, "", userType, id, ""), new ReqCallBackV2<RE_PostDetailList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // The helper's refresh flag decides which spinner to stop before the error toast
                // is shown.
                if (mRecyclerViewHelper.isRefreshing()) {
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.loadMoreComplete();
                }
                ToastUtil.xToast(errorCode, "获取数据失败");
            }

            @Override
            public void onReqSuccess(RE_PostDetailList result) {
                mRecyclerViewHelper.handleDataSuccess(result.getPostInfoList());
                mXRecyclerView.indicatorSuccess();
                isPublish = CommonUtil.isOne(result.getIsPublish());

                //记录时间轴
                if (!CommonUtil.isEmpty(result.getPostInfoList())) {
                    mTimeLine = mAdapter.getItem(mAdapter.getData().size() - 1).getPostInfo().getCreateTime();
                    if (CircleActContentFragment.this.mIsScrollToTop) {
                        mLinearLayoutManager.scrollToPosition(0);
                    }
                }

                // Runs after isPublish has been set, so the host reads the new flag when it
                // updates its floating button.
                if (getActivity() instanceof CircleActActivity) {
                    ((CircleActActivity) getActivity()).changeFabStatus();
                }
            }
        });
    }

    /**
     * Builds the header card at full width with a 12dp bottom margin. Creator clicks open the
     * creator's space using mWrapperBean's user id, and join clicks go to join().
     */
    private CircleActView initActView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DisplayUtil.dip2px(12));
        CircleActView circleActView = new CircleActView(getActivity());
        circleActView.setLayoutParams(layoutParams);
        circleActView.setListener(new CircleActView.IListener() {
            @Override
            public void onCreatorClicked(String userId) {
                CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mWrapperBean.getUserId(), false);
            }

            @Override
            public void onJoinClicked() {
                join();
            }
        });
        return circleActView;
    }

    /**
     * After CircleUtils.join reports success, the card shows the waiting-for-check state when the
     * activity's check flag is non-zero and the joined state otherwise, and the same choice is
     * broadcast as ActAddOrWaiteEvent with 2 or 1. It then posts ActRefreshEvent 1005, which this
     * fragment's own subscriber answers by reloading both detail and list, and a
     * CircleActJoinEvent.
     */
    private void join() {
        CircleUtils.join((XLBaseActivity) getActivity(), mPostId, new CircleUtils.Callback() {
            @Override
            public void callBack() {
                if (CommonUtil.isNotZero(mWrapperBean.getIsCheck())) {
                    actView.showWaiteCheck();
                    RxBusManager.getInstance().post(new ActAddOrWaiteEvent(mPostId, 2));
                } else {
                    actView.showJoined();
                    RxBusManager.getInstance().post(new ActAddOrWaiteEvent(mPostId, 1));
                }


                RxBusManager.getInstance().post(new ActRefreshEvent(1005));
                RxBusManager.getInstance().post(new CircleActJoinEvent());
            }
        });
    }

    /**
     * Turns on the base class's auto refresh; the post id comes from the host in initParams, not
     * from arguments.
     */
    public static CircleActContentFragment newInstance() {

        CircleActContentFragment fragment = new CircleActContentFragment();
        fragment.setAutoRefresh(true);
        return fragment;
    }

    /**
     * Sets the refresh flag, clears the cursor and requests the first page with scroll to top.
     */
    private void refreshPostList() {
        mRecyclerViewHelper.setIsRefresh(true);
        mTimeLine = "";
        getPostInfoList("0", "0", true);
    }

    /**
     * Each of the three RxBus subscriptions is delivered on the main thread. This runs from
     * onCreate, so the handlers use mAdapter and actView, which only exist once initViews has run.
     */
    private void registerObservable() {
        observable = RxBusManager.getInstance().register(CircleListEvent.class);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleListEvent>() {
            @Override
            public void call(CircleListEvent event) {
                // Only type 4 list events apply here. Posts not in this list are ignored, and a
                // changed bean is merged into the existing row by SpaceUtils before it replaces
                // that row.
                if (event.getType() != 4) {
                    return;
                }
                String postId = event.getPostId();
                int index = getIndex(postId);
                if (index == -1) {
                    return;
                }
                if (event.getPostDetailBean() != null) {
                    mAdapter.setData(index, SpaceUtils.preHandlePostChanged(mAdapter.getItem(index), event.getPostDetailBean()));
                }
            }
        });

        observableRefresh = RxBusManager.getInstance().register(ActRefreshEvent.class);
        observableRefresh.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ActRefreshEvent>() {
            @Override
            public void call(ActRefreshEvent event) {
                // 1006 lowers the count locally, 1005 reloads detail and list, 1004 reloads only
                // the detail, and any other type, such as the 1002 posted after a new upload,
                // reloads only the list.
                if (event.getType() == 1006) {
                    // A 1006 event lowers the joined count locally by one, for example "12"
                    // becomes "11". Before a successful getActDetail there is no count to lower.
                    if (mWrapperBean == null) {
                        return;
                    }
                    // The count is held as a string, so it is parsed by toIntForServer,
                    // decremented and stored back as text.
                    mWrapperBean.setUserCount((ConvertUtil.toIntForServer(mWrapperBean.getUserCount())) - 1 + "");
                    // mPostDetailBean is non-null here because getActDetail assigns it whenever it
                    // assigns mWrapperBean; the card is rebound from the cached object without a
                    // request.
                    mPostDetailBean.getPostInfo().setActivity(mWrapperBean);
                    actView.bindData(mPostDetailBean);
                } else if (event.getType() == 1005) {
                    getActDetail();
                    refreshPostList();
                } else if (event.getType() == 1004) {
                    getActDetail();
                } else {
                    refreshPostList();
                }

            }
        });
        mJoinObservable = RxBusManager.getInstance().register(CircleActJoinEvent.class);
        mJoinObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleActJoinEvent>() {
            @Override
            public void call(CircleActJoinEvent event) {
                // Only events with a non-empty pass list that were triggered by the user
                // themselves reload the detail.
                if (CommonUtil.isEmpty(event.mPassPeopleList) || event.type != CircleActJoinEvent.TYPE_TRIGGER_BY_SELF) {
                    return;
                }
                getActDetail();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_act_content;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        if (getActivity() instanceof CircleActActivity) {
            mPostId = ((CircleActActivity) getActivity()).getPostId();
        }
    }

    /**
     * The indicator is readied before it shows loading, the adapter exists before the helper wraps
     * it, and the header and listener are set before refresh() starts loading.
     */
    @Override
    protected void initViews() {
        mLlUploadHolder = (LinearLayout) bindView(R.id.ll_upload_holder_act);

        mXRecyclerView = (XLRecyclerView) bindView(R.id.xrc_circle);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.fr_circle_act_content);
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mLoadingIndicatorView.loading();

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mXRecyclerView.setLayoutManager(mLinearLayoutManager);

        mBanHelper = new BanHelper(rootView, getContext());
        mBanHelper.prepare();

        mAdapter = new CircleAdapter(mRE_postDetails, true, mBanHelper);
        mAdapter.setXLBaseFragment(this);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mXRecyclerView, mAdapter);

        actView = initActView();
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.addHeaderView(actView);
        mXRecyclerView.setOnRefreshLoadMoreListener(this);
        mXRecyclerView.refresh();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the post detail with the row bean, whether the user counts as a member
                // (joined status "1" or admin), and a flag marking this screen as the source.
                if (CommonUtil.isEmpty(mRE_postDetails)) {
                    return;
                }
                RE_PostDetail.PostDetailBean postDetailBean = (RE_PostDetail.PostDetailBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", postDetailBean);
                bundle.putBoolean(HAS_JOIN, mWrapperBean.getJoinStatus()
                        .equals("1") || mWrapperBean.isIsAdmin());
                bundle.putBoolean("PARAM_FROM_ACT", true);
                turnToActivity(CircleNewDetailActivity.class, bundle);
            }
        });
        // Registers the @Subscribe handlers below; onDestroy unregisters them.
        EventBusManager.register(this);
    }

    @Override
    public void bindDatas() {
    }

    public boolean isPublish() {
        return isPublish;
    }

    /**
     * Matches on result codes, not request codes: 1001 reloads the list, and 1004 reloads the card
     * and asks the host to reload its detail with true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001) {
            refreshPostList();
        } else if (resultCode == 1004) {
            getActDetail();
            ((CircleActActivity) getActivity()).getActDetail(true);
        }
    }

    /**
     * Updates the mark of a loaded row and redraws that row; a row without post info triggers a
     * full list reload instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleEssenceEvent(CirCleEssenceEvent event) {
        int index = getIndex(event.postId);
        if (index < 0) {
            return;
        }

        RE_PostDetail.PostDetailBean postDetail = CommonUtil.getItem(mRE_postDetails, index);
        if (postDetail == null || postDetail.getPostInfo() == null) {
            refreshPostList();
            return;
        }
        postDetail.getPostInfo().setMark(event.getMark());
        mAdapter.notifyActualItemChanged(index);
    }

    /**
     * Stores the new collect status on the matching row without redrawing it; unknown posts and
     * rows without post info are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChangeEvent(CollectChangeEvent event) {
        int index = getIndex(event.postId);
        if (index == -1) {
            return;
        }

        RE_PostDetail.PostDetailBean postDetail = CommonUtil.getItem(mRE_postDetails, index);
        if (postDetail == null || postDetail.getPostInfo() == null) {
            return;
        }
        postDetail.getPostInfo().setCollectStatus(event.getCollectStatus());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerObservable();
    }

    /**
     * Removes a deleted post of circle type 4 from the list. No threadMode is given, so EventBus
     * runs it on the posting thread.
     */
    @Subscribe
    public void onDeleteAct(CircleDeleteEvent event) {
        if (event.circleType != 4) {
            return;
        }
        int index = getIndex(event.postId);
        if (index == -1) {
            return;
        }
        mAdapter.remove(index);
    }

    /**
     * Drops the three RxBus subscriptions made in onCreate and the EventBus registration made in
     * initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(CircleListEvent.class, observable);
        RxBusManager.getInstance().unregister(ActRefreshEvent.class, observableRefresh);
        RxBusManager.getInstance().unregister(CircleActJoinEvent.class, mJoinObservable);
        EventBusManager.unregister(this);
    }

    /**
     * Retry from the error state, only when hosted by CircleActActivity: asks the host to reload
     * its detail, shows loading, reloads the card and restarts the list.
     */
    @Override
    public void onErrorReLoadData() {
        if (getActivity() instanceof CircleActActivity) {
            ((CircleActActivity) getActivity()).getActDetail(false);
            mLoadingIndicatorView.loading();
            getActDetail();
            mXRecyclerView.refresh();
        }
    }

    /**
     * Clears the refresh flag so the result counts as a further page, then asks for rows after
     * mTimeLine without scrolling.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mRecyclerViewHelper.setIsRefresh(false);
        getPostInfoList(mTimeLine, "0", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostTopChangeEvent(PostTopChangeEvent event) {
        refreshPostList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshPostList();
    }

    @Override
    public boolean isDelegate() {
        return true;
    }


    /**
     * Called for a new upload task: adds a progress row using the current mIsEdit and the task's
     * tag as the post type, then returns the full row list. The tag must be an Integer for the
     * cast to succeed.
     */
    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        uploadResources(task.getTaskId(), mIsEdit, (int) task.getTag());
        return mProgressUploadViews;
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    /**
     * The same tag is set on each progress row in uploadResources, so the rows match this
     * delegate.
     */
    @Override
    public String delegateTag() {
        return CircleActContentFragment.class.getName();
    }

    /**
     * The FAB code opens the publish screen with request code 1001 and marks the next upload as
     * new. "1004" starts the given intent as an edit with request code 1004. "ACTION_JOIN" updates
     * the card for data "2" or "1". The method returns false for every action.
     */
    @Override
    public boolean doAction(String actionType, Object data) {
        if (FabUtil.isFabClickCode(actionType)) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CirclePostActivityFileActivity.class);
            intent.putExtra("postId", mPostId);
            // Video and topic extras are sent only once the detail has loaded.
            if (mWrapperBean != null) {
                intent.putExtra("addVideo", mWrapperBean.getAddVideo());
                intent.putExtra("space_name", mWrapperBean.getTopic());
            }
            intent.putExtra(SPACE_ID, "4:" + mPostId);
            startActivityForResult(intent, 1001);
            mIsEdit = false;
        } else if (actionType.equals("1004")) {
            mIsEdit = true;
            startActivityForResult((Intent) data, 1004);
        } else if (actionType.equals("ACTION_JOIN")) {
            if ("2".equals(data)) {
                actView.showWaiteCheck();
            } else if ("1".equals(data)) {
                actView.showJoined();
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the red envelope for key 17 each time the screen resumes.
        RedEnvelopeUtils.getRedEnvelope(getActivity(), 17);
    }

    /**
     * Adds a 44dp progress row, tagged with this delegate and the task id, to both the layout and
     * mProgressUploadViews. Both outcomes dismiss the loading dialog. On success an edit reloads
     * the card and the host's detail, while a new post reloads the first page, posts
     * ActRefreshEvent 1002 when postType is 1002 and requests the red envelope.
     */
    private void uploadResources(String taskId, boolean isEdit, final int postType) {
        final ProgressUploadView progressUploadView = new ProgressUploadView(getContext());
        progressUploadView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44)));
        progressUploadView.setDelegateTag(CircleActContentFragment.class.getName());
        progressUploadView.setTaskId(taskId);

        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishFailed(String errMsg) {
                dismissLoadingDlg();
            }

            @Override
            public void onPublishSuccess(RE_Result result) {
                dismissLoadingDlg();
                if (isEdit) {
                    getActDetail();
                    ((CircleActActivity) getActivity()).getActDetail(true);
                } else {
                    mRecyclerViewHelper.setIsRefresh(true);
                    mTimeLine = "";
                    // Unlike refreshPostList, this reload does not scroll to the top.
                    getPostInfoList("0", "0", false);
                    if (1002 == postType) {
                        RxBusManager.getInstance().post(new ActRefreshEvent(1002));
                    }
                    RedEnvelopeUtils.requestRedEnvelope(getActivity(), 17);
                }
            }
        });
    }

    /**
     * Removes the first row with the given task id from both the list and the layout and returns
     * that id; returns an empty string when none matches. The return right after the removal ends
     * the loop before the iterator is used again.
     */
    @Override
    public String removeView(String taskId) {
        for (IUploadViewDelegate uploadView : mProgressUploadViews) {
            if (uploadView.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(uploadView);
                mLlUploadHolder.removeView((View) uploadView);
                return taskId;
            }
        }
        return "";
    }
}
