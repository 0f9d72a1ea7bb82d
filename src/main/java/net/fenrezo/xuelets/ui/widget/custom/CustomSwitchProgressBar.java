/*
 * A previous/next navigation bar with a horizontal progress bar, inflated from
 * custom_switch_progressbar. Callers set click handlers with setOnPre and setOnNext, feed the
 * position with bindValues, and restyle the two labels through the text and enable setters. The
 * enable setters change only the text, colors and left arrow; they do not block clicks, so the
 * handlers fire in either state.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class CustomSwitchProgressBar extends RelativeLayout {
    private TextView mTv_pre;
    private TextView mTv_next;
    private ProgressBar mProgressBar;

    /**
     * Each constructor calls initView directly rather than chaining, so any new constructor must
     * call it too.
     */
    public CustomSwitchProgressBar(Context context) {
        super(context);
        initView();
    }

    public CustomSwitchProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomSwitchProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.custom_switch_progressbar, this);
        mTv_pre = (TextView) findViewById(R.id.tv_pre);
        mTv_next = (TextView) findViewById(R.id.tv_next);
        mTv_pre.setTextColor(Color.parseColor("#333333"));
        mTv_next.setTextColor(Color.parseColor("#333333"));
        mProgressBar = (ProgressBar) findViewById(R.id.horizontal_progress_native);

    }


    public void bindValues(int progress, int total) {
        // A total of 0 is skipped, leaving the bar's visibility and values untouched; otherwise
        // progress 3 with total 10 fills 30%.
        if(total != 0){
            mProgressBar.setVisibility(VISIBLE);
            mProgressBar.setMax(total);
            mProgressBar.setProgress(progress);
        }
    }

    public void setNextEnable(boolean hasNext){
        // true shows "完成" and false shows "下一题"; only the text changes.
        mTv_next.setText(hasNext ? "完成":"下一题");
    }

    /**
     * next
     * @param hasNext
     * @param nextEnable
     */
    public void setNextText(String hasNext, boolean nextEnable) {
        // An empty or null text keeps the current label, so a call can change only the color.
        if (!TextUtils.isEmpty(hasNext)) {
            mTv_next.setText(hasNext);
        }
        if (nextEnable) {
            mTv_next.setTextColor(getResources().getColor(R.color.color5a626b));
        } else {
            mTv_next.setTextColor(getResources().getColor(R.color.color4c5a626b));
        }

    }

    public void setOnNext(OnClickListener onClickListener) {
        mTv_next.setOnClickListener(onClickListener);
    }

    public void setOnPre(OnClickListener onClickListener) {
        mTv_pre.setOnClickListener(onClickListener);
    }

    /**
     * 设置上一题是否可以
     *
     * @param hasPrevious
     */
    public void setPreEnable(boolean hasPrevious) {
        // Only the color changes here; setPreText also swaps the arrow icon.
        mTv_pre.setTextColor(hasPrevious
                ? Color.parseColor("#333333")
                : Color.parseColor("#999999"));
    }

    /**
     * pre
     * @param text
     * @param isEnable
     */
    public void setPreText(String text, boolean isEnable) {
        if (!TextUtils.isEmpty(text)) {
            mTv_pre.setText(text);
        }
        if (isEnable) {
            // The enabled and disabled states each set the arrow icon and the color together.
            mTv_pre.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_left, 0, 0, 0);
            mTv_pre.setTextColor(getResources().getColor(R.color.color5a626b));
        } else {
            mTv_pre.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_left_gray, 0, 0, 0);
            mTv_pre.setTextColor(getResources().getColor(R.color.color4c5a626b));
        }

    }
}
