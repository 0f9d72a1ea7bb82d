/*
 * Shows one vote option as a horizontal row with the option text, a check mark and a vote count.
 * The layout is inflated into the row once, at construction. Each bindData call then sets the
 * background, the check mark and the count label from three inputs: whether the user has voted,
 * whether this option is the one they picked, and whether the vote has ended. The image option
 * rows embed this view to show their option text and state.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_VoteInfo;

/**
 * 描述：投票的item
 */
public class CircleVoteItemView extends BaseCircleVoteItemView {

    /**
     * Horizontal padding inside the row; the values are converted from dp to pixels once, when the
     * class loads.
     */
    private static final int TEXT_PADDING = DisplayUtil.dip2px(10);
    private static final int MIN_HEIGHT = DisplayUtil.dip2px(35);

    TextView tvVoteCount;

    public CircleVoteItemView(Context context) {
        this(context, null);
    }

    public CircleVoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view, so the child views looked up below belong to this row; the
        // setup calls after it fix the layout as a vertically centred horizontal row at least 35dp
        // tall.
        View.inflate(context, R.layout.circle_vote_item, this);
        tvVoteCount = findViewById(R.id.tv_vote_count);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(TEXT_PADDING, 0, TEXT_PADDING, 0);
        setMinimumHeight(MIN_HEIGHT);
    }


    @Override
    public void bindData(M_VoteInfo item, boolean hasVoted, boolean hasVoteEnd) {
        View ivSelected = findViewById(R.id.iv_selected);
        // After voting, the count is shown, and only the option the user chose gets the check mark
        // and the selected background.
        if (hasVoted) {
            tvVoteCount.setVisibility(VISIBLE);
            // isNotZero on the per-option flag decides whether this is the user's choice.
            if (CommonUtil.isNotZero(item.getIsVoteByMyself())) {
                ivSelected.setVisibility(VISIBLE);
                setBackgroundResource(R.drawable.round_vote_selected);
            } else {
                ivSelected.setVisibility(GONE);
                setBackgroundResource(R.drawable.round_vote_unselected);
            }
        } else {
            findViewById(R.id.iv_selected).setVisibility(GONE);
            tvVoteCount.setVisibility(GONE);
            setBackgroundResource(R.drawable.round_vote_selected);
        }

        M_VoteInfo voteInfo = item;
        TextView tvVoteContent = findViewById(R.id.tv_vote_content);
        tvVoteContent.setText(voteInfo.getContent());
        // An ended vote shows the count even if the user never voted, overriding the GONE set
        // above.
        if (hasVoteEnd) {
            tvVoteCount.setVisibility(VISIBLE);
        }
        // The count text is always set, even while hidden, so it is ready once it becomes visible;
        // a support count of 12 is shown as "12票".
        tvVoteCount.setText(String.format("%d票", ConvertUtil.toIntForServer(voteInfo.getSupportCount())));

    }


}
