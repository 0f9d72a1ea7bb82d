/*
 * Shows one circle post with its comments: the post header is a CircleItemView added as the list
 * header, comments come from an EvaluationAdapter, and a SingleCommentWindowView at the bottom
 * takes new comments. Post data arrives from intent extras, or only as ids when opened from a
 * notification; initViews binds whatever was passed, then starts a refresh that calls
 * getPostDetail, and load-more calls getMoreEvaluation with mTimeLine as the paging cursor.
 * Comment, praise and delete actions go through CircleUtils with this activity as callback; the
 * handle methods edit mPostInfo in place and updateView rebinds the header and posts a
 * CircleListEvent. RxBus subscriptions made in onCreate are released in onDestroy.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.adapter.EfficientAdapter;
import net.fenrezo.commons.base.XLBaseNotifyActivity;
import net.fenrezo.commons.bean.KeyValuePair;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.ConvertUtil;
import net.fenrezo.commons.tools.common.DisplayUtil;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.core.xUtils.x;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.EvaluationAdapter;
import net.fenrezo.xuelets.ui.interfaces.IAction;
import net.fenrezo.xuelets.ui.interfaces.IComment;
import net.fenrezo.xuelets.ui.model.circle.IconBean;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;
import net.fenrezo.xuelets.ui.model.re.RE_GetMoreEvaluation;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.SingleCommentWindowView;
import net.fenrezo.xuelets.ui.widget.custom.circle.CircleItemView;
import net.fenrezo.xuelets.ui.widget.event.ActRefreshEvent;
import net.fenrezo.xuelets.ui.widget.event.CircleEvent;
import net.fenrezo.xuelets.ui.widget.event.CircleListEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.CircleUtils;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

import rx.Observable;

public class CircleNewDetailActivity extends XLBaseNotifyActivity implements XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, IAction, IComment, LoadingIndicatorView.IListener {
    /**
     * Key of the only drop-down menu entry; onMenuClick ignores the key it receives, so picking
     * the entry always deletes the post.
     */
    public static final String CMD_DELETE_POST = "CircleNewDetailActivity.POST";
    /**
     * Bottom margin in pixels reserved under the list for the comment bar;
     * changeRecyclerViewMarginBottom toggles only between 0 and this value.
     */
    private static final int BOTTOM_MARGIN = DisplayUtil.dip2px(50.0F);

    @BindView(R.id.xrc_circle_detail)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.liv_circle_detail)
    LoadingIndicatorView mLoadingIndicatorView;
    @BindView(R.id.rl_circle_comment)
    SingleCommentWindowView mSingleCommentWindowView;
    @BindView(R.id.xl_circle_bar)
    XLActionbarLayout actionBar;


    private EvaluationAdapter mEvaluationAdapter;

    /**
     * Paging cursor: the create time of the last comment in the adapter, or "0" after a refresh
     * starts or once the last comment is deleted.
     */
    private String mTimeLine = "0";
    /**
     * First handed to the adapter, then reassigned to lists from extras or responses, so it does
     * not track the adapter's content; read the adapter instead.
     */
    private List<M_Evaluation> mEvaluations = new ArrayList<>();

    private String postId;
    private String schoolId;

    private CircleItemView mCircleItemView;

    private Observable<CircleEvent> observable;
    private Observable<CircleListEvent> observableList;
    /**
     * Reply target set by showCommentWindow and emptied after doCommand sends the comment.
     */
    private String mEvaluationId;
    private String mEvaUserId;
    private M_Evaluation mCurrentEvaluationObj;
    /**
     * Set by showComment; also decides whether item taps open the popup and whether its reply
     * option is shown.
     */
    private boolean canReply;
    private PopupWindow mPopupWindow;
    private int mCircleType;
    /**
     * Stays true unless the extras carry "hasJoin" as false; showComment requires it to show the
     * comment bar.
     */
    private boolean hasJoin = true;
    private ImageView mTitleRightImageView;
    public RE_PostDetail.PostDetailBean mPostInfoDetail;
    public RE_PostDetail.PostDetailBean.PostInfoBean mPostInfo;
    private boolean isActDetail;

    /**
     * True for a pull-to-refresh, false for load-more; getMoreEvaluation uses it to pick which
     * loading state of the list to end.
     */
    private boolean isNew;

    /**
     * Reads mCurrentEvaluationObj when it runs, not when it is posted, so the most recently tapped
     * comment is the one shown.
     */
    private Runnable mShowPopWindowRunnable = new Runnable() {
        @Override
        public void run() {
            showCircleDialog(mCurrentEvaluationObj, CircleNewDetailActivity.this);
        }
    };

    @Override
    protected void initParams() {
        super.initParams();
        // A notification gives only ids, leaving mPostInfoDetail null, so initViews binds nothing
        // locally and the post appears only after the refresh returns.
        if (mIsFromNotification) {
            //若是通知中心消息，则直接取出post_id 与 schoolId
            postId = getNotifyId();
            schoolId = getNotifySchoolId();
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.mPostInfoDetail = (RE_PostDetail.PostDetailBean) extras.getSerializable("data");
                if (mPostInfoDetail != null) {
                    this.mPostInfo = mPostInfoDetail.getPostInfo();
                    this.postId = mPostInfo.getPostId();
                    this.schoolId = mPostInfo.getSchoolId();
                }
                // Both defaults apply when a key is absent: hasJoin true, and mCircleType 0, which
                // never matches the 2 tested in showComment.
                hasJoin = extras.getBoolean("hasJoin", true);
                mCircleType = extras.getInt("circle_type");
            }
        }
    }

    @OnClick
    public void showDeletePop() {
        final List<KeyValuePair> list = new ArrayList<>(1);
        list.clear();
        list.add(new KeyValuePair(CMD_DELETE_POST, "删除信息"));
        // Anchored to the title's right image, which is visible only when the post's isDelete flag
        // is one.
        PopWindowUtils.showDropDownWindowMenuOption(this, mTitleRightImageView, list, new PopWindowUtils.IMenuOptionListener() {
            @Override
            public void onMenuClick(String title, String key) {
                CircleUtils.deleteCircle(CircleNewDetailActivity.this, postId, schoolId, CircleNewDetailActivity.this);
            }
        });
    }

    @Override
    protected void initViews() {
        // Registers this activity, a LoadingIndicatorView.IListener, together with the list, so a
        // retry from the error state reaches onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);

        mCircleItemView = new CircleItemView(this);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.addHeaderView(mCircleItemView);

        // setNotifyOnChange(false) keeps adapter edits from refreshing the list, so every add,
        // remove or clear below is followed by an explicit notifyDataSetChanged.
        mEvaluationAdapter = new EvaluationAdapter(mEvaluations, postId);
        mEvaluationAdapter.setNotifyOnChange(false);
        mXRecyclerView.setAdapter(mEvaluationAdapter);
        mSingleCommentWindowView.setAction(this);
        mSingleCommentWindowView.clearFocus();
        mEvaluationAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_Evaluation>() {
            @Override
            public void onItemClick(EfficientAdapter<M_Evaluation> efficientAdapter, View view, M_Evaluation m_evaluation, int position) {
                mCurrentEvaluationObj = m_evaluation;
                // The popup opens only when it would show an option: the comment can be deleted,
                // replying is allowed, or its praise count is above zero.
                if (CommonUtil.isNotZero(mCurrentEvaluationObj.getCanDelete())
                        || canReply
                        || ConvertUtil.toIntForServer(mCurrentEvaluationObj.getPraiseCount()) > 0) {
                    // Removing before reposting means taps within 300 ms collapse into one popup,
                    // for the last comment tapped.
                    x.task().removeCallbacks(mShowPopWindowRunnable);
                    x.task().postDelayed(mShowPopWindowRunnable, 300);
                }
            }
        });

        mXRecyclerView.setRefreshListener(this);
        mXRecyclerView.setLoadMoreListener(this);

        mTitleRightImageView = actionBar.getTitleRightImageView();
        mTitleRightImageView.setVisibility(View.GONE);
        if (mPostInfoDetail != null) {
            // A range of "4" sets isActDetail, which every later bindData call reuses.
            isActDetail = mPostInfoDetail.getPostInfo().getRange().equals("4");
            mCircleItemView.bindData(mPostInfoDetail, true, isActDetail, false);
            if (CommonUtil.isOne(mPostInfoDetail.getPostInfo().getIsDelete())) {
                mTitleRightImageView.setVisibility(View.VISIBLE);
            }
            // Example: extras carry comments with create times t1, t2, t3 in that order; the
            // adapter gets all three and mTimeLine becomes t3, so load-more continues after the
            // last one.
            if (!CommonUtil.isEmpty(mPostInfo.getEvaluation())) {
                mEvaluations = mPostInfo.getEvaluation();
                mTimeLine = mEvaluations.get(mEvaluations.size() - 1).getCreateTime();
                mEvaluationAdapter.addAll(mEvaluations);
                mEvaluationAdapter.notifyDataSetChanged();
            }
            showComment();
        }

        // Runs even when extras already filled the screen, so the post is reloaded from the server
        // and replaces the passed data.
        mXRecyclerView.refresh();
    }

    //圈子详情信息
    private void getPostDetail(String postId, String schoolId) {
        Api.ready().getPostDetail(postId, schoolId, new ReqCallBack<RE_PostDetail>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mXRecyclerView.refreshComplete();
                mSingleCommentWindowView.setVisibility(View.GONE);
                // Failure hides the comment bar and switches to the error state; the user retries
                // through onErrorReLoadData.
                mLoadingIndicatorView.error();
                showToast(TextUtils.isEmpty(errorMsg) ? "加载失败" : errorMsg);
            }

            @Override
            public void onReqSuccess(RE_PostDetail result) {
                // A null result shows the empty state and leaves the current comments in the
                // adapter.
                if (result == null) {
                    mXRecyclerView.refreshComplete();
                    mLoadingIndicatorView.empty();
                } else {
                    mPostInfoDetail = result.getPostDetail();
                    mPostInfo = mPostInfoDetail.getPostInfo();
                    isActDetail = mPostInfoDetail.getPostInfo().getRange().equals("4");
                    mCircleItemView.bindData(mPostInfoDetail, true, isActDetail, false);
                    mXRecyclerView.refreshComplete();
                    mLoadingIndicatorView.success();

                    // Clear and addAll replace the whole comment list; when the new list is empty,
                    // mTimeLine keeps its earlier value, which onRefresh has already reset to "0".
                    mEvaluationAdapter.clear();
                    if (!CommonUtil.isEmpty(mPostInfoDetail.getPostInfo().getEvaluation())) {
                        mEvaluationAdapter.addAll(mPostInfoDetail.getPostInfo().getEvaluation());
                        mTimeLine = mEvaluationAdapter.get(mEvaluationAdapter.size() - 1).getCreateTime();
                    }
                    boolean isDelete = CommonUtil.isOne(mPostInfoDetail.getPostInfo().getIsDelete());
                    mTitleRightImageView.setVisibility(isDelete ? View.VISIBLE : View.GONE);
                    // Writes the adapter's list back into the post, so header rebinding and later
                    // bus events see the same comments as the list.
                    mPostInfo.setEvaluation(mEvaluationAdapter.getObjects());
                    mEvaluationAdapter.notifyDataSetChanged();
                    // Recomputes canReply from the fresh post, which also sets the bar's
                    // visibility and the list margin.
                    showComment();
                }
            }
        });
    }

    //评论
    private void getMoreEvaluation(String timeline, String postId, String schoolId) {
        Api.ready().getMoreEvaluation(timeline, postId, schoolId, new ReqCallBack<RE_GetMoreEvaluation>() {
            @Override
            public void onReqFailed(String errorMsg) {
                if (isNew) {
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.loadMoreComplete();
                }

                mSingleCommentWindowView.setVisibility(View.GONE);
                mLoadingIndicatorView.error();
                showToast(TextUtils.isEmpty(errorMsg) ? "数据加载失败" : errorMsg);
            }

            @Override
            public void onReqSuccess(RE_GetMoreEvaluation result) {
                mLoadingIndicatorView.success();
                // Example: a page whose last comment has create time T is appended and mTimeLine
                // becomes T, so the next onLoadMore passes T.
                mEvaluations = result.getEvaluationList();
                if (!CommonUtil.isEmpty(mEvaluations)) {
                    mXRecyclerView.loadMoreComplete();
                    mEvaluationAdapter.addAll(mEvaluations);
                    mTimeLine = mEvaluationAdapter.get(mEvaluationAdapter.size() - 1).getCreateTime();
                    mEvaluationAdapter.notifyDataSetChanged();
                } else {
                    //没有数据了
                    if (isNew) {
                        mXRecyclerView.refreshComplete();
                    } else {
                        mXRecyclerView.noMoreLoading();
                        mXRecyclerView.loadMoreComplete();
                    }
                }
                // Keeps the post's comment list equal to the adapter's after every successful
                // page, even an empty one.
                mPostInfo.setEvaluation(mEvaluationAdapter.getObjects());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_circle_detail);
        setStatusBarColor();
        registerObservable();
    }

    private void registerObservable() {
        // Registered under the class name; onDestroy unregisters with the same key and this same
        // observable.
        observable = RxBusManager.getInstance().register(CircleEvent.class.getName(), CircleEvent.class);
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<CircleEvent>() {
                    @Override
                    public void call(CircleEvent circleEvent) {
                        // Any CircleEvent rebinds the header from the current post and
                        // rebroadcasts it as an update.
                        updateView();
                    }
                });
        observableList = RxBusManager.getInstance().register(CircleListEvent.class.getName(), CircleListEvent.class);
        observableList.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<CircleListEvent>() {
                    @Override
                    public void call(CircleListEvent circleListEvent) {
                        // A delete event with circle type 4 closes this screen; handleDeleteCircle
                        // posts TYPE_DELETE itself and then finishes anyway.
                        if (circleListEvent.getType() == CircleListEvent.TYPE_DELETE && circleListEvent.getCircleType() == 4) {
                            finish();
                        } else if (circleListEvent.getType() == CircleListEvent.ACT_REFRESH) {
                            // The header's context is this activity, so this skips rebinding views
                            // of a screen that is closing.
                            if (((Activity) mCircleItemView.getContext()).isFinishing()) {
                                return;
                            }
                            // mPostInfoDetail is replaced, and mPostInfo follows it when the new
                            // detail is present.
                            mPostInfoDetail = circleListEvent.getPostDetailBean();
                            if (mPostInfoDetail != null) {
                                mPostInfo = mPostInfoDetail.getPostInfo();
                                // Reuses the current isActDetail rather than recomputing it from
                                // the new detail's range.
                                mCircleItemView.bindData(mPostInfoDetail, true, isActDetail, true);
                            }
                        }
                    }
                });
    }

    /**
     * Dismisses any earlier popup first, and returns early if the screen is finishing, no comment
     * was tapped, or the content view is missing.
     */
    private void showCircleDialog(final M_Evaluation evaluation, final IComment iComment) {
        if (isFinishing()) {
            return;
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (evaluation == null) {
            return;
        }
        View parentView = findViewById(android.R.id.content);
        if (parentView == null) {
            return;
        }
        UIUtils.hideSoftKeyboard(this);
        PopWindowUtils.showPopupWindow(this, parentView, R.layout.circle_dialog_oprate_list, Gravity.BOTTOM, new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(View rootView, final PopupWindow popupWindow) {
                // Stored so the next showCircleDialog can dismiss this popup before opening
                // another.
                CircleNewDetailActivity.this.mPopupWindow = popupWindow;
                final TextView praiseView = (TextView) rootView.findViewById(R.id.tv_circle_praise);
                final TextView deleteView = (TextView) rootView.findViewById(R.id.tv_circle_delete);
                final TextView replyView = (TextView) rootView.findViewById(R.id.tv_circle_reply);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_circle_reply:
                                showCommentWindow(evaluation.getCommentId(), evaluation.getUserId(), "回复" + evaluation.getUserName());
                                break;
                            case R.id.tv_circle_praise:
                                CircleUtils.praiseUser(CircleNewDetailActivity.this, postId, evaluation.getSchoolId(), evaluation.getCommentId(), null, false);
                                break;
                            case R.id.tv_circle_delete:
                                CircleUtils.deleteComment(CircleNewDetailActivity.this, evaluation, iComment);
                                break;
                        }
                        // Every click that reaches this listener, including cancel and taps on the
                        // popup background, closes the popup after its action.
                        popupWindow.dismiss();
                    }
                };
                // Each option is shown and wired only when allowed: delete by the comment's
                // canDelete, praise by a praise count above zero, reply by canReply.
                if (CommonUtil.isNotZero(evaluation.getCanDelete())) {
                    deleteView.setOnClickListener(listener);
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }
                if (CommonUtil.moreThanZero(evaluation.getPraiseCount())) {
                    praiseView.setOnClickListener(listener);
                    praiseView.setVisibility(View.VISIBLE);
                } else {
                    praiseView.setVisibility(View.GONE);
                }
                if (canReply) {
                    replyView.setOnClickListener(listener);
                    replyView.setVisibility(View.VISIBLE);
                } else {
                    replyView.setVisibility(View.GONE);
                }
                rootView.findViewById(R.id.tv_circle_reply).setOnClickListener(listener);
                rootView.findViewById(R.id.tv_circle_cancel).setOnClickListener(listener);
                rootView.setOnClickListener(listener);
            }
        });
    }

    /**
     * mPostInfo must already be set; the bar appears only when the post allows comments, the user
     * is not a parent viewing circle type 2, hasJoin is true, and isEvaByLoginUser holds.
     */
    private void showComment() {
        if (CommonUtil.isNotZero(mPostInfo.getAllowEvaluation()) && !(XLLoginHelper.getInstance().isParent() && mCircleType == 2) && hasJoin &&
                mPostInfo.isEvaByLoginUser()) {
            mSingleCommentWindowView.setVisibility(View.VISIBLE);
            canReply = true;
        } else {
            mSingleCommentWindowView.setVisibility(View.GONE);
            canReply = false;
        }
        changeRecyclerViewMarginBottom(canReply);
    }

    private void showCommentWindow(String id, String userId, String hint) {
        // An empty hint keeps the bar's previous hint text.
        if (!TextUtils.isEmpty(hint)) {
            mSingleCommentWindowView.setHint(hint);
        }
        mEvaluationId = id;
        mEvaUserId = userId;
        // The stored ids are sent with the next comment by doCommand.
        mSingleCommentWindowView.focusDelay();
    }

    private void updateView() {
        if (!isFinishing()) {
            // The header is rebound only while the screen is alive, but the update event is posted
            // even when it is finishing.
            mCircleItemView.bindData(mPostInfoDetail, true, isActDetail, true);
        }
        RxBusManager.getInstance().post(new CircleListEvent(postId, mPostInfoDetail, CircleListEvent.TYPE_UPDATE, ConvertUtil.toIntForServer(mPostInfo.getRange())));
    }

    /**
     * Changes the margin only from the opposite state: with showComment true, margin 0 becomes
     * BOTTOM_MARGIN and BOTTOM_MARGIN stays; any other margin is left untouched in both
     * directions.
     */
    void changeRecyclerViewMarginBottom(boolean showComment) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mXRecyclerView.getLayoutParams();
        if (layoutParams == null) {
            // With no layout params yet, a full-width, wrap-height FrameLayout set is created and
            // then only applied if the margin changes.
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        if (showComment) {
            if (layoutParams.bottomMargin != 0) {
                return;
            }
            layoutParams.bottomMargin = BOTTOM_MARGIN;
            mXRecyclerView.setLayoutParams(layoutParams);

        } else {
            if (layoutParams.bottomMargin != BOTTOM_MARGIN) {
                return;
            }
            layoutParams.bottomMargin = 0;
            mXRecyclerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void doCommand(String type, Object data) {
        // Sends the trimmed text with the reply target picked through showCommentWindow, if any,
        // and this activity as the callback for the result.
        CircleUtils.commentCircle(this, data.toString().trim(), postId, schoolId, "2", mEvaluationId, mEvaUserId, this);
        UIUtils.hideSoftKeyboard(this);
        // The target is emptied so the next comment goes to the post unless a reply is chosen
        // again.
        mEvaluationId = "";
        mEvaUserId = "";
        mSingleCommentWindowView.clearText();
    }

    @Override
    public void handleComment(M_Evaluation evaluation) {
        // The new comment goes on top; mTimeLine changes only if the list was empty, since then
        // the new comment is also the last one.
        mEvaluationAdapter.add(0, evaluation);
        mTimeLine = mEvaluationAdapter.get(mEvaluationAdapter.size() - 1).getCreateTime();
        mEvaluationAdapter.notifyDataSetChanged();
        //添加一条评论的话，要将头像加到头部
        IconBean iconBean = new IconBean();
        iconBean.setIcon(evaluation.getUserHead());
        List<IconBean> evaUsers = mPostInfo.getEvaUsers();
        if (evaUsers == null) {
            evaUsers = new ArrayList<>();
            mPostInfo.setEvaUsers(evaUsers);
        }
        // contains relies on IconBean equality, and this bean carries only the avatar, so an
        // existing avatar for the same user is not added twice.
        if (!evaUsers.contains(iconBean)) {
            mPostInfo.getEvaUsers().add(0, iconBean);
        }

        mPostInfo.setEvaluation(mEvaluationAdapter.getObjects());
        // The count is a string: "5" is parsed, incremented and stored back as "6".
        mPostInfo.setEvaCount(ConvertUtil.toIntForServer(mPostInfo.getEvaCount()) + 1 + "");
        updateView();
    }

    @Override
    public void handleDeleteCircle() {
        // Announces the deletion with the post's range, sends an ActRefreshEvent, then closes this
        // screen.
        RxBusManager.getInstance().post(new CircleListEvent(postId, mPostInfoDetail, CircleListEvent.TYPE_DELETE, ConvertUtil.toIntForServer(mPostInfo.getRange())));
        RxBusManager.getInstance().post(new ActRefreshEvent(1007));
        finish();
    }


    @Override
    public void handleDeleteComment(M_Evaluation evaluation) {
        mEvaluationAdapter.remove(evaluation);
        mEvaluationAdapter.notifyDataSetChanged();
        mPostInfo.setEvaluation(mEvaluationAdapter.getObjects());
        // Example: deleting the only comment leaves size 0, so the cursor goes back to "0".
        if (mEvaluationAdapter.size() >= 1) {
            mTimeLine = mEvaluationAdapter.get(mEvaluationAdapter.size() - 1).getCreateTime();
        } else {
            mTimeLine = "0";//重置时间线
        }
        // Example: a count of "3" becomes "2".
        mPostInfo.setEvaCount(ConvertUtil.toIntForServer(mPostInfo.getEvaCount()) - 1 + "");
        boolean stillCommented = true;
        // stillCommented turns false as soon as a remaining comment has the deleted comment's user
        // id; only when none does is that user's avatar removed from the header.
        for (M_Evaluation m_evaluation : mPostInfo.getEvaluation()) {
            if (m_evaluation.getUserId().equals(evaluation.getUserId())) {
                stillCommented = false;
                break;
            }
        }
        //删除评论者
        if (!CommonUtil.isEmpty(mPostInfo.getEvaUsers()) && stillCommented) {
            for (IconBean iconBean : mPostInfo.getEvaUsers()) {
                // Removes the first avatar matching the deleted comment's user head and breaks at
                // once, so the loop never continues over the changed list.
                if (iconBean.getIcon().equals(evaluation.getUserHead())) {
                    mPostInfo.getEvaUsers().remove(iconBean);
                    break;
                }
            }
        }
        updateView();
    }

    @Override
    protected void onDestroy() {
        // Drops a popup still waiting in the delay, so it cannot open after the screen is
        // destroyed.
        x.task().removeCallbacks(mShowPopWindowRunnable);
        RxBusManager.getInstance().unregister(CircleEvent.class.getName(), observable);
        RxBusManager.getInstance().unregister(CircleListEvent.class.getName(), observableList);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the left title image is handled, and it just closes the screen.
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the error state: shows loading and reloads the post; unlike onRefresh,
        // mTimeLine is not reset here.
        mLoadingIndicatorView.loading();
        getPostDetail(postId, schoolId);
    }

    @Override
    public void onLoadMore() {
        isNew = false;
        // Asks for the page after the current cursor, the create time of the last loaded comment.
        getMoreEvaluation(mTimeLine, postId, schoolId);
    }

    @Override
    public void onRefresh() {
        isNew = true;
        // The cursor is reset before the reload, so paging restarts from the first comment the
        // server returns.
        mTimeLine = "0";
        getPostDetail(postId, schoolId);
    }
}
