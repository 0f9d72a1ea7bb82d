/*
 * Shows one rank figure above a description line, stacked and centred; when showPlus is set, the
 * figure is the fixed "9999" passed through UIUtils.addPlus instead of the given number.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class ChallengeRankTeacherView extends LinearLayout {
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.tv_rank_desc)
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

    /**
     * Inflating first makes the ids that ButterKnife.bind looks up exist.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.item_challenge_teacher_rank_bottom, this);
        ButterKnife.bind(this);
    }

    /**
     * rankNum is ignored when showPlus is true, and desc is set in both cases.
     */
    public void bindData(String rankNum, String desc, boolean showPlus) {
        if (showPlus) {
            UIUtils.addPlus(tvRank, "9999");
        } else {
            tvRank.setText(rankNum);
        }
        tvRankDesc.setText(desc);
    }
}
