/*
 * Renders one poll option row from an M_VoteInfo, showing its text, its vote count and whether the
 * user picked it. The owning list calls bindData after construction. Counts appear only once the
 * user has voted or the poll has ended, and the user's own choice is marked with an icon.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.M_VoteInfo;

public class CircleVoteItemView extends LinearLayout {


    /**
     * ButterKnife binds this in initView, so it is null until the constructor has inflated the
     * layout and bound it.
     */
    @BindView(R.id.tv_vote_count)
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
        View.inflate(context, R.layout.circle_vote_item, this);
        ButterKnife.bind(this);
    }

    /**
     * Each call also replaces the row's layout params with full width, wrap height and a 5 dp top
     * margin, which spaces the rows in a vertical parent.
     */
    public void bindData(M_VoteInfo info, boolean hasVoted, boolean hasEnd) {
        View ivSelected = findViewById(R.id.iv_selected);

        if (hasVoted || hasEnd) {
            tvVoteCount.setVisibility(VISIBLE);
            if (CommonUtil.isNotZero(info.getIsVoteByMyself())) {
                ivSelected.setVisibility(VISIBLE);
                setBackgroundResource(R.drawable.round_vote_selected);
            } else {
                ivSelected.setVisibility(GONE);
                // An option the user did not pick keeps the unselected background only while
                // voting is open; once the poll has ended, every row uses the selected background.
                if (!hasEnd) {
                    setBackgroundResource(R.drawable.round_vote_unselected);
                } else {
                    setBackgroundResource(R.drawable.round_vote_selected);
                }
            }
        } else {
            findViewById(R.id.iv_selected).setVisibility(GONE);
            tvVoteCount.setVisibility(GONE);
            setBackgroundResource(R.drawable.round_vote_selected);
        }

        ((TextView) findViewById(R.id.tv_vote_content)).setText(info.getContent());
        // The count goes through toIntForServer before formatting, so a support count of "7" shows
        // as "7票".
        tvVoteCount.setText(String.format("%d票", ConvertUtil.toIntForServer(info.getSupportCount())));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DisplayUtil.dip2px(5.0F), 0, 0);
        setLayoutParams(params);
    }
}
