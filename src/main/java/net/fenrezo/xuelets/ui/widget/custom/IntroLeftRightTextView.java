/*
 * DoubleSideTextView variant that inflates its own layout and aligns its content to the top.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import net.fenrezo.xuelets.R;

public class IntroLeftRightTextView extends DoubleSideTextView {

    public IntroLeftRightTextView(Context context) {
        this(context, null);
    }

    public IntroLeftRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_left_right_text_view;
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        // Set after the parent's setup, so it overrides any gravity applied there.
        setGravity(Gravity.TOP);
    }
}
