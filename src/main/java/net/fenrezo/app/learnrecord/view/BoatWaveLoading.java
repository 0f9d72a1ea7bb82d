/*
 * A FrameLayout that stacks a full-size MultiWaveView under a centred white text. The waves start
 * when the view is attached to a window. end() releases the wave animator, and a later attach
 * builds a new one.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The loading cover shown while a question set is prepared: moving waves with a line of text.
 */
public class BoatWaveLoading extends FrameLayout {
    private final MultiWaveView mWaveView;
    private final TextView mTextView;

    public BoatWaveLoading(Context context) {
        this(context, null);
    }

    public BoatWaveLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The wave view is added first so the text, added after it, draws on top.
        mWaveView = new MultiWaveView(context);
        addView(mWaveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextView = new TextView(context);
        mTextView.setTextColor(0xFFFFFFFF);
        // A single-argument setTextSize is in scaled pixels, so 16 follows the user's font scale.
        mTextView.setTextSize(16);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach. MultiWaveView reuses its animator and stops it on detach, so
        // reattaching restarts the motion.
        mWaveView.start();
    }

    public void end() {
        // release() nulls the animator, so if the view is attached again afterwards, start()
        // creates a new one.
        mWaveView.release();
    }
}
