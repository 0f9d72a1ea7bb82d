/*
 * Stacks a title above a progress bar and animates the bar to values on a scale the caller
 * chooses. initView inflates the layout and caches the title and bar. Each bindData sets the title
 * only when one is given, sets the maximum with a fallback of 100, and then animates from 0. One
 * overload drives only the secondary track; the other drives both tracks, so that a base amount
 * and an added amount show separately.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.app.learnrecord.R;

public class ProgressWithTextVerticalLayout extends LinearLayout {
    private TextView mTextView;
    private ProgressBar mProgressBar;

    public ProgressWithTextVerticalLayout(Context context) {
        this(context, null);
    }

    public ProgressWithTextVerticalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWithTextVerticalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_progress_with_text_vertical, this);
        mTextView = (TextView) findViewById(R.id.tv_process_tittle);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_process);
    }

    /**
     * Only the secondary track is animated; the primary progress keeps whatever value it already
     * had.
     */
    public void bindData(String tittle, int currentProgress, int maxProgress) {
        if (!TextUtils.isEmpty(tittle)) {
            mTextView.setText(tittle);
        }

        // A zero or negative maximum would give no usable scale, so 100 is used instead.
        if (maxProgress > 0) {
            mProgressBar.setMax(maxProgress);
        } else {
            mProgressBar.setMax(100);
        }
        ObjectAnimator.ofInt(mProgressBar, "secondaryProgress", 0, currentProgress).start();
    }

    /**
     * Example: start 30, offset 20, max 100 animates the primary track from 0 to 50 and the
     * secondary from 0 to 30, so the span between 30 and 50 shows the offset.
     */
    public void bindData(String tittle, int startProgress, int offSetProgress, int maxProgress) {
        if (!TextUtils.isEmpty(tittle)) {
            mTextView.setText(tittle);
        }

        if (maxProgress > 0) {
            mProgressBar.setMax(maxProgress);
        } else {
            mProgressBar.setMax(100);
        }
        ObjectAnimator.ofInt(mProgressBar, "progress", 0, startProgress + offSetProgress).start();
        ObjectAnimator.ofInt(mProgressBar, "secondaryProgress", 0, startProgress).start();
    }
}
