/*
 * Base layout for custom views that look up children by id, send their clicks to the subclass's
 * onClick, and convert dp to pixels.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.ui.XLApplication;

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
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned, not here.
     */
    protected <T> T bindView(int resId) {
        return (T) findViewById(resId);
    }

    protected <T> T bindViewWithClick(int resId) {
        T view = bindView(resId);
        // Setting this as the listener sends every such child's clicks to the single onClick that
        // the subclass implements.
        if (view != null && view instanceof View) {
            ((View) view).setOnClickListener(this);
        }
        return view;
    }

    public int dip2px(float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.0, 10.3dp
        // gives 20.6 + 0.5 = 21.1, so 21 px.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public XLApplication getApp() {
        return (XLApplication) getContext().getApplicationContext();
    }
}
