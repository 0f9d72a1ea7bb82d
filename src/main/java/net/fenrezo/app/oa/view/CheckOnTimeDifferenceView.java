/*
 * Shows a warning panel with the server time and the phone's time when they differ by more than a
 * tolerance, and hides itself otherwise. It never consumes touches, so taps fall through to the
 * views underneath.
 */
package net.fenrezo.app.oa.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.oa.R;

public class CheckOnTimeDifferenceView extends RelativeLayout {

    private TextView mTvServerTime;
    private TextView mTvLocalTime;

    public CheckOnTimeDifferenceView(Context context) {
        super(context);
        initViews(context);
    }

    public CheckOnTimeDifferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CheckOnTimeDifferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(0xFFFFFFFF);
        LayoutInflater.from(context).inflate(R.layout.oa_view_check_on_time_difference, this);

        mTvServerTime = (TextView) findViewById(R.id.tv_time_server);
        mTvLocalTime = (TextView) findViewById(R.id.tv_time_local);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //不消费触摸事件
        return false;
    }


    /**
     * @param tolerance 容忍毫秒差
     * @return true 时间合理
     */
    public boolean check(long serverTime, long tolerance) {
        long localTime = System.currentTimeMillis();

        // The gap counts in either direction. For example, server time 1,000,000, phone time
        // 1,120,000 and tolerance 60,000 give a gap of 120,000, which is over the tolerance, so
        // the panel shows and false is returned. A gap exactly equal to the tolerance hides the
        // panel.
        if (Math.abs(serverTime - localTime) > tolerance) {
            mTvServerTime.setText(String.format("本地标准时间为%s", DateTimeUtil.toYYYYMMddHHmm(serverTime)));
            mTvLocalTime.setText(String.format("您的手机时间为%s", DateTimeUtil.toYYYYMMddHHmm(localTime)));

            setVisibility(VISIBLE);
            return false;
        } else {
            setVisibility(GONE);
            return true;
        }
    }

}
