/*
 * A DoubleSideTextView that supplies view_left_right_text_view as its layout and, after the
 * parent's initView, sets its gravity to top.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import net.fenrezo.xuelets.homework.R;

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
        setGravity(Gravity.TOP);
    }
}
