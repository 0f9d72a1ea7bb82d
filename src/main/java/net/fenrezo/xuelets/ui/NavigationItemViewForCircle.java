/*
 * Has the same structure as NavigationItemView: init binds the icon, label, check marker and dot,
 * chainable setters fill them, and a click goes to this class's own listener interface. It differs
 * in setChecked, which drives the dot from the check state rather than from the shared unread
 * flag. Unchecking also sets that flag in XLMainCtrolCenter to false.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.utils.XLMainCtrolCenter;

public class NavigationItemViewForCircle extends LinearLayout implements View.OnClickListener {

    protected TextView tv;
    protected ImageView dot;
    protected ImageView point;
    protected ImageView icon;

    protected NavigationItemViewListener listener;

    protected int index = 0;

    public NavigationItemViewForCircle(Context context) {
        super(context);
    }

    public NavigationItemViewForCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NavigationItemViewForCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavigationItemViewForCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Call this before any setter, because the fields stay null until it runs.
     */
    public NavigationItemViewForCircle init() {
        point = (ImageView) findViewById(R.id.point);
        icon = (ImageView) findViewById(R.id.icon);
        tv = (TextView) findViewById(R.id.tv);
        dot = (ImageView) findViewById(R.id.dot);
        setOnClickListener(this);
        return this;
    }

    public int getIndex() {
        return index;
    }

    public NavigationItemViewForCircle setIndex(int index) {
        this.index = index;
        return this;
    }

    public NavigationItemViewForCircle setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        return this;
    }

    public NavigationItemViewForCircle setIcon(int resId) {
        icon.setImageResource(resId);
        return this;
    }

    public NavigationItemViewForCircle setText(String str) {
        tv.setText(str);
        return this;
    }

    /**
     * Unchecking sets the shared center's unread flag to false. The dot then follows isChecked
     * through checkCirclePot, so it is shown only while the item is checked.
     */
    public NavigationItemViewForCircle setChecked(boolean isChecked) {
        if (isChecked) {
            point.setVisibility(View.VISIBLE);
        } else {
            point.setVisibility(View.GONE);
            XLMainCtrolCenter.getInstance(UIUtils.getContext()).setUnRead(false);
        }

        checkCirclePot(isChecked);
        return this;
    }

    /**
     * Unlike NavigationItemView's version, this takes the state as an argument and does not read
     * the shared center.
     */
    public void checkCirclePot(boolean ischecked) {
        dot.setVisibility(ischecked ? VISIBLE : GONE);
    }

    public NavigationItemViewForCircle setListener(NavigationItemViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Ignored when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public interface NavigationItemViewListener {
        public void onClick(NavigationItemViewForCircle navigationItemViewForCircle);
    }
}
