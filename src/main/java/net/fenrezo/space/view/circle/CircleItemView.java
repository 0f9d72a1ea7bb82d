/*
 * Base card for one post in a circle feed. It inflates a shared frame of title, text, a content
 * slot, like bar, comment preview, top marker and review notice. Subclasses put their own view
 * into the content slot from initContentView. bindData fills the parts in a fixed order, then sets
 * visibility from the post's top flag, review status and space type. setCanViewPariseUser and
 * setFreeJumpSource only take effect if called before bindData.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.CircleLimitHelper;

public class CircleItemView extends LinearLayout {
    //头部
    private CircleTittleView mCircleTittleView;

    //内容容器
    public FrameLayout mContentContainer;

    //点赞评论
    protected CircleLikeEvaluationView mCircleLikeEvaluationView;

    //置顶
    protected View mViewTop;

    //评论
    protected CircleCommentItemView circleCommentItemView;

    //展开按钮
    protected MoreOrLessLayout moreOrLessLayout;

    //底部分割线
    private View mBottomDivider;
    private CircleContentCheckTipsView mCheckTipsView;

    public CircleItemView(Context context) {
        this(context, null, 0);
    }

    public CircleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initContentView is called from here, so a subclass override runs before that subclass's
        // constructor body and field initializers.
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.circle_view, this);
        setOrientation(VERTICAL);

        circleCommentItemView = (CircleCommentItemView) findViewById(R.id.civ_circle_comment);
        moreOrLessLayout = (MoreOrLessLayout) findViewById(R.id.mol_circle);
        mContentContainer = (FrameLayout) findViewById(R.id.fl_circle_contain);
        mCircleLikeEvaluationView = (CircleLikeEvaluationView) findViewById(R.id.cle_circle);
        mCircleTittleView = (CircleTittleView) findViewById(R.id.ctv_tittle);

        mBottomDivider = findViewById(R.id.bottom_divider_circle_item);
        mViewTop = findViewById(R.id.iv_space_top);
        mCheckTipsView = (CircleContentCheckTipsView) findViewById(R.id.view_circle_checkTips);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_white_f2f2f2));

        //初始化内容区view
        initContentView();
    }

    /**
     * 初始化内容区的类型view,不同类型添加不同 view
     */
    public void initContentView() {
    }

    public void bindData(RE_PostDetail.PostDetailBean detailBean, boolean isSelf, boolean isCompact, String source, String className) {
        //头部
        mCircleTittleView.setFreeJumpSource(mFreeJumpSource);
        mCircleTittleView.bindData(detailBean, isSelf, isCompact, source, className);
        //内容区
        initContent(isSelf, detailBean);
        //点赞评论
        mCircleLikeEvaluationView.bindData(detailBean, mCanViewPariseUser == null ? isSelf : mCanViewPariseUser, detailBean.getUserName());
        //评论
        initComment(isSelf, detailBean);


        mBottomDivider.setVisibility(isSelf ? GONE : VISIBLE);

        // The top marker is reset first and shown only on other people's posts whose top flag is
        // one.
        mViewTop.setVisibility(GONE);
        if (!isSelf && detailBean.getPostInfo() != null && CommonUtil.isOne(detailBean.getPostInfo().getTop())) {
            mViewTop.setVisibility(VISIBLE);
        }

        if (detailBean.getPostInfo() == null) {
            return;
        }

        //非活动类型 并且 审核状态不能通过，展示审核提示view
        if (!(this instanceof CircleActivityView) && !CircleContentCheckTipsView.isCheckOk(detailBean.getPostInfo().illegalStatus)) {
            // Activity cards never get the review notice. For other cards, a failed review check
            // hides the content slot and text, then shows the notice with user id, post id, the
            // constant 1 and the status.
            mContentContainer.setVisibility(GONE);
            moreOrLessLayout.setVisibility(GONE);
            mCheckTipsView.setVisibility(VISIBLE);

            mCheckTipsView.bindData(detailBean.getUserId(),
                    detailBean.getPostInfo().getPostId(),
                    1,
                    detailBean.getPostInfo().illegalStatus);
        } else {
            // The text block keeps the visibility initContent gave it.
            mContentContainer.setVisibility(VISIBLE);
            mCheckTipsView.setVisibility(GONE);
        }

        //按空间类型限制时 去掉点赞评论
        if ( CircleLimitHelper.limitCommentSpaceSchoolOutside( detailBean.getPostInfo().getSpaceTypeEnum()) ){
            // For a limited space type, both the like bar and the comment preview are hidden. The
            // else branch restores only the like bar and leaves the comment preview as initComment
            // set it.
            mCircleLikeEvaluationView.setVisibility(View.GONE);
            circleCommentItemView.setVisibility(View.GONE);
        } else {
            mCircleLikeEvaluationView.setVisibility(View.VISIBLE);
        }


    }

    public CircleTittleView getCircleTittleView() {
        return mCircleTittleView;
    }

    protected void initComment(boolean isSelf, final RE_PostDetail.PostDetailBean detailBean) {
        final RE_PostDetail.PostDetailBean.PostInfoBean postInfo = detailBean.getPostInfo();
        if (isSelf) {
            circleCommentItemView.setVisibility(GONE);
        } else {
            if (!CommonUtil.isEmpty(postInfo.getEvaluation())) {
                circleCommentItemView.setVisibility(VISIBLE);
                // Only the first evaluation is previewed. Tapping it opens the post detail with
                // this same bean.
                circleCommentItemView.bindData(postInfo.getEvaluation().get(0), false);
                circleCommentItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到详情
                        CircleNewDetailActivity.show(UIUtils.getActivity(CircleItemView.this), detailBean);
                    }
                });

                //只显示前三条
                if (postInfo.getEvaluation().size() > 3) {
                    // Trims the model itself, so anything that reads this bean later sees at most
                    // three evaluations; five become the first three. The copy is needed because
                    // subList returns only a view of the old list.
                    postInfo.setEvaluation(new ArrayList<>(postInfo.getEvaluation().subList(0, 3)));
                }
            } else {
                circleCommentItemView.setVisibility(GONE);
            }
        }
    }

    protected void initContent(boolean isSelf, RE_PostDetail.PostDetailBean detailBean) {
        RE_PostDetail.PostDetailBean.PostInfoBean postInfo = detailBean.getPostInfo();
        // Text is hidden when it is empty or when the post type is "6". Otherwise the author's own
        // posts show every line, and other posts fold to three.
        if (TextUtils.isEmpty(postInfo.getTextContent()) || "6".equals(postInfo.getPostType())) {
            moreOrLessLayout.setVisibility(GONE);
        } else {
            moreOrLessLayout.setVisibility(VISIBLE);
            if (isSelf) {
                moreOrLessLayout.setMaxLines(Integer.MAX_VALUE);
            } else {
                moreOrLessLayout.setMaxLines(3);
            }
            moreOrLessLayout.bindData(postInfo.getTextContent());
        }
    }

    /**
     * Null means not set, which makes bindData fall back to isSelf.
     */
    private Boolean mCanViewPariseUser = null;

    public void setCanViewPariseUser(boolean canViewPariseUser) {
        this.mCanViewPariseUser = canViewPariseUser;
    }

    public void setCircleTitleOperateAction(CircleTittleView.IOperateAction action) {
        mCircleTittleView.setIOperateAction(action);
    }

    private boolean mFreeJumpSource;

    public void setFreeJumpSource(boolean freeJumpSource) {
        mFreeJumpSource = freeJumpSource;
    }

    /**
     * 实现停止播放音频的一些特定的view
     */
    public void stopPlay() {
        // Only children that are CircleImageVideoView instances are asked to stop; other children
        // are skipped.
        for (int i = 0; i < mContentContainer.getChildCount(); i++) {
            View childView = mContentContainer.getChildAt(i);
            if (childView instanceof CircleImageVideoView) {
                ((CircleImageVideoView) childView).stopPlay();
            }
        }
    }
}
