/*
 * Shows one comment in a circle thread: the author's avatar, name and optional role badge, the
 * comment text in a collapsible layout, and optionally its time and a like control. Liking is
 * optimistic. LikeTextView reports the new state, and this view sends a praise or cancel request
 * through Api. On failure it rebinds the control to the previous state. On success it writes the
 * new count and flag back into the bean, so a later bindData shows them.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class CircleCommentItemView extends LinearLayout {

    @BindView(R.id.iv_comment_head)
    ImageView mHeadImageView;
    @BindView(R.id.tv_comment_time)
    TextView tvTime;
    @BindView(R.id.tv_comment_duty)
    TextView tvDuty;
    @BindView(R.id.ltv_circle)
    LikeTextView mLikeTextView;
    @BindView(R.id.mol_circle_comment)
    MoreOrLessLayout moreOrLessLayout;

    /**
     * Set by casting the constructor's context, so this view can only be created with an
     * XLBaseActivity context; any other context throws ClassCastException.
     */
    private XLBaseActivity mActivity;

    public CircleCommentItemView(Context context) {
        this(context, null);
    }

    public CircleCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.circle_comment_item, this);
        mActivity = (XLBaseActivity) context;
        ButterKnife.bind(this);
    }

    /**
     * When showTimeAndLike is false, both the time and the like control are hidden and no like
     * listener is attached.
     */
    public void bindData(final M_Evaluation bean, boolean showTimeAndLike) {
        // An empty avatar URL skips loading, so the view keeps whatever image it already had.
        if (!TextUtils.isEmpty(bean.getUserHead())) {
            ImageManager.bindImage(mHeadImageView, bean.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
        // The name view is looked up on each call instead of being bound like the other fields.
        TextView tvName = (TextView) findViewById(R.id.tv_comment_name);
        tvName.setText(bean.getUserName());

        String userDesc = bean.getUserDesc();
        // Without a description the badge is hidden entirely and none of the styling below runs.
        if (TextUtils.isEmpty(userDesc)) {
            tvDuty.setVisibility(GONE);
        } else {
            // Each branch sets both background and text color, so rebinding never keeps an earlier
            // badge style. The orange badge with white text is used only when IsNeedStyle is
            // non-zero and the identity is neither student nor parent.
            if (CommonUtil.isNotZero(bean.getIsNeedStyle())) {
                if (XLLoginHelper.getInstance().isStudent(bean.getIdentityId())
                        || XLLoginHelper.getInstance().isParent(bean.getIdentityId())) {
                    tvDuty.setBackgroundResource(0);
                    tvDuty.setTextColor(getResources().getColor(R.color.color757575));
                } else {
                    tvDuty.setBackgroundResource(R.drawable.round_square_orange_ff6d00);
                    tvDuty.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                tvDuty.setBackgroundResource(0);
                tvDuty.setTextColor(getResources().getColor(R.color.color757575));
            }

            tvDuty.setVisibility(VISIBLE);
            // The description is shortened through getStringByteLimit with a limit of 22 before
            // display.
            tvDuty.setText(CommonUtil.getStringByteLimit(userDesc, 22));
        }


        if (showTimeAndLike) {
            tvTime.setVisibility(VISIBLE);
            tvTime.setText(DateTimeUtil.friendlyTime2(bean.getCreateTime()));
            mLikeTextView.setVisibility(VISIBLE);
            mLikeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(final boolean isLike, final int likeCount) {
                    if (isLike) {
                        Api.ready().doPraise(bean.getHostId(), bean.getSchoolId(), bean.getCommentId(),
                                "2", new ReqCallBack<RE_Result>() {
                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        // doneRequest runs first in every callback, before any
                                        // rebind or bean update.
                                        mLikeTextView.doneRequest();
                                        if (TextUtils.isEmpty(errorMsg)) {
                                            Toast.makeText(getContext(), "点赞失败，请重试", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                        }
                                        // Rolls the control back to the state before the tap. The
                                        // bean was never changed, so nothing else needs undoing.
                                        mLikeTextView.bindData(!isLike, likeCount - 1);
                                    }

                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        mLikeTextView.doneRequest();
                                        // The bean is updated only on success, which keeps it in
                                        // line with the server for the next bind.
                                        bean.setPraiseCount(likeCount + "");
                                        bean.setIsEvaPraise("1");
                                    }
                                });
                    } else {
                        Api.ready().cancelPraise(bean.getHostId(), bean.getSchoolId(), bean.getCommentId(),
                                "2", new ReqCallBack<RE_Result>() {
                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        mLikeTextView.doneRequest();
                                        Toast.makeText(getContext(), "取消点赞失败", Toast.LENGTH_SHORT).show();
                                        // Cancelling rolls back the other way: a failed cancel
                                        // reported as false, 4 rebinds as true, 5.
                                        mLikeTextView.bindData(!isLike, likeCount + 1);
                                    }

                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        mLikeTextView.doneRequest();
                                        bean.setPraiseCount(likeCount + "");
                                        bean.setIsEvaPraise("0");
                                    }
                                });
                    }
                }
            }, ("1".equals(bean.getIsEvaPraise())), ConvertUtil.toIntForServer(bean.getPraiseCount()));
        } else {
            tvTime.setVisibility(GONE);
            mLikeTextView.setVisibility(GONE);
        }

        // A non-empty reply target is put in front of the content through a fixed reply format
        // string; otherwise the content is shown as is.
        String evadName = bean.getEvadName();// 回复某人:
        if (TextUtils.isEmpty(evadName)) {
            moreOrLessLayout.bindData(bean.getContent());
        } else {
            moreOrLessLayout.bindData(String.format("回复%s: %s", evadName, bean.getContent()));
        }
    }
}
