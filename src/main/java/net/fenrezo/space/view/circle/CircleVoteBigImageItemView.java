/*
 * A vote option cell for big-image votes. It fills its parent LinearLayout with 10dp side margins
 * and a 5dp top margin, and hooks option clicks to itself after each bind. It can switch between
 * sharing a horizontal row equally and stacking vertically.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.space.model.M_VoteInfo;

public class CircleVoteBigImageItemView extends CircleVoteItemView {

    protected static final int MARGIN_LEFT_RIGHT = DisplayUtil.dip2px(10);
    private static final int MARGIN_TOP = DisplayUtil.dip2px(5);

    public CircleVoteBigImageItemView(Context context) {
        this(context, null);
    }

    public CircleVoteBigImageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteBigImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(MARGIN_LEFT_RIGHT, MARGIN_TOP, MARGIN_LEFT_RIGHT, 0);
        setLayoutParams(params);
    }

    @Override
    public void bindData(M_VoteInfo voteInfo, boolean showUserCount, boolean isMulti) {
        super.bindData(voteInfo, showUserCount, isMulti);
        // Option listeners are attached only after the base bind has filled the item with this
        // vote.
        bindVoteOptionListener(voteInfo, this);
    }


    public void setHorizontal(boolean isHorizontal) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Weight 1 gives each item in a horizontal row an equal share of the width; weight 0 lets
        // vertical items keep their own size. Setting the params again applies the change.
        layoutParams.weight = (isHorizontal ? 1 : 0);
        this.setLayoutParams(layoutParams);
    }
}
