/*
 * Shows one circle post with its comment list: the post is drawn as a header view, chosen by post
 * type, above an EvaluationAdapter inside an XLRecyclerView, with a comment panel below. Data
 * comes either from a detail bean serialized into the intent, which is drawn at once, or from a
 * notification id; in both cases getPostDetail then fetches fresh detail and reloads the first
 * comments, while load-more pages older comments using mTimeLine as cursor. The two requests are
 * kept apart: a detail request cancels a pending page request, and a page request is skipped while
 * detail is pending. New and deleted comments come back through the IComment callbacks, which
 * update the adapter, the post's comment list, count and commenter icons, then updateView rebinds
 * the header and re-broadcasts the post on RxBus. mPostInfoDetail and mPostInfo are replaced on
 * each detail response and on matching list events, and canReply and canBan, set from them, decide
 * which options the comment menu offers.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.custom.SingleCommentWindowView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.EvaluationAdapter;
import net.fenrezo.space.dialog.PraiseUserListDialog;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CirCleEssenceEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.events.CircleEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CircleReportEvent;
import net.fenrezo.space.events.CollectChangeEvent;
import net.fenrezo.space.events.PostTopChangeEvent;
import net.fenrezo.space.interfaces.IComment;
import net.fenrezo.xuelets.ui.model.circle.IconBean;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.SendCommentBean;
import net.fenrezo.space.model.SpaceJoinEvent;
import net.fenrezo.space.model.re.RE_CommentCircle;
import net.fenrezo.space.model.re.RE_GetMoreEvaluation;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.util.CircleItemMoreOperatorHelper;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.ReportHelper;
import net.fenrezo.space.util.SelfSpaceJoinHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.CircleCommentPanelView;
import net.fenrezo.space.view.SpaceNotJoinView;
import net.fenrezo.space.view.circle.CircleActivityView;
import net.fenrezo.space.view.circle.CircleDeleteItemView;
import net.fenrezo.space.view.circle.CircleImageVideoView;
import net.fenrezo.space.view.circle.CircleItemView;
import net.fenrezo.space.view.circle.CircleShareView;
import net.fenrezo.space.view.circle.CircleVoteView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(value = {"circle/circleDetail"})
public class CircleNewDetailActivity extends XLBaseNotifyActivity
    implements IComment, IAction, IUploadDelegate,
    OnRefreshListener, OnLoadMoreListener,
    SelfSpaceJoinHelper.ISelfSpaceJoinInterface, ILoadingIndicatorImp.IListener {

    // Intent extra key for a boolean; when true, the header is bound with its third flag set, the
    // same as a post whose range is "4".
    public static final String PARAM_FROM_ACT = "PARAM_FROM_ACT";
    private XLRecyclerView mXRecyclerView;
    private CircleCommentPanelView mCircleCommentPanelView;
    // Post part of mPostInfoDetail; the two are always reassigned together, and most methods here
    // read it without a null check, so they rely on detail having arrived.
    private RE_PostDetail.PostDetailBean.PostInfoBean mPostInfo;
    private RE_PostDetail.PostDetailBean mPostInfoDetail;
    private boolean mIsShareRangeAct;
    private CircleItemView mCircleItemView;
    // Upload progress rows, kept in step with the children added to mLlUploadHolder;
    // createProgressUploadView adds to both and removeView removes from both.
    private List<IUploadViewDelegate> mProgressUploadViews;
    private Observable<CircleEvent> observable;
    private Observable<CircleListEvent> observableList;
    private LinearLayout mLlUploadHolder;
    private boolean mIsFromActActivity;
    private ImageView mTitleRightImageView;
    private EvaluationAdapter mEvaluationAdapter;
    // Paging cursor for load-more: the createTime of the last comment in the adapter, or "0" when
    // the adapter holds none.
    private String mTimeLine = "0";
    private List<M_Evaluation> mEvaluations = new ArrayList<>();
    private SpaceNotJoinView mSpaceNotJoinView;
    // Read only from the intent, so a notification launch keeps true; when false, showComment
    // hides the comment panel.
    private boolean hasJoin = true;

    // Set by showComment and cleared by checkSpaceCommentLimited; decides whether the comment menu
    // offers a reply option.
    private boolean canReply;
    // True when the post's isBannedTalk is one; with it, the comment menu offers a ban option for
    // other users' comments.
    private boolean canBan;
    private SingleCommentWindowView mSingleCommentWindowView;
    private M_Evaluation mCurrentEvaluationObj;
    private BanHelper mBanHelper;
    private ReportHelper mReportHelper;
    private String postId;
    private String schoolId;
    // Reply target of the next comment: set by showCommentWindow, reset to empty strings after
    // each send, and null before the first reply.
    private String mEvaluationId;
    private String mEvaUserId;
    private SelfSpaceJoinHelper mSelfSpaceJoinHelper;

    // Handle of the pending detail request, null when none is running; both callbacks reset it,
    // and getMoreEvaluation checks it.
    private XLCall mGetPostDetailCall;
    private XLCall mSplitPageCommentCall;
    // True after pull-to-refresh and false after load-more, so the page callbacks know which
    // gesture to complete.
    private boolean isNew;


    // A notification launch reads the post id and school id from the notification and leaves
    // mPostInfoDetail null, so initViews shows a loading indicator; otherwise the ids come from
    // the serialized bean under "data", if present.
    @Override
    protected void initParams() {
        super.initParams();
        mSelfSpaceJoinHelper = new SelfSpaceJoinHelper(this);
        mSelfSpaceJoinHelper.setISelfSpaceJoinInterface(this);
        if (mIsFromNotification) {
            postId = getNotifyId();
            schoolId = getNotifyParam("schoolId");
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mPostInfoDetail = (RE_PostDetail.PostDetailBean) bundle.getSerializable("data");
                if (mPostInfoDetail != null) {
                    mPostInfo = mPostInfoDetail.getPostInfo();
                    if (mPostInfo != null) {
                        postId = mPostInfo.getPostId();
                        schoolId = mPostInfo.getSchoolId();
                    }
                }

                // Missing flags fall back to the defaults given here: joined, and not opened from
                // an act screen.
                hasJoin = bundle.getBoolean("has_join", true);
                mIsFromActActivity = bundle.getBoolean(PARAM_FROM_ACT, false);
            }
        }

    }

    // Passes only the detail bean, so the screen opens with hasJoin true and PARAM_FROM_ACT false.
    public static void show(Context context, RE_PostDetail.PostDetailBean postDetailBean) {
        Intent intent = new Intent(context, CircleNewDetailActivity.class);
        intent.putExtra("data", postDetailBean);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        mProgressUploadViews = new ArrayList<>();
        mLlUploadHolder = (LinearLayout) bindView(R.id.ll_upload_holder_circle_comment);

        mXRecyclerView = bindView(R.id.xrc_circle_detail);
        mXRecyclerView.setErrorReloadListener(this);

        mSingleCommentWindowView = bindView(R.id.rl_circle_comment);

        XLActionbarLayout actionbar = (XLActionbarLayout) bindView(R.id.xl_circle_bar);

        mCircleCommentPanelView = (CircleCommentPanelView) bindView(R.id.ll_comment_circle);

        // Students and parents may not attach video to comments.
        if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
            mCircleCommentPanelView.setVideoEnable(false);
        }

        mSpaceNotJoinView = bindView(R.id.ll_space_notJoin);
        // Replaces the view bound above with the panel's own comment window, which is the one that
        // later gets the action, focus and hint calls.
        mSingleCommentWindowView = mCircleCommentPanelView.getSingleCommentWindowView();
        mSelfSpaceJoinHelper.registerView(mSpaceNotJoinView.getTvApply());
        // The adapter is given postId at construction, so it is built only after initParams has
        // read the id.
        mEvaluationAdapter = new EvaluationAdapter(mEvaluations, postId);
        mXRecyclerView.setAdapter(mEvaluationAdapter);

        mSingleCommentWindowView.setAction(this);
        mSingleCommentWindowView.clearFocus();

        // Tapping a comment stores it as the current one and opens the option menu for it.
        mEvaluationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mCurrentEvaluationObj = (M_Evaluation) adapter.getItem(position);
                showCircleDialog(mCurrentEvaluationObj, CircleNewDetailActivity.this);
            }
        });
        mXRecyclerView.setOnRefreshListener(this);
        mXRecyclerView.setOnLoadMoreListener(this);
        mTitleRightImageView = actionbar.getTitleRightImageView();
        mTitleRightImageView.setVisibility(View.VISIBLE);

        // With a cached bean the post and its first comments are drawn at once; the fresh request
        // below still runs and redraws everything when it returns.
        if (mPostInfoDetail != null) {
            // Range "4" marks a share-range act post; this reads the range straight from the bean,
            // so a null range would throw here, unlike the null-tolerant compare used in
            // getPostDetail.
            mIsShareRangeAct = mPostInfoDetail.getPostInfo().getRange().equals("4");
            getHeadView(mPostInfo);
            mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
            mXRecyclerView.scrollTo(0, 0);
            // A deleted post shows no comments, even when the bean carries some.
            if (!CommonUtil.isEmpty(mPostInfo.getEvaluation()) && !isHadPostDeleted()) {
                mEvaluations = mPostInfo.getEvaluation();
                mEvaluationAdapter.addAll(mEvaluations);
                // Moves the cursor to the createTime of the last loaded comment, so the first
                // load-more continues after it.
                refreshTimeLine();
                mEvaluationAdapter.notifyDataSetChanged();
            }
            showComment();
            showSpaceView();
            checkSpaceCommentLimited();
        } else {
            // Without cached data the list shows a loading state until getPostDetail answers.
            mXRecyclerView.indicatorLoading();
        }

        // Always fetched, even with cached data, so the screen ends up on server state.
        getPostDetail(postId);
        mReportHelper = new ReportHelper(this);
        mBanHelper = new BanHelper(rootView, this);

        mReportHelper.prepare();
        mBanHelper.prepare();
        mCircleCommentPanelView.prepare(this);
    }

    // Result: false only when the space is a self-created space and the apply status is "0" or
    // "4"; any other type or status lets the user see the post. Example: a self-created space with
    // status "4" gives false, so the not-joined view is shown. Requires mPostInfo to be set.
    private boolean canLook() {
        return !SpaceUtils.isCreateSelfSpace(mPostInfo.getSpaceTypeEnum())
                || !(CommonUtil.equals(mPostInfo.getApplyStatus(), "0")
                || CommonUtil.equals(mPostInfo.getApplyStatus(), "4"));
    }

    // Swaps between the post list with its comment panel and the not-joined view, which is bound
    // to the apply status and whether applying is allowed.
    private void showSpaceView() {
        if (canLook()) {
            mSpaceNotJoinView.setVisibility(View.GONE);
            mXRecyclerView.setVisibility(View.VISIBLE);
            changeCircleCommentPanelVisible(true);
        } else {
            mXRecyclerView.setVisibility(View.GONE);
            changeCircleCommentPanelVisible(false);
            mSpaceNotJoinView.setVisibility(View.VISIBLE);
            mSpaceNotJoinView.bindData(mPostInfo.getApplyStatus(), mPostInfo.getIsCanApply());
        }
    }

    // Besides hiding the panel, resets the list's bottom margin: the dimension keeps the list
    // clear of the panel when shown, and zero lets it fill the space when hidden.
    private void changeCircleCommentPanelVisible(boolean visible) {
        mCircleCommentPanelView.setVisibility(visible ? View.VISIBLE : View.GONE);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mXRecyclerView.getLayoutParams();
        // Without margin params only the panel's visibility changes.
        if (layoutParams == null) {
            return;
        }

        if (visible) {
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.spaceDetail_content_marginBottom);
        } else {
            layoutParams.bottomMargin = 0;
        }
    }

    // Builds the header once; later calls return at once, so a later change of post type or
    // deleted status does not swap the header view.
    private void getHeadView(RE_PostDetail.PostDetailBean.PostInfoBean postInfo) {
        if (mCircleItemView != null) {
            return;
        }
        // A deleted post gets the deleted-item view whatever its type.
        if (isHadPostDeleted()) {
            mCircleItemView = new CircleDeleteItemView(this);
        } else {
            // Type "0" and any unknown type use the plain item view; "1", "2" and "7" share the
            // image/video view, "4" and "5" the share view, "6" the activity view and "3" the vote
            // view.
            switch (postInfo.getPostType()) {
                case "0":
                    mCircleItemView = new CircleItemView(this);
                    break;
                case "2":
                case "1":
                case "7":
                    mCircleItemView = new CircleImageVideoView(this);
                    break;
                case "4":
                case "5":
                    mCircleItemView = new CircleShareView(this);
                    break;
                case "6":
                    mCircleItemView = new CircleActivityView(this);
                    break;
                case "3":
                    mCircleItemView = new CircleVoteView(this);
                    break;
                default:
                    mCircleItemView = new CircleItemView(this);
                    break;
            }
        }
        // The header's own more-dot is hidden; the operations menu is reached from the action
        // bar's right image instead, through showOperate.
        mCircleItemView.getCircleTittleView().setDotMoreVisible(View.GONE);

        mEvaluationAdapter.addHeaderView(mCircleItemView);
        // Keeps the header visible when the adapter has no comments and shows its empty state.
        mEvaluationAdapter.setHeaderAndEmpty(true);
    }

    // A post counts as deleted when the detail status is zero; false while no detail is loaded.
    private boolean isHadPostDeleted() {
        return mPostInfoDetail != null && CommonUtil.isZero(mPostInfoDetail.getStatus());
    }

    // Loads the next page of comments after the timeLine cursor; onLoadMore passes postId as the
    // second argument. Pages are appended, never replacing the list.
    private void getMoreEvaluation(String timeLine, String type) {
        // Skips the page while a detail request is pending; that request clears and reloads the
        // list anyway. The load-more gesture is not completed in this case.
        if (mGetPostDetailCall != null && !mGetPostDetailCall.isCanceled()) {
            return;
        }
        // Parents send the id from getIdByRole; every other role sends null.
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        mSplitPageCommentCall = Api.ready.getMoreEvaluation(timeLine, type, parentId)
                .requestV2(this, new ReqCallBackV2<RE_GetMoreEvaluation>() {
                    @Override
                    public void onReqSuccess(RE_GetMoreEvaluation result) {

                        mSplitPageCommentCall = null;
                        mXRecyclerView.indicatorSuccess();
                        // mEvaluations now holds just this page, not the whole list.
                        mEvaluations = result.getEvaluationList();
                        // A non-empty page is appended and the cursor moves to its last comment;
                        // deleted posts never receive comments.
                        if (!CommonUtil.isEmpty(mEvaluations) && !isHadPostDeleted()) {

                            mXRecyclerView.loadMoreComplete();
                            mEvaluationAdapter.addAll(mEvaluations);
                            refreshTimeLine();
                            mEvaluationAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page after load-more marks the end of the list; if the last
                            // gesture was a refresh, only the refresh is completed.
                            if (!isNew) {
                                mXRecyclerView.noMoreLoading();
                                mXRecyclerView.loadMoreComplete();
                            } else {
                                mXRecyclerView.refreshComplete();
                            }
                        }

                        // Writes the adapter's full list back into the post, so header binds and
                        // broadcasts see every loaded comment.
                        mPostInfo.setEvaluation(mEvaluationAdapter.getData());


                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorTitle) {

                        mSplitPageCommentCall = null;
                        if (isNew) {
                            mXRecyclerView.refreshComplete();
                        } else {
                            mXRecyclerView.loadMoreComplete();
                        }
                        // A failed page hides the comment panel and turns the list into an error
                        // state; its reload action calls onErrorReLoadData, which fetches detail
                        // again.
                        changeCircleCommentPanelVisible(false);
                        mXRecyclerView.indicatorError(errorMessage, errorTitle);
                    }
                });
    }


    // 获取最下面的 时间线
    private void refreshTimeLine() {
        // Empty adapter gives "0"; otherwise the last item's createTime, or "0" if that item is
        // null. After handleComment inserts at index 0 the cursor only changes when the list was
        // empty before.
        if (CommonUtil.isEmpty(mEvaluationAdapter.getData())) {
            mTimeLine = "0";
        } else {

            M_Evaluation mEvaluation = mEvaluationAdapter.getItem(mEvaluationAdapter.getDataSize() - 1);
            if (mEvaluation != null) {
                mTimeLine = mEvaluation.getCreateTime();
            } else {
                mTimeLine = "0";
            }
        }
    }

    // Fetches the post detail and rebuilds header and first comments from it; used on start,
    // refresh, retry and join success.
    private void getPostDetail(String postId) {
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        // A pending page request is cancelled first, so a stale page cannot be appended after the
        // list is cleared below.
        if (mSplitPageCommentCall != null && !mSplitPageCommentCall.isCanceled()) {
            mSplitPageCommentCall.cancel();
            mSplitPageCommentCall = null;
        }

        mGetPostDetailCall = Api.ready.getPostDetail(postId, parentId)
                .requestV2(this, new ReqCallBackV2<RE_PostDetail>() {
                    @Override
                    public void onReqSuccess(RE_PostDetail result) {
                        mGetPostDetailCall = null;
                        // A null result shows the empty state and leaves the current post data
                        // untouched.
                        if (result == null) {
                            mXRecyclerView.indicatorEmpty();
                            return;
                        }
                        mXRecyclerView.indicatorSuccess();
                        mPostInfoDetail = result.getPostDetail();
                        mPostInfo = mPostInfoDetail.getPostInfo();

                        // The join helper gets the apply status, apply permission and space id
                        // before showSpaceView decides which view to show.
                        mSelfSpaceJoinHelper.setAttention(mPostInfo.getApplyStatus());
                        mSelfSpaceJoinHelper.setIsCanApply(mPostInfo.getIsCanApply());
                        mSelfSpaceJoinHelper.setSpaceId(mPostInfo.getSpaceId());
                        showSpaceView();

                        // Null-tolerant compare: a missing range gives false.
                        mIsShareRangeAct = CommonUtil.equals(mPostInfo.getRange(), "4");
                        if (mCircleItemView == null) {
                            getHeadView(mPostInfo);
                        }
                        mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
                        mXRecyclerView.scrollTo(0, 0);
                        mXRecyclerView.refreshComplete();
                        // The list is cleared and refilled from the comments in the detail
                        // response, dropping any pages loaded earlier.
                        mEvaluationAdapter.clear();

                        if (!CommonUtil.isEmpty(mPostInfoDetail.getPostInfo().getEvaluation()) && !isHadPostDeleted()) {
                            mEvaluationAdapter.addAll(mPostInfoDetail.getPostInfo().getEvaluation());

                            refreshTimeLine();
                        }
                        // Runs even when no comments were added, so the post's list matches the
                        // adapter, empty after clearing.
                        mPostInfo.setEvaluation(mEvaluationAdapter.getData());
                        mEvaluationAdapter.notifyDataSetChanged();
                        // Order matters: showComment may enable replying and
                        // checkSpaceCommentLimited runs after it, so the space limit has the last
                        // word.
                        showComment();
                        checkSpaceCommentLimited();
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorTitle) {
                        mGetPostDetailCall = null;
                        mXRecyclerView.refreshComplete();
                        changeCircleCommentPanelVisible(false);
                        mXRecyclerView.indicatorError(errorMessage, errorTitle);
                    }
                });
    }


    // Replying is allowed only when all hold: the user has joined, the post allows the login user
    // to comment, the post is not deleted, and publishing comments is not limited; the panel
    // follows the result.
    private void showComment() {

        boolean hadPostDeleted = isHadPostDeleted();
        if (hasJoin && mPostInfo.isEvaByLoginUser() && !hadPostDeleted && !CircleLimitHelper.isPublishCommentLimit()) {
            changeCircleCommentPanelVisible(true);
            canReply = true;
        } else {
            changeCircleCommentPanelVisible(false);
            canReply = false;
        }
        canBan = CommonUtil.isOne(mPostInfo.getIsBannedTalk());
    }

    /**
     * 空间评论功能 限制 校外用户
     */
    private void checkSpaceCommentLimited() {
        // When the space type is limited for outside users, the panel is hidden, replying is
        // disabled and the loaded comments are removed from view.
        boolean isEnableComment = !CircleLimitHelper.limitCommentSpaceSchoolOutside(mPostInfo.getSpaceTypeEnum());
        if (!isEnableComment) {
            changeCircleCommentPanelVisible(false);
            //禁止评论
            canReply = false;
            mEvaluationAdapter.clear();
            mEvaluationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 18 and 24 are passed to the panel's resource selection; other results
        // are ignored here.
        if (requestCode == 18 || requestCode == 24) {
            mCircleCommentPanelView.processResourceSelect(requestCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_circle_detail);
        // RxBus and EventBus subscriptions start here and end in onDestroy.
        registerObservable();
        EventBusManager.register(this);
        setStatusBarColor();
    }

    @Override
    protected void onDestroy() {
        // Unregisters with the same Observable instances stored at registration.
        RxBusManager.getInstance().unregister(CircleEvent.class, observable);
        RxBusManager.getInstance().unregister(CircleListEvent.class, observableList);
        EventBusManager.unregister(this);
        super.onDestroy();

    }

    // A CircleEvent rebinds the header and re-broadcasts the post. Only ACT_REFRESH list events
    // are handled here, and one for this post replaces the header data with the event's copy.
    private void registerObservable() {
        observable = RxBusManager.getInstance().register(CircleEvent.class);
        observable.observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<CircleEvent>() {
                @Override
                public void call(CircleEvent event) {
                    updateView();
                }
            });


        observableList = RxBusManager.getInstance().register(CircleListEvent.class);
        observableList.observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<CircleListEvent>() {
                @Override
                public void call(CircleListEvent event) {
                    if (event.getType() == CircleListEvent.ACT_REFRESH) {
                        // A finishing screen ignores the event.
                        if (isFinishing()) {
                            return;
                        }
                        RE_PostDetail.PostDetailBean postDetailBean = event.getPostDetailBean();
                        if (postDetailBean == null || postDetailBean.getPostInfo() == null
                                || !CommonUtil.equals(postDetailBean.getPostInfo().getPostId(), postId)) {
                            return;
                        }
                        mPostInfoDetail = postDetailBean;
                        mPostInfo = postDetailBean.getPostInfo();
                        // Without a header yet, the new data is still stored and gets drawn when
                        // the header is built.
                        if (mCircleItemView == null) {
                            return;
                        }
                        mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
                    }
                }
            });
    }

    // Builds the comment menu in this order: reply if canReply, view likes if the comment has more
    // than zero praises, report always, ban if canBan and the comment is not the user's own,
    // delete if canDelete is non-zero.
    private void showCircleDialog(final M_Evaluation evaluation, final IComment iComment) {
        if (isFinishing()) {
            return;
        }

        if (evaluation == null) {
            return;
        }

        // Without a content view the menu is not shown.
        if (findViewById(android.R.id.content) == null) {
            return;
        }
        // Hides the keyboard so it does not cover the menu.
        SoftKeyboardUtil.hideSoftKeyboard(CircleNewDetailActivity.this);
        BottomMenuDialog.Builder builder = BottomMenuDialog.from(this);
        if (canReply) {
            builder.addOption("回复", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    // Opens the comment window as a reply to this comment, with the commenter's
                    // name in the hint.
                    showCommentWindow(evaluation.getCommentId(), evaluation.getUserId(), "回复" + evaluation.getUserName());
                }
            });
        }

        if (CommonUtil.moreThanZero(evaluation.getPraiseCount())) {
            builder.addOption("查看点赞", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    new PraiseUserListDialog(CircleNewDetailActivity.this, postId, evaluation.getCommentId()).show();
                }
            });
        }

        //评论可以举报
        builder.addOption("举报", new BottomMenuOption.BottomMenuClickListener() {
            @Override
            public void onClick() {
                // Reporting only posts a CircleReportEvent with this comment's id and kind 2 on
                // RxBus; this class does not subscribe to it.
                RxBusManager.getInstance().post(new CircleReportEvent(evaluation.getCommentId(), 2));
            }
        });

        // Compares the login user id with the commenter's id, so own comments never offer a ban.
        if (canBan && !LoginManager.getInstance().getUserId().equals(evaluation.getUserId())) {
            builder.addOption("禁言", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    mBanHelper.showBanPopup(evaluation.getUserId(),
                        2, mPostInfo.getPostId(), evaluation.getCommentId());
                }
            });
        }

        if (CommonUtil.isNotZero(evaluation.getCanDelete())) {
            builder.addOption("删除", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    // Deletion asks for confirmation first, anchored to the window's decor view.
                    delComment(getWindow().getDecorView(), evaluation, iComment);
                }
            });
        }

        builder.build().show();
    }

    /**
     * 删除提示框
     */
    private void delComment(View view, final M_Evaluation evaluation, final IComment iComment) {
        // Confirmation popup; the comment is deleted only when the callback reports clickLeft as
        // true, and the other button does nothing.
        new XLAlertPopup
            .Builder(this, view)
            .setTitle("确认删除")
            .setNegativeText("取消")
            .setPositiveText("确定")
            .setContent("确认删除该评论？")
            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                @Override
                public void onClick(View view, boolean clickLeft) {


                    if (clickLeft) {

                        // The result of the delete comes back through iComment, normally
                        // handleDeleteComment on this screen.
                        CircleUtils.deleteComment(CircleNewDetailActivity.this, evaluation, iComment);
                    }
                }
            })
            .build().show();
    }

    // Ignores collect changes for other posts or before detail is loaded; uncollecting a deleted
    // post closes the screen.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChangeEvent(CollectChangeEvent event) {
        if (mPostInfo == null || !CommonUtil.equals(mPostInfo.getPostId(), event.postId)) {
            return;
        }

        //更新收藏状态
        mPostInfo.setCollectStatus(event.getCollectStatus());
        if (event.isCancelCollect()) {
            if (isHadPostDeleted()) {
                finish();
            }
        }
    }

    // Stores the new mark on the matching post and redraws the header; ignored until header and
    // detail exist.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleEssenceEvent(CirCleEssenceEvent event) {
        if (mCircleItemView != null && mPostInfoDetail != null && mPostInfoDetail.getPostInfo() != null && CommonUtil.equals(mPostInfoDetail.getPostInfo().getPostId(), event.postId)) {
            mPostInfoDetail.getPostInfo().setMark(event.getMark());
            mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
        }
    }

    // Only redraws the header from the current data; the event's own values are not copied here.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostTopChangeEvent(PostTopChangeEvent event) {
        if (mCircleItemView != null && mPostInfoDetail != null && mPostInfo != null && CommonUtil.equals(mPostInfo.getPostId(), event.postId)) {
            mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
        }
    }

    // Pull-to-refresh resets the cursor and reloads detail, which replaces the comment list.
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isNew = true;
        mTimeLine = "0";
        getPostDetail(postId);

    }

    // Load-more continues from the current cursor; isNew false makes the callbacks complete the
    // load-more gesture.
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isNew = false;
        getMoreEvaluation(mTimeLine, postId);
    }

    // Closes the screen when the open post is deleted, including a deletion raised by
    // handleDeleteCircle.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleDeleteEvent(CircleDeleteEvent event) {
        if (mPostInfo != null && CommonUtil.equals(mPostInfo.getPostId(), event.postId)) {
            finish();
        }
    }

    // After joining this post's space, the helper gets the new status and detail is refetched so
    // showSpaceView can reveal the post.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinSuccess(SpaceJoinEvent event) {
        if (mPostInfo != null && CommonUtil.equals(mPostInfo.getSpaceId(), event.spaceId)) {
            mSelfSpaceJoinHelper.setAttention(event.attentionStatus);
            mSelfSpaceJoinHelper.setIsCanApply(event.isCanApply);
            getPostDetail(postId);
        }
    }

    // Retry from the error state: show loading, then fetch detail again.
    @Override
    public void onErrorReLoadData() {
        mXRecyclerView.indicatorLoading();
        getPostDetail(postId);
    }

    // Redraws the header, then broadcasts the post so other screens update; no broadcast is sent
    // while detail is missing.
    private void updateView() {
        if (!isFinishing() && mCircleItemView != null) {
            mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
        }
        if (mPostInfoDetail == null || mPostInfoDetail.getPostInfo() == null) {
            return;
        }
        // The event type is 4 when the first space id starts with "4:", else TYPE_UPDATE; the
        // range is sent as a number, e.g. "4" becomes 4.
        if (!CommonUtil.isEmpty(mPostInfoDetail.getPostInfo().getSpaceDTOs()) &&
                mPostInfoDetail.getPostInfo().getSpaceDTOs().get(0).getSpaceId().startsWith("4:")) {
            RxBusManager.getInstance().post(new CircleListEvent(postId, mPostInfoDetail, 4, ConvertUtil.toIntForServer(mPostInfo.getRange())));
        } else {
            RxBusManager.getInstance().post(new CircleListEvent(postId, mPostInfoDetail, CircleListEvent.TYPE_UPDATE, ConvertUtil.toIntForServer(mPostInfo.getRange())));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReportHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReportHelper.onPause();
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    @Override
    public String delegateTag() {
        // Tag is the class name followed by postId, so detail screens for different posts get
        // different tags.
        return CircleNewDetailActivity.class.getName() + postId;
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    // Adds a progress row for an upload task; when its publish succeeds, the result is cast to
    // RE_CommentCircle and handed to CircleUtils with this screen as IComment. A failed publish
    // does nothing here.
    @Override
    public List<IUploadViewDelegate> addView(IUploadTask uploadTask) {
        ProgressUploadView circleUploadProgressView = createProgressUploadView(uploadTask.getDelegateTag(), uploadTask.getTaskId());
        circleUploadProgressView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result re_result) {
                RE_CommentCircle reCommentCircle = (RE_CommentCircle) re_result;
                CircleUtils.onCommentSuccess(CircleNewDetailActivity.this, reCommentCircle, CircleNewDetailActivity.this);
            }

            @Override
            public void onPublishFailed(String message) {

            }
        });
        return mProgressUploadViews;
    }

    @NonNull
    private ProgressUploadView createProgressUploadView(String delegateTag, String taskId) {
        ProgressUploadView progressUploadView = new ProgressUploadView(this);
        // Each row is full width and 44 dp high, converted to pixels.
        progressUploadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44)));
        progressUploadView.setDelegateTag(delegateTag);
        progressUploadView.setTaskId(taskId);
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        return progressUploadView;
    }

    // Returns the removed task id, or an empty string when no row has that id; returning right
    // after the remove keeps the loop from iterating the list it just changed.
    @Override
    public String removeView(String taskId) {
        for (IUploadViewDelegate uploadViewDelegate : mProgressUploadViews) {
            if (uploadViewDelegate.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(uploadViewDelegate);
                mLlUploadHolder.removeView((View) uploadViewDelegate);
                return taskId;
            }
        }
        return "";
    }

    // Puts a new comment at the top, then updates the post's copy of the data: comment list, count
    // and commenter icons, and finally redraws and broadcasts.
    @Override
    public void handleComment(M_Evaluation bean) {
        if (mPostInfo == null) {
            return;
        }
        mCircleCommentPanelView.hide();
        mEvaluationAdapter.add(0, bean);
        refreshTimeLine();
        mEvaluationAdapter.notifyDataSetChanged();
        SoftKeyboardUtil.hideSoftKeyboard(CircleNewDetailActivity.this);
        //通知首页 icon更新
        IconBean iconBean = new IconBean();
        iconBean.setIcon(bean.getUserHead());
        List<IconBean> evaUsers = mPostInfo.getEvaUsers();
        // A post without commenter icons gets a new list, stored on the post so the add below
        // reaches it.
        if (evaUsers == null) {
            evaUsers = new ArrayList<>();
            mPostInfo.setEvaUsers(evaUsers);
        }

        // Adds the new commenter's icon at the front unless contains finds an equal IconBean.
        if (!evaUsers.contains(iconBean)) {
            mPostInfo.getEvaUsers().add(0, iconBean);
        }
        // 重设 评论数量
        mPostInfo.setEvaluation(mEvaluationAdapter.getData());
        // The count is a string: "5" becomes 5, plus one gives "6".
        mPostInfo.setEvaCount(ConvertUtil.toIntForServer(mPostInfo.getEvaCount())
            + 1 + "");
        updateView();
    }

    // Removes a comment and lowers the count, e.g. "6" becomes "5"; the commenter's icon is
    // dropped only when none of the loaded comments is still by that user.
    @Override
    public void handleDeleteComment(M_Evaluation mEvaluation) {

        mEvaluationAdapter.removeItem(mEvaluation);
        mEvaluationAdapter.notifyDataSetChanged();

        // 重设评论
        mPostInfo.setEvaluation(mEvaluationAdapter.getData());
        refreshTimeLine();
        // 评论数减一
        mPostInfo.setEvaCount(ConvertUtil.toIntForServer(mPostInfo.getEvaCount())
            - 1 + "");
        // 看评论者中是否还有该用户。有则不要 处理，没有则 移出
        boolean mIsRemove = true;
        // Reads the list written back just above, so the removed comment is no longer counted.
        for (M_Evaluation evaluation : mPostInfo.getEvaluation()) {
            if (evaluation.getUserId().equals(mEvaluation.getUserId())) {
                mIsRemove = false;
                break;
            }
        }

        // 移除元素的 Icon
        if (!CommonUtil.isEmpty(mPostInfo.getEvaUsers()) && mIsRemove) {
            // Removes only the first icon whose image matches the commenter's head, then stops, so
            // the loop never continues over the changed list.
            for (IconBean iconBean : mPostInfo.getEvaUsers()) {
                if (iconBean.getIcon().equals(mEvaluation.getUserHead())) {
                    mPostInfo.getEvaUsers().remove(iconBean);
                    break;
                }
            }
        }

        updateView();
    }


    @Override
    public void handleDeleteCircle() {
        // Posts the delete on EventBus, which onCircleDeleteEvent here also receives for this
        // post, then posts an ActRefreshEvent on RxBus.
        EventBusManager.post(new CircleDeleteEvent(postId, ConvertUtil.toIntForServer(mPostInfo.getRange())));
        RxBusManager.getInstance().post(new ActRefreshEvent(1007));
    }

    @Override
    public void doCommand(String commandWord, Object objData) {

        // Sends the trimmed text, the reply target if any and the panel's attached resources, then
        // resets the target and clears and hides the panel, so the next send is a top-level
        // comment unless a reply is chosen again.
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        SendCommentBean sendCommentBean = new SendCommentBean(postId, objData.toString().trim().toString(), mEvaluationId, mEvaUserId,
            parentId, mCircleCommentPanelView.getCommentResources());

        CircleUtils.commentCircle(this, sendCommentBean, (IComment) this);
        mEvaluationId = "";
        mEvaUserId = "";
        mCircleCommentPanelView.clearTextAndResources();
        mCircleCommentPanelView.hide();
    }

    private void showCommentWindow(String id, String userId, String hintContent) {
        // An empty hint keeps whatever hint the window showed before.
        if (!TextUtils.isEmpty(hintContent)) {
            mSingleCommentWindowView.setHint(hintContent);
        }
        mEvaluationId = id;
        mEvaUserId = userId;
        mSingleCommentWindowView.focusAndShowKeyboard();
    }

    private void showOperate() {
        // The operations menu does nothing until detail has loaded.
        if (mPostInfoDetail == null) {
            return;
        }

        // The menu is anchored to the action bar's right image and can open the ban popup through
        // mBanHelper.
        CircleItemMoreOperatorHelper operatorHelper = new CircleItemMoreOperatorHelper(mPostInfoDetail, mPostInfo, mTitleRightImageView, this, null);
        operatorHelper.showOperateMenu(mBanHelper);
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        mXRecyclerView.scrollToTop();
    }

    @Override
    public void onClick(View v) {
        // The title's left image closes the screen and the right image opens the operations menu.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            showOperate();
        }
    }

    @Override
    public void onLoading() {
        // Shows a blocking loading dialog with an applying message until onComplete dismisses it.
        displayLoadingDlg("申请中...");
    }

    @Override
    public void onComplete() {
        dismissLoadingDlg();
    }
}
