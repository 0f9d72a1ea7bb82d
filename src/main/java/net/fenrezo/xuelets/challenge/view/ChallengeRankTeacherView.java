/*
 * Vertical, centered block showing a rank above a description, both filled by bindData.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.xuelets.challenge.R;

public class ChallengeRankTeacherView extends LinearLayout {
    /**
     * Fixed value shown in place of the given rank when isMaxRank is set.
     */
    private static final String MAX_RANK = "9999";
    TextView tvRank;
    TextView tvRankDesc;

    public ChallengeRankTeacherView(Context context) {
        this(context, null, 0);
    }

    public ChallengeRankTeacherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeRankTeacherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_challenge_teacher_rank_bottom, this);
        tvRank = (TextView) findViewById(R.id.tv_rank);
        tvRankDesc = (TextView) findViewById(R.id.tv_rank_desc);
    }

    /**
     * When isMaxRank is true, the rank argument is ignored and MAX_RANK is handed to
     * HtmlUtil.addPlus for tvRank instead of being set as plain text.
     */
    public void bindData(String rank, String desc, boolean isMaxRank) {

        if (isMaxRank) {
            HtmlUtil.addPlus(tvRank,MAX_RANK);
        } else {
            tvRank.setText(rank);
        }
        tvRankDesc.setText(desc);
    }
}
