/*
 * Displays one legend entry of a study-time breakdown: a colored circle, a title, and a time value
 * followed by a minutes suffix. Values are pushed in through bindData.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.widget.custom.CircleImageView;
import net.fenrezo.app.learnrecord.R;

public class LearnTimeDistributionView extends RelativeLayout {

    private CircleImageView mCircleImageView;
    private TextView mTvTitle;
    private TextView mTvTime;

    public LearnTimeDistributionView(Context context) {
        // The one- and two-argument constructors chain to the three-argument one, so initView runs
        // exactly once whichever constructor is used.
        this(context, null);
    }

    public LearnTimeDistributionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnTimeDistributionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.rl_learn_time_distribution, this);

        mCircleImageView = (CircleImageView) findViewById(R.id.iv_circle);
        mTvTitle = (TextView) findViewById(R.id.tv_learnTime_title);
        mTvTime = (TextView) findViewById(R.id.tv_learnTime_time);
    }

    public void bindData(int color, String title, String time) {
        mCircleImageView.setBackgroundColor(color);
        mTvTitle.setText(title);
        // The time string is shown as given with a fixed minutes unit appended, so callers must
        // pass a value that is already in minutes.
        mTvTime.setText(time + "分钟");
    }
}
