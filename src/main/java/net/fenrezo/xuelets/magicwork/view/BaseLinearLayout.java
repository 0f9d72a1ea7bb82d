/*
 * Base LinearLayout that is its own click listener and offers generic view lookups, so subclasses
 * can assign results without casting and wire clicks in one call.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseLinearLayout extends LinearLayout implements View.OnClickListener {

    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The cast is unchecked here. A wrong target type fails with ClassCastException where the
     * result is assigned, and a missing id returns null.
     */
    protected <T> T bindView(int id) {
        return (T) findViewById(id);
    }


    /**
     * Registers this layout as the listener only when the view exists. A missing id returns null
     * without error.
     */
    protected <T> T bindViewWithClick(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }
}
