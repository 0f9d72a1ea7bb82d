/*
 * Shows a post's comment count, like control and share button, and sends like changes to the
 * server. bindData stores the post model, which the click handler and submitLike later read and
 * update, so it must run before any tap. LikeTextView reports a user toggle through submitLike.
 * The request result then either rolls the control back or writes the new state into the model and
 * posts a CircleEvent so other listeners can refresh.
 */
package net.fenrezo.space.view.circle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.dialog.PraiseUserListDialog;
import net.fenrezo.space.events.CircleEvent;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class CircleLikeEvaluationView extends RelativeLayout implements LikeTextView.IListener, View.OnClickListener {

    private LikeTextView likeTextView;
    private View mIvShare;
    /**
     * Decides whether this view is also passed as the count click listener, which opens the praise
     * user list.
     */
    private boolean mCanViewPariseUser;

    private RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean;

    public CircleLikeEvaluationView(Context context) {
        this(context, null, 0);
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
        View.inflate(context, R.layout.circle_like_evaluation, this);

        likeTextView = (LikeTextView) findViewById(R.id.ltv_circle_number);
        mIvShare = findViewById(R.id.iv_share_evaluation);
    }

    public void bindData(RE_PostDetail.PostDetailBean detailBean, boolean canViewPariseUser, final String userName) {
        this.postInfoBean = detailBean.getPostInfo();
        mCanViewPariseUser = canViewPariseUser;

        // The count label is written only when the server sent a value.
        if (!TextUtils.isEmpty(postInfoBean.getEvaCount())) {
            ((TextView) findViewById(R.id.tv_eva_count)).setText(String.format("%s条评论", postInfoBean.getEvaCount()));
        }
        //点赞
        if (postInfoBean.isPraByLoginUser()) {
            // isPraise counts as liked when it is not zero. The last argument attaches onClick
            // only when praise users may be viewed.
            likeTextView.bindData(this, CommonUtil.isNotZero(postInfoBean.getIsPraise()), ConvertUtil.toIntForServer(postInfoBean.getPraiseCount()), mCanViewPariseUser ? this : null);

            if (mCanViewPariseUser) {
                // Extra padding around the count. For example, 4 dp gives 0, 4, 8 and 4 dp for
                // left, top, right and bottom.
                int padding = DisplayUtil.dip2px(4);
                likeTextView.setTextPadding(0, padding, padding * 2, padding);
            }
        } else {
            // Without like permission, a tap only shows a toast.
            likeTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.shortShow(getContext(), "没有点赞权限");
                }
            });
        }

        //分享
        mIvShare.setVisibility(CommonUtil.isOne(postInfoBean.getIsCanShare()) ? VISIBLE : GONE);
        mIvShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view must sit in an Activity context, otherwise this cast throws.
                Activity activity = (Activity) getContext();
                CircleUtils.shareOffsite(activity, userName, postInfoBean);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The list dialog opens only when the praise count is above zero.
        if (CommonUtil.moreThanZero(postInfoBean.getPraiseCount())) {
            //有赞时才弹出dialog
            new PraiseUserListDialog(getContext(), postInfoBean.getPostId(), "").show();
        }
    }

    @Override
    public void submitLike(final boolean isLike, final int likeCount) {
        // Parents send their role id as the receiver; other roles send null.
        String receiverId = LoginManager.getInstance().isParent()?LoginManager.getInstance().getIdByRole():null;
        Api.ready.doPraise(postInfoBean.getPostId(), postInfoBean.getPostId(), "1",receiverId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        likeTextView.doneRequest();
                        ToastUtil.xToast(errorMsg, "操作失败，请重试");

                        // likeCount is the count after the toggle, so a failure rolls it back. A
                        // failed like from 5 to 6 shows not liked with 5 again, and a failed
                        // unlike from 6 to 5 shows liked with 6.
                        if (isLike) {
                            likeTextView.bindData(false, likeCount - 1);
                        } else {
                            likeTextView.bindData(true, likeCount + 1);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        likeTextView.doneRequest();
                        if (isLike) {
                            postInfoBean.setIsPraise("1");
                        }else {
                            postInfoBean.setIsPraise("0");
                        }

                        likeTextView.bindData(CircleLikeEvaluationView.this, isLike, likeCount, mCanViewPariseUser ? CircleLikeEvaluationView.this : null);
                        // The count is stored as a string, the form the model uses for it.
                        postInfoBean.setPraiseCount(likeCount + "");

                        //发送赞改变通知
                        RxBusManager.getInstance().post(new CircleEvent(postInfoBean));
                    }
                });
    }
}
