/*
 * Shows a vote option with a thumbnail beside a nested CircleVoteItemView, which handles the text,
 * check mark and count. The layout is inflated once, at construction. On bindData the thumbnail is
 * loaded from the option's small image URL, or filled with a plain default colour. The option data
 * and vote state are then passed to the nested row. Finally, clicks on the nested row and on the
 * thumbnail are attached through the base class.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Color;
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
 * 描述：小图投票item
 */
public class CircleVoteSmallImageItemView extends BaseCircleVoteItemView {

    /**
     * A 1dp top margin leaves a thin gap between stacked option rows, which shows as a line
     * against the parent.
     */
    private static final int MARGIN_TOP = DisplayUtil.dip2px(1f);

    private ImageView mIvIcon;
    private CircleVoteItemView mCircleVoteItemView;

    public CircleVoteSmallImageItemView(Context context) {
        this(context, null);
    }

    public CircleVoteSmallImageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteSmallImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.circle_vote_item_small_image, this);
        mIvIcon = findViewById(R.id.iv_vote_item_small);
        mCircleVoteItemView = findViewById(R.id.cvtv_vote_item_small);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#f7f7f9"));

        // The layout params are set here, so they apply only when the parent is a LinearLayout, or
        // one that accepts these params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, MARGIN_TOP, 0, 0);
        setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(M_VoteInfo item, boolean hasVoted, boolean hasVoteEnd) {
        // No file object, or an empty small URL, falls back to a solid placeholder colour instead
        // of loading an image.
        if (item.getFile() == null || TextUtils.isEmpty(item.getFile().getSmallUrl())) {
            mIvIcon.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
        } else {
            ImageManager.bindImage(mIvIcon, item.getFile().getSmallUrl());
        }
        // The nested row shows the text, check mark and count with the same voted and ended rules
        // as a plain row.
        mCircleVoteItemView.bindData(item, hasVoted, hasVoteEnd);
        //点击监听
        bindVoteOptionListener(item, mCircleVoteItemView);
        bindVoteImageListener(item, mIvIcon);
    }
}
