/*
 * Shows a post's like button and count, its evaluation count and up to three overlapping evaluator
 * avatars. bindData stores the post info, and both onClick and submitLike read it later, so a bind
 * must come first. submitLike is called back by LikeTextView. It sends a praise or cancel request:
 * on failure it puts the button back to its old state, and on success it writes the new state into
 * the bean and posts it on the RxBus.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.IconBean;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.ui.widget.event.CircleEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.CircleUtils;

public class CircleLikeEvaluationView extends RelativeLayout implements View.OnClickListener, LikeTextView.IListener {

    @BindView(R.id.ltv_circle_number)
    LikeTextView likeTextView;
    /**
     * Null until bindData runs; both click paths dereference it.
     */
    private RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean;

    public CircleLikeEvaluationView(Context context) {
        this(context, null);
    }

    public CircleLikeEvaluationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLikeEvaluationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        ButterKnife.bind(this);
    }

    private void initView(Context context) {
        inflate(context, R.layout.circle_like_evaluation, this);
    }

    public void bindData(RE_PostDetail.PostDetailBean bean, boolean isDetail) {
        postInfoBean = bean.getPostInfo();
        // An empty count leaves whatever text the TextView already had, which matters when the
        // view is reused.
        if (!TextUtils.isEmpty(postInfoBean.getEvaCount())) {
            ((TextView) findViewById(R.id.tv_eva_count)).setText(postInfoBean.getEvaCount());
        }
        LinearLayout headersView = (LinearLayout) findViewById(R.id.ll_circle_headers);
        // Old avatars are removed so re-binding does not append duplicates.
        headersView.removeAllViews();
        if (!isDetail) {
            // List mode binds without a listener argument; detail mode below also passes this view
            // as the extra argument.
            likeTextView.bindData(this, CommonUtil.isNotZero(postInfoBean.getIsPraise()), ConvertUtil.toIntForServer(postInfoBean.getPraiseCount()));
            if (!CommonUtil.isEmpty(bean.getPostInfo().getEvaUsers())) {
                List<IconBean> evaUsers = bean.getPostInfo().getEvaUsers();
                // At most three avatars, each 34dp square; every one after the first has a -12dp
                // left margin, so three avatars span 34+22+22 = 78dp.
                for (int i = 0; i < evaUsers.size() && i < 3; i++) {
                    ImageView imageView = new ImageView(getContext());
                    LinearLayout.LayoutParams headLp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(34), DisplayUtil.dip2px(34));
                    if (i != 0) {
                        headLp.setMargins(DisplayUtil.dip2px(-12), 0, 0, 0);
                    }
                    imageView.setLayoutParams(headLp);
                    ImageManager.bindImage(imageView, evaUsers.get(i).getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                    headersView.addView(imageView);
                }
            }
        } else {
            likeTextView.bindData(this, CommonUtil.isNotZero(postInfoBean.getIsPraise()), ConvertUtil.toIntForServer(postInfoBean.getPraiseCount()), this);
            int pading4 = DisplayUtil.dip2px(4);
            likeTextView.setTextPadding(0, pading4, pading4 * 2, pading4);
            // Avatars are hidden in detail mode.
            headersView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the list of praising users only when CommonUtil.moreThanZero accepts the praise
        // count; the cast requires the hosting context to be an XLBaseActivity.
        if (CommonUtil.moreThanZero(postInfoBean.getPraiseCount())) {
            CircleUtils.praiseUser((XLBaseActivity) getContext(), postInfoBean.getPostId(), postInfoBean.getSchoolId(), "",null, false);
        }
    }

    /**
     * The arguments are the state after the tap. If called with true and 5, a failed request
     * rebinds as not liked with 4; if called with false and 4, it rebinds as liked with 5.
     */
    @Override
    public void submitLike(final boolean isLike, final int likeCount) {
        if (isLike) {
            Api.ready().doPraise(postInfoBean.getPostId(), postInfoBean.getSchoolId(), null, "1", new ReqCallBack<RE_Result>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    // Both callbacks call doneRequest before anything else.
                    likeTextView.doneRequest();
                    // Uses the server's message when one is given, otherwise a fixed retry prompt.
                    if (TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(getContext(), "点赞失败，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    likeTextView.bindData(!isLike, likeCount - 1);
                }

                @Override
                public void onReqSuccess(RE_Result result) {
                    likeTextView.doneRequest();
                    // The count is stored back as a string, and the flag becomes "1" here and "0"
                    // on a successful cancel.
                    postInfoBean.setPraiseCount(likeCount + "");
                    postInfoBean.setIsPraise("1");
                    // Broadcasts the updated bean so subscribers can sync their copy of the post.
                    RxBusManager.getInstance().post(new CircleEvent(postInfoBean));
                }
            });
        } else {
            Api.ready().cancelPraise(postInfoBean.getPostId(), postInfoBean.getSchoolId(), null, "1", new ReqCallBack<RE_Result>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    likeTextView.doneRequest();
                    // The cancel failure always shows a fixed message and ignores errorMsg.
                    Toast.makeText(getContext(), "取消点赞失败", Toast.LENGTH_SHORT).show();
                    likeTextView.bindData(!isLike, likeCount + 1);
                }

                @Override
                public void onReqSuccess(RE_Result result) {
                    likeTextView.doneRequest();
                    postInfoBean.setPraiseCount(likeCount + "");
                    postInfoBean.setIsPraise("0");
                    RxBusManager.getInstance().post(new CircleEvent(postInfoBean));
                }
            });
        }
    }
}
