/*
 * Shows one space as a header with its avatar, name and post and follower counts, above a list of
 * SingleSpaceItemView rows for its posts, all filled from one PostDetailBean. bindData fills the
 * header and makes a header tap open the space's member detail screen. bindPostItems reuses the
 * existing rows: it adds fixed-height rows only for the shortfall, binds the first size rows, and
 * hides the rest so they can be reused later.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.model.re.RE_PostDetail;

public class SingleSpaceView extends RelativeLayout {

    /**
     * 72dp converted to pixels once, when the class loads, and used as the height of every post
     * row.
     */
    public static final int ITEM_HEIGHT = DisplayUtil.dip2px(72);

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvDesc;
    private TextView mTvEnter;
    private LinearLayout mLlContainer;

    private RelativeLayout mRlItemContainer;


    public SingleSpaceView(Context context) {
        this(context, null, 0);
    }


    private void bindPostItems(List<RE_PostDetail.PostDetailBean> postDetailBeanList) {
        // A null or empty post list hides the container but keeps its rows.
        int size = postDetailBeanList == null ? 0 : postDetailBeanList.size();
        if (size == 0) {
            mLlContainer.setVisibility(GONE);
            return;
        }
        mLlContainer.setVisibility(VISIBLE);
        int childCount = mLlContainer.getChildCount();
        // Adds only the missing rows. With 4 posts and 1 existing row, 3 rows are added; with
        // fewer posts than rows the loop does not run.
        for (int i = 0; i < size - childCount; i++) {
            SingleSpaceItemView itemView = new SingleSpaceItemView(getContext());
            // Each new row fills the width and has a fixed height instead of wrapping its content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
            mLlContainer.addView(itemView, params);
        }

        for (int i = 0; i < mLlContainer.getChildCount(); i++) {
            SingleSpaceItemView itemView = (SingleSpaceItemView) mLlContainer.getChildAt(i);
            if (i < size) {
                itemView.setVisibility(VISIBLE);
                itemView.bindData(postDetailBeanList.get(i));
            } else {
                itemView.setVisibility(GONE);
            }
        }

    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_space_single, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon_space_single);
        mTvName = (TextView) findViewById(R.id.tv_name_space_single);
        mTvDesc = (TextView) findViewById(R.id.tv_desc_space_single);
        mTvEnter = (TextView) findViewById(R.id.tv_enter_space_single);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container_space_single);
        mRlItemContainer = (RelativeLayout) findViewById(R.id.rl_spaceItem_container);
        mRlItemContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_white_f2f2f2));
    }


    public SingleSpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void bindData(final RE_PostDetail.PostDetailBean postDetailBean) {
        ImageManager.bindImage(mIvIcon,
                postDetailBean.getIcon(),
                ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(postDetailBean.getSpaceName());
        // %d requires integer values, so both counts must be integer types or String.format throws
        // IllegalFormatConversionException.
        mTvDesc.setText(String.format("%d 动态  |  %d 粉丝",
                postDetailBean.getDcount(),
                postDetailBean.getFcount()));

        // Replaced on each bind and captures this bean, so the tap always uses the space id that
        // was bound last.
        mRlItemContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpaceMemberDetailActivity.show(getContext(), postDetailBean.getSpaceId(), true);
            }
        });

        bindPostItems(postDetailBean.getPosts());
    }
}
