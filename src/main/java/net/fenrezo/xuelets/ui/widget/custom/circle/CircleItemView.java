/*
 * Renders one post card from a post-detail bean, and can be re-bound on the same instance.
 * bindData first picks a single content child for the container by post-type code (image/video,
 * vote, share or activity view), clearing the container in every branch. It then fills the header,
 * the collapsible text block, the like/evaluation bar and one preview comment. The isDetail flag
 * switches between full detail presentation and the shorter list form. One LayoutParams field is
 * shared by several branches, and each branch sets its margins before use.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;
import net.fenrezo.xuelets.ui.widget.custom.MoreOrLessLayout;

public class CircleItemView extends LinearLayout {

    @BindView(R.id.civ_circle_comment)
    CircleCommentItemView circleCommentItemView;
    @BindView(R.id.mol_circle)
    MoreOrLessLayout moreOrLessLayout;
    @BindView(R.id.fl_circle_contain)
    ViewGroup mContentContainer;
    @BindView(R.id.cle_circle)
    CircleLikeEvaluationView mCircleLikeEvaluationView;
    @BindView(R.id.ctv_tittle)
    CircleTittleView mCircleTittleView;
    /**
     * Twelve dp converted to pixels once in initView; used for the shared content margins.
     */
    private int margin;

    public CircleItemView(Context context) {
        this(context, null);
    }

    public CircleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.circle_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Binding must follow inflate, because the bound views only exist once circle_view has
        // been inflated into this layout.
        ButterKnife.bind(this);
        margin = DisplayUtil.dip2px(12f);
    }

    /**
     * Shared by the vote, share and non-detail activity branches; each of them calls setMargins
     * first, so the margins always match the branch taken.
     */
    FrameLayout.LayoutParams mVoteLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * With type "2" and isAllowEmpty true, no branch matches "2", so control reaches the final
     * else and the container is left empty.
     */
    public void bindData(final RE_PostDetail.PostDetailBean bean, boolean isDetail, boolean hideCount, boolean isAllowEmpty) {
        //第一块，内容部门（“图文”，“视频”，“投票”区）
        if ("1".equals(bean.getPostInfo().getPostType())
                || ("2".equals(bean.getPostInfo().getPostType()) && !isAllowEmpty)) {
            // Every branch clears the container first, so re-binding a reused card never stacks a
            // second content view.
            mContentContainer.removeAllViews();
            CircleImageVideoView imageVideoView = new CircleImageVideoView(getContext());
            imageVideoView.bindData(bean);
            mContentContainer.addView(imageVideoView);
        } else if ("3".equals(bean.getPostInfo().getPostType())) {
            // Vote content gets a top margin; the share branch below uses 0 on top, so it sits
            // flush under the text.
            mVoteLayoutParams.setMargins(margin, margin, margin, 0);
            mContentContainer.removeAllViews();
            CircleVoteView voteView = new CircleVoteView(getContext());
            voteView.bindData(bean);
            mContentContainer.addView(voteView, mVoteLayoutParams);

        } else if ("5".equals(bean.getPostInfo().getPostType()) || "4".equals(bean.getPostInfo().getPostType())) {
            mVoteLayoutParams.setMargins(margin, 0, margin, 0);
            mContentContainer.removeAllViews();
            CircleShareView shareView = new CircleShareView(getContext());
            shareView.bindData(bean);
            mContentContainer.addView(shareView, mVoteLayoutParams);
        } else if ("6".equals(bean.getPostInfo().getPostType())) {
            mContentContainer.removeAllViews();
            CircleActivityView activityView = new CircleActivityView(getContext());
            // In detail mode the activity view is added with the container's default params, so it
            // gets no side or top margin.
            if (!isDetail) {
                mVoteLayoutParams.setMargins(margin, margin, margin, 0);
                mContentContainer.addView(activityView, mVoteLayoutParams);
            } else {
                mContentContainer.addView(activityView);
            }
            activityView.bindData(bean, isDetail);
        } else {
            mContentContainer.removeAllViews();
        }
        //头部和其他
        mCircleTittleView.bindData(bean, isDetail, hideCount);
        // The text block is hidden for an empty text and always for type "6", even when text is
        // present.
        if (TextUtils.isEmpty(bean.getPostInfo().getTextContent()) || "6".equals(bean.getPostInfo().getPostType())) {
            moreOrLessLayout.setVisibility(GONE);
        } else {
            moreOrLessLayout.setVisibility(VISIBLE);
            if (isDetail) {
                // Detail mode shows the whole text; list mode limits it to three lines.
                moreOrLessLayout.setMaxLines(Integer.MAX_VALUE);
            } else {
                moreOrLessLayout.setMaxLines(3);
            }
            moreOrLessLayout.bindData(bean.getPostInfo().getTextContent());
        }

        // Only the exact string "0" hides the bar; null or any other value shows it.
        if ("0".equals(bean.getPostInfo().getAllowEvaluation())) {
            mCircleLikeEvaluationView.setVisibility(GONE);
        } else {
            mCircleLikeEvaluationView.setVisibility(VISIBLE);
            mCircleLikeEvaluationView.bindData(bean, isDetail);
        }

        // The preview comment appears only in list mode and only when the evaluation list is
        // non-empty; it shows the first entry.
        if (isDetail) {
            circleCommentItemView.setVisibility(GONE);
        } else if (!CommonUtil.isEmpty(bean.getPostInfo().getEvaluation())) {
            circleCommentItemView.setVisibility(VISIBLE);
            circleCommentItemView.bindData((M_Evaluation) bean.getPostInfo().getEvaluation().get(0), isDetail);
            // Truncates the model's own list in place, so later readers of the bean also see at
            // most three; e.g. five evaluations become three.
            if (bean.getPostInfo().getEvaluation().size() > 3) {
                ArrayList evaList = new ArrayList(bean.getPostInfo().getEvaluation().subList(0, 3));
                bean.getPostInfo().setEvaluation(evaList);
            }
        } else {
            circleCommentItemView.setVisibility(GONE);
        }
    }
}
