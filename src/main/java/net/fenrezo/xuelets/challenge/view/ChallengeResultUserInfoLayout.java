/*
 * A vertical, centered block on the result screen showing rank, accuracy and points. It inflates
 * its own layout, keeps the three text views, and bindData() fills them.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.xuelets.challenge.R;

/**
 * 结算页用户信息
 */
public class ChallengeResultUserInfoLayout extends LinearLayout {
    private TextView mTvRank;
    private TextView mTvCorrectPercent;
    private TextView mTvPoint;

    public ChallengeResultUserInfoLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Attaching to this layout makes the inflated children part of it, which is why
        // findViewById below finds them on this view.
        LayoutInflater.from(context).inflate(R.layout.challenge_result_user_info_layout, this, true);
        mTvRank = (TextView) findViewById(R.id.tv_verticalThree_first);
        mTvCorrectPercent = (TextView) findViewById(R.id.tv_verticalThree_second);
        mTvPoint = (TextView) findViewById(R.id.tv_verticalThree_third);
    }

    /**
     * Rank is a boxed Integer so that null can mean "no rank"; correctPercent is expected as a
     * whole percent.
     */
    public void bindData(Integer rankNumber, int correctPercent, int point) {
        if (rankNumber == null) {
            // INVISIBLE rather than GONE keeps the rank's space, so the other two lines do not
            // shift up.
            mTvRank.setVisibility(INVISIBLE);
        } else {
            mTvRank.setVisibility(VISIBLE);
            // Large ranks are capped: 12000 shows as "9999+", while 42 shows as "42".
            String rankStr = rankNumber > 9999 ? "9999+" : rankNumber + "";
            mTvRank.setText(String.format("排名：%s", rankStr));
        }
        // The doubled percent sign prints a literal "%", so 85 becomes "正确率：85%".
        mTvCorrectPercent.setText(String.format("正确率：%d%%", correctPercent));
        // Points are shown as a bare number with no label.
        mTvPoint.setText(point + "");
    }

    public ChallengeResultUserInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChallengeResultUserInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
