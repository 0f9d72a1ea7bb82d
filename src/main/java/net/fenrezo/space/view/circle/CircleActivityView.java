/*
 * Renders an activity-type circle post inside the card that CircleItemView provides.
 * initContentView builds a CircleActivityContentView, caches its child views and adds it to
 * mContentContainer. bindData then fills those cached views from the post's activity bean, so it
 * relies on initContentView having run first. When the content passes its check, the view shows
 * topic, address and join text. Otherwise it hides them and lets CircleContentCheckTipsView show
 * the notice and appeal state. Tapping the card opens CircleActActivity with the whole post, but
 * only while the check still passes.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleActivityView extends CircleItemView {

    TextView mTvTopic;
    TextView mTvTime;
    TextView mTvAddress;
    TextView mTvJoin;
    TextView mTvCheck;
    ImageView mImageView;
    private View contentView;
    private CircleContentCheckTipsView mTipsView;

    /**
     * Converted from dp once, when the class loads, and used for the side and top margins below.
     */
    public static final int DIP_12 = DisplayUtil.dip2px(12);

    public CircleActivityView(Context context) {
        super(context);
    }

    public CircleActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initContentView() {
        super.initContentView();

        // The content view is built in code, so its children are found by id on it rather than on
        // this view.
        contentView = new CircleActivityContentView(getContext());

        mTvTopic = contentView.findViewById(R.id.tv_act_topic);
        mTvTime = contentView.findViewById(R.id.tv_act_time);
        mTvAddress = contentView.findViewById(R.id.tv_act_address);
        mTvJoin = contentView.findViewById(R.id.tv_act_join);
        mTvCheck = contentView.findViewById(R.id.tv_check_detail);
        mImageView = contentView.findViewById(R.id.iv_act);
        mTipsView = contentView.findViewById(R.id.view_act_tips);

        mContentContainer.addView(contentView);
    }

    @Override
    public void bindData(final RE_PostDetail.PostDetailBean postDetailBean, boolean isInDetail, boolean showFooter,
                         String postGradeClassName, String shareDesc) {
        super.bindData(postDetailBean, isInDetail, showFooter, postGradeClassName, shareDesc);
        final RE_PostDetail.PostDetailBean.PostInfoBean postInfo = postDetailBean.getPostInfo();
        // In a list, the whole content card gets a rounded background and 12dp margins on the
        // left, top and right. In detail, only the image is resized, to full width and 120dp high
        // with an 8dp top margin. Each LayoutParams class has to match the layout type of the
        // view's parent.
        if (!isInDetail) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DIP_12, DIP_12, DIP_12, 0);


            contentView.setBackgroundResource(R.drawable.selector_round_square_space);
            contentView.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(120));
            lp.setMargins(DIP_12, DisplayUtil.dip2px(8), DIP_12, 0);
            mImageView.setLayoutParams(lp);
        }

        M_ActivityBean bean = postInfo.getActivity();

        // With no activity on the post, nothing below runs, so the image, texts, tips and click
        // listener keep what they were last given.
        if (bean == null) {
            return;
        }

        // The image is only loaded for a non-empty URL; otherwise the ImageView keeps its current
        // content.
        if (!TextUtils.isEmpty(bean.getPicture())) {
            ImageManager.bindImage(mImageView, bean.getPicture());
        }

        // isCheckOk is true only when illegalStatus equals VALUE_APPEAL_NORMAL (1).
        boolean isCheckOk = CircleContentCheckTipsView.isCheckOk(postDetailBean.getPostInfo().illegalStatus);
        if (isCheckOk) {
            mTvTopic.setVisibility(VISIBLE);
            mTvTopic.setText(bean.getTopic());

            mTvAddress.setVisibility(VISIBLE);
            // An empty or missing address is replaced by fixed placeholder text, so the row never
            // appears blank.
            mTvAddress.setText(TextUtils.isEmpty(bean.getAddress()) ? "无" : bean.getAddress());

            mTvJoin.setVisibility(VISIBLE);
            mTvJoin.setText(bean.getUserDescription());

            mTipsView.setVisibility(GONE);
        } else {
            mTvTopic.setVisibility(GONE);
            mTvAddress.setVisibility(GONE);
            mTvJoin.setVisibility(GONE);
            mTipsView.setVisibility(VISIBLE);

            // TYPE_POST makes an appeal target the post. The post's user id lets the tips view
            // offer the appeal link only to that user.
            mTipsView.bindData(
                    postDetailBean.getUserId(),
                    postDetailBean.getPostInfo().getPostId(),
                    CircleContentCheckTipsView.TYPE_POST,
                    postDetailBean.getPostInfo().illegalStatus
            );
        }

        // The time is shown in both branches and comes from the post info's start time, not from
        // the activity bean.
        mTvTime.setText(DateTimeUtil.longToDateStr(postDetailBean.getPostInfo().getStartTime(), "yyyy年MM月dd日 HH:mm"));
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again from the bean when the tap happens, instead of reusing
                // isCheckOk from bind time.
                if (CircleContentCheckTipsView.isCheckOk(postDetailBean.getPostInfo().illegalStatus)) {
                    Bundle bd = new Bundle();
                    // The full post bean travels as a Serializable under the key "data".
                    bd.putSerializable("data", postDetailBean);

                    Intent intent = new Intent(getContext(), CircleActActivity.class);
                    intent.putExtras(bd);
                    getContext().startActivity(intent);
                } else {
                    ToastUtil.xToast(CircleContentCheckTipsView.TOAST_ACTIVITY_TIPS);
                }
            }
        });
    }
}
