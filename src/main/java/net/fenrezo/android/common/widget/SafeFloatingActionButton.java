/*
 * A floating action button that ignores setImageResource when the id equals the last id passed, so
 * repeated calls with the same icon don't reload it.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SafeFloatingActionButton extends FloatingActionButton {
    public SafeFloatingActionButton(Context context) {
        super(context);
    }

    public SafeFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Integer mPreviousRes;

    @Override
    public void setImageResource(int resId) {
        // skip reloading the resource that is already shown
        if (mPreviousRes != null && mPreviousRes == resId) {
            return;
        }
        mPreviousRes = resId;
        super.setImageResource(resId);
    }

}
