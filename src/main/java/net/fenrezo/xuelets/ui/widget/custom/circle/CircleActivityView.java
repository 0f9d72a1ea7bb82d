/*
 * Renders one circle activity as a card with an image, topic, start time, address and participant
 * description, inflated from a layout and bound with ButterKnife in the constructor. Callers pick
 * one of two bindData overloads. One takes a bare activity and marks it as joined. The other takes
 * a post and makes the whole card open the activity screen for that post.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.momentscircle.CircleActActivity;
import net.fenrezo.xuelets.ui.model.circle.M_ActivityBean;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;

public class CircleActivityView extends LinearLayout {
    @BindView(R.id.tv_act_topic)
    TextView mTvTopic;
    @BindView(R.id.tv_act_time)
    TextView mTvTime;
    @BindView(R.id.tv_act_address)
    TextView mTvAddress;
    @BindView(R.id.tv_act_join)
    TextView mTvJoin;
    @BindView(R.id.tv_check_detail)
    TextView mTvCheck;
    @BindView(R.id.iv_act)
    ImageView mImageView;

    public CircleActivityView(Context context) {
        this(context, null);
    }

    public CircleActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflation must come before ButterKnife.bind, because the bound fields are looked up among
     * the children the layout has just added to this view.
     */
    private void initView(Context context) {
        inflate(context, R.layout.item_circle_act, this);
        ButterKnife.bind(this);
        setOrientation(VERTICAL);
    }

    /**
     * Returns with no changes for a null bean. The image is forced to full width and 120 dp high
     * with zero margins, so a view first bound through the post overload loses its 12/8/12 dp
     * insets.
     */
    public void bindData(M_ActivityBean activityBean) {
        if (activityBean == null) {
            return;
        }

        LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(120));
        linearParams.setMargins(0, 0, 0, 0);
        mImageView.setLayoutParams(linearParams);

        // An empty picture URL skips loading, so the image view keeps whatever it last showed.
        if (!TextUtils.isEmpty(activityBean.getPicture())) {
            ImageManager.bindImage(mImageView, activityBean.getPicture());
        }
        mTvTopic.setText(activityBean.getTopic());
        mTvTime.setText(DateTimeUtil.friendlyTime2(activityBean.getStartTime()));
        // A missing address falls back to a fixed placeholder string rather than an empty line.
        mTvAddress.setText(TextUtils.isEmpty(activityBean.getAddress()) ? "无" : activityBean.getAddress());
        // The check label becomes a left-aligned, grey-on-white status with a leading check icon
        // and an 8 dp gap, replacing whatever style the layout gives it.
        mTvCheck.setGravity(Gravity.LEFT);
        mTvJoin.setText(activityBean.getUserDescription());
        mTvCheck.setTextColor(getResources().getColor(R.color.color757575));
        mTvCheck.setBackgroundColor(getResources().getColor(R.color.white));
        mTvCheck.setText("已参加");
        mTvCheck.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_work_status_right, 0, 0, 0);
        mTvCheck.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
    }

    /**
     * Unlike the other overload, this one has no null check, so postDetailBean and its post info
     * must be non-null. needPadding chooses between a rounded card background and image insets of
     * 12 dp left and right and 8 dp top.
     */
    public void bindData(final RE_PostDetail.PostDetailBean postDetailBean, boolean needPadding) {
        RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean = postDetailBean.getPostInfo();

        if (!needPadding) {
            setBackgroundResource(R.drawable.round_square_act_bg);
        } else {
            LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(120));
            linearParams.setMargins(DisplayUtil.dip2px(12), DisplayUtil.dip2px(8), DisplayUtil.dip2px(12), 0);
            mImageView.setLayoutParams(linearParams);
        }

        final M_ActivityBean activityBean = postInfoBean.getActivity();

        // When the post carries no activity, no fields are set and no click listener is attached.
        if (activityBean != null) {
            if (!TextUtils.isEmpty(activityBean.getPicture())) {
                ImageManager.bindImage(mImageView, activityBean.getPicture());
            }
            mTvTopic.setText(activityBean.getTopic());
            // The time shown comes from the post info's start time, not from the activity's own.
            mTvTime.setText(DateTimeUtil.friendlyTime2(postDetailBean.getPostInfo().getStartTime()));
            mTvAddress.setText(TextUtils.isEmpty(activityBean.getAddress()) ? "无" : activityBean.getAddress());
            mTvJoin.setText(activityBean.getUserDescription());

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The whole post goes into the extras under the key "data", which requires
                    // PostDetailBean to be Serializable.
                    bundle.putSerializable("data", postDetailBean);
                    Intent intent = new Intent(getContext(), CircleActActivity.class);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
