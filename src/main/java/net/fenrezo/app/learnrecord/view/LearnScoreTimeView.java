/*
 * Displays one study session as a start-to-end time range, optionally headed by its date. The
 * caller decides through bindData's flag whether this row shows the date text or just a divider
 * line in its place. All three constructors inflate the same layout.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.learnrecord.R;

public class LearnScoreTimeView extends RelativeLayout {

    private View mTopLine;
    private TextView mTvDate;
    private TextView mTvTime;

    public LearnScoreTimeView(Context context) {
        super(context);
        initView();
    }

    public LearnScoreTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LearnScoreTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_time_learn_score, this);

        mTopLine = findViewById(R.id.top_line_learn_score);
        mTvDate = (TextView) findViewById(R.id.tv_date_learn_score);
        mTvTime = (TextView) findViewById(R.id.tv_time_learn_score);
    }

    /**
     * The date text and the top line are mutually exclusive. Showing the date hides the line, and
     * hiding the date shows the line, so each row always has exactly one of them.
     */
    private void setDate(long timeMillis, boolean showDateText) {
        if (showDateText) {
            mTvDate.setText(DateTimeUtil.friendlyDate3(timeMillis));
            mTvDate.setVisibility(VISIBLE);
            mTopLine.setVisibility(GONE);
        } else {
            mTvDate.setVisibility(GONE);
            mTopLine.setVisibility(VISIBLE);
        }
    }

    /**
     * Each timestamp is formatted separately and the two are joined with a hyphen. The date comes
     * only from the start time, so a session crossing midnight is still shown under its start
     * date.
     */
    private void setTime(long startTime, long endTime) {
        String start = DateTimeUtil.formatTimeMinute(startTime);
        String end = DateTimeUtil.formatTimeMinute(endTime);
        mTvTime.setText(String.format("%s-%s", start, end));
    }

    public void bindData(long startTime, long endTime, boolean showDate) {
        setDate(startTime, showDate);
        setTime(startTime, endTime);
    }
}
