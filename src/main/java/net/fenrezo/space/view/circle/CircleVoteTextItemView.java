/*
 * Shows a text-only vote option by reusing CircleVoteItemView's layout and bind logic as they are.
 * It adds side and top margins so that options stack as separate cards. It also makes the whole
 * row the click target for voting.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.space.model.M_VoteInfo;

/**
 * 描述：纯文本投票item
 */
public class CircleVoteTextItemView extends CircleVoteItemView {

    private static final int MARGIN_LEFT_RIGHT = DisplayUtil.dip2px(10);
    private static final int MARGIN_TOP = DisplayUtil.dip2px(5);
    public CircleVoteTextItemView(Context context) {
        this(context, null);
    }

    public CircleVoteTextItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * The 10dp side margins and 5dp top margin are applied through LinearLayout params, so they
     * only take effect inside a LinearLayout parent.
     */
    private void initView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(MARGIN_LEFT_RIGHT, MARGIN_TOP, MARGIN_LEFT_RIGHT, 0);
        setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(M_VoteInfo item, boolean hasVoted, boolean hasVoteEnd) {
        super.bindData(item, hasVoted, hasVoteEnd);
        // Runs after the parent bind, so the row's state is current before the whole row is
        // registered as the option click target.
        bindVoteOptionListener(item,this);
    }
}
