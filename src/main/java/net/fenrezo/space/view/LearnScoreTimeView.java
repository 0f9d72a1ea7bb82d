/*
 * Compound view for one time slot. It inflates view_time_learn_score and shows either a date label
 * or a top line, plus the slot's begin and end times joined by a hyphen. bindData drives both
 * parts from the same beginTime.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.space.R;

public class LearnScoreTimeView extends RelativeLayout {
    private View mTopLine;
    private TextView mTvDate;
    private TextView mTvTime;

    public LearnScoreTimeView(Context context) {
        super(context);
        // Every constructor inflates the layout and looks up the three child views here, so
        // bindData can be called on any instance.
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
     * The date part depends only on beginTime. The time text always shows both ends, for example
     * "begin-end" from the two formatTimeMinute results.
     */
    public void bindData(long beginTime,long endTime,boolean isShowDate){
        setDate(beginTime,isShowDate);
        setTime(beginTime,endTime);
    }

    private void setDate(long beginTime,boolean isShowDate){
        // The date label and the top line are shown as alternatives: exactly one of them is
        // visible after each call.
        if (isShowDate){
            mTvDate.setText(DateTimeUtil.friendlyDate3(beginTime));
            mTvDate.setVisibility(VISIBLE);
            mTopLine.setVisibility(GONE);
        }else{
            mTvDate.setVisibility(GONE);
            mTopLine.setVisibility(VISIBLE);
        }
    }

    private void setTime(long beginTime,long endTime){
        String beginTimeStr = DateTimeUtil.formatTimeMinute(beginTime);
        String endTimeStr = DateTimeUtil.formatTimeMinute(endTime);

        mTvTime.setText(String.format("%s-%s",beginTimeStr,endTimeStr));
    }
}
