/*
 * Shows a title, a horizontal progress bar and a percentage label in one row, filled from a 0 to 1
 * fraction. Every constructor leads into initView, which inflates the row, caches the three child
 * views and fixes the bar's maximum at 100, so bindData can write a whole percentage straight into
 * the bar.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;

public class ProgressWithTextHorizontalLayout extends LinearLayout {
    private TextView mTextViewTittle;
    private TextView mTextViewPercent;
    private ProgressBar mProgressBar;

    public ProgressWithTextHorizontalLayout(Context context) {
        this(context, null);
    }

    public ProgressWithTextHorizontalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWithTextHorizontalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        // Adds 12 dp above and below, converted to pixels; the horizontal spacing comes from the
        // inflated children.
        setPadding(0, DisplayUtil.dip2px(12f), 0, DisplayUtil.dip2px(12f));
        inflate(getContext(), R.layout.layout_progress_with_text_horizontal, this);
        setGravity(Gravity.CENTER_VERTICAL);
        mTextViewTittle = (TextView) findViewById(R.id.tv_processWeak_tittle);
        mTextViewPercent = (TextView) findViewById(R.id.tv_processWeak_percent);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_processWeak);

        // A fixed scale of 100 is what lets bindData treat the bar's progress as a percentage.
        mProgressBar.setMax(100);
    }

    /**
     * Takes percent as a fraction, not a percentage; an empty or null title keeps whatever title
     * was shown before.
     */
    public void bindData(String tittle, float percent) {
        if (!TextUtils.isEmpty(tittle)) {
            mTextViewTittle.setText(tittle);
        }
        // The cast truncates toward zero: 0.456 becomes 45.6 and then 45, so the bar goes to 45
        // and the label reads 45%.
        int p = (int) (percent * 100);
        mProgressBar.setProgress(p);
        // The bar already holds the final value, and this animator replays it from 0 so the fill
        // visibly grows.
        ObjectAnimator.ofInt(mProgressBar, "progress", 0, p).start();
        mTextViewPercent.setText(p + "%");
    }
}
