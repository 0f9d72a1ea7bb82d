/*
 * Fills a post's header: avatar, name, a role tag styled by identity, relative creation time,
 * share count and a pinned marker. In detail mode the share count gains a down arrow, and a click
 * opens the post's share circles through CircleUtils.showShare. The hideCount flag hides the whole
 * count area, and list mode removes the arrow drawable.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;
import net.fenrezo.xuelets.utils.helper.CircleUtils;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class CircleTittleView extends RelativeLayout {
    @BindView(R.id.tv_circle_count)
    TextView mTextView;
    @BindView(R.id.rl_circle_count)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.iv_top)
    ImageView mIvTop;
    @BindView(R.id.iv_circle_head)
    ImageView mHeadImageView;
    @BindView(R.id.tv_circle_class)
    TextView tvDuty;
    /**
     * Built in the constructor before initView, because initView sets its loading drawable.
     */
    private ImageOption mDefaultOption;


    public CircleTittleView(Context context) {
        this(context, null);
    }

    public CircleTittleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTittleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDefaultOption = new ImageOption();
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.circle_tittle, this);
        ButterKnife.bind(this);
        mDefaultOption.setLoadingDrawableId(R.mipmap.ic_default_head);
    }

    public void bindData(final RE_PostDetail.PostDetailBean bean, boolean isDetail, boolean hideCount) {
        RE_PostDetail.PostDetailBean.PostInfoBean postInfo = bean.getPostInfo();
        // Avatar, name and time are only written when their values are non-empty, so a reused
        // header keeps its old values otherwise.
        if (!TextUtils.isEmpty(bean.getUserHead())) {
            ImageManager.bindImage(mHeadImageView, bean.getUserHead(), mDefaultOption);
        }
        if (!TextUtils.isEmpty(bean.getUserName())) {
            ((TextView) findViewById(R.id.tv_circle_name)).setText(bean.getUserName());
        }
        final String userDesc = bean.getUserDesc();
        if (!TextUtils.isEmpty(userDesc)) {
            // Student and parent identities get plain grey text with no background; all others get
            // white text on a rounded orange background.
            if (XLLoginHelper.getInstance().isStudent(bean.getIdentityId()) || XLLoginHelper.getInstance().isParent(bean.getIdentityId())) {
                tvDuty.setBackgroundResource(0);
                tvDuty.setTextColor(getResources().getColor(R.color.color757575));
            } else {
                tvDuty.setBackgroundResource(R.drawable.round_square_orange_ff6d00);
                tvDuty.setTextColor(getResources().getColor(R.color.white));
            }
            tvDuty.setVisibility(VISIBLE);
            tvDuty.setText(userDesc);
        } else {
            tvDuty.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(postInfo.getCreateTime())) {
            ((TextView) findViewById(R.id.tv_circle_time)).setText(DateTimeUtil.friendlyTime2(bean.getPostInfo().getCreateTime()));
        }
        if (hideCount) {
            mRelativeLayout.setVisibility(GONE);
        } else {
            mRelativeLayout.setVisibility(View.VISIBLE);
        }
        // The count goes through toIntForServer and is formatted with %d, so "3" becomes "3个圈子".
        mTextView.setText(String.format("%d个圈子", ConvertUtil.toIntForServer(postInfo.getShareCount())));
        if (isDetail) {
            mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_black, 0);
            mTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(4));
            // The click handler captures this bind's bean, and the cast needs an XLBaseActivity as
            // context.
            mTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleUtils.showShare((XLBaseActivity) getContext(), bean.getPostInfo().getShareCircle());
                }
            });
        } else {
            // List mode removes the arrow; the count text itself is set the same way in both
            // modes.
            mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The pin icon follows isTop on every bind, so a reused header never keeps a stale pin.
        mIvTop.setVisibility(postInfo.isTop() ? VISIBLE : GONE);
    }
}
