/*
 * Shows a vote option as a square image cell with an embedded CircleVoteItemView below or over it.
 * The cells are meant to share one row in pairs. Weight 1 gives each cell an equal share of the
 * width, and onMeasure makes the height follow the width. bindData loads the option's small image
 * or a default colour, and passes the vote state to the nested row. It then attaches the option
 * and image click handlers through the base class.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_VoteInfo;

/**
 * 描述：两图投票的item
 */
public class CircleVoteTwoImageItemView extends BaseCircleVoteItemView {

    /**
     * A 1dp margin on the left and right leaves a small gap between the two cells in a row.
     */
    private static final int MARGIN = DisplayUtil.dip2px(1f);

    private ImageView mIvIcon;
    private CircleVoteItemView mCircleVoteItemView;

    public CircleVoteTwoImageItemView(Context context) {
        this(context, null);
    }

    public CircleVoteTwoImageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteTwoImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.circle_vote_item_two_image, this);
        mIvIcon = findViewById(R.id.iv_vote_item_two);
        mCircleVoteItemView = findViewById(R.id.cvtv_vote_item_two);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(MARGIN, 0, MARGIN, 0);
        // With weight 1 and a MATCH_PARENT width, the cells in a horizontal LinearLayout split the
        // extra space equally.
        layoutParams.weight = 1;
        setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(M_VoteInfo item, boolean hasVoted, boolean hasVoteEnd) {
        // A missing file or an empty small URL shows the default colour instead of loading an
        // image.
        if (item.getFile() == null || TextUtils.isEmpty(item.getFile().getSmallUrl())) {
            mIvIcon.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
        } else {
            ImageManager.bindImage(mIvIcon, item.getFile().getSmallUrl());
        }
        mCircleVoteItemView.bindData(item, hasVoted, hasVoteEnd);
        // The nested text row handles voting clicks, while the image itself handles preview
        // clicks.
        bindVoteOptionListener(item, mCircleVoteItemView);
        bindVoteImageListener(item, mIvIcon);
    }

    /**
     * Measures with the width spec in both dimensions, so the height gets the same limit as the
     * width; a cell given exactly 150px of width is measured as 150px tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度跟随宽度
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }


}
