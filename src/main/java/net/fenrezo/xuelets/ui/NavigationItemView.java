/*
 * One entry of a navigation bar, made of an icon, a label, a check marker and an unread dot, all
 * looked up by init. After init, the chainable setters fill the icon, text, index and check state.
 * A click anywhere on the item is passed to the listener together with the item itself.
 * checkCirclePot reads the unread flag from the shared XLMainCtrolCenter instance and shows the
 * dot to match.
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

public class NavigationItemView extends LinearLayout implements View.OnClickListener {

    protected TextView tv;
    protected ImageView dot;
    protected ImageView point;
    protected ImageView icon;

    protected NavigationItemViewListener listener;

    /**
     * Index stored for callers and returned by getIndex; it defaults to 0 and is not otherwise
     * used by this class.
     */
    protected int index = 0;

    public NavigationItemView(Context context) {
        super(context);
    }

    public NavigationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavigationItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must run before the setters, because they use the fields it assigns. It also makes the whole
     * item clickable through this view.
     */
    public NavigationItemView init() {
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

    public NavigationItemView setIndex(int index) {
        this.index = index;
        return this;
    }

    public NavigationItemView setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        return this;
    }

    public NavigationItemView setIcon(int resId) {
        icon.setImageResource(resId);
        return this;
    }

    public NavigationItemView setText(String str) {
        tv.setText(str);
        return this;
    }

    /**
     * Only the point marker changes; the dot is left to checkCirclePot.
     */
    public NavigationItemView setChecked(boolean isChecked) {
        if (isChecked) {
            point.setVisibility(View.VISIBLE);
        } else {
            point.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * The dot is shown exactly when the shared center's getUread returns true.
     */
    public void checkCirclePot() {
        boolean isShow = XLMainCtrolCenter.getInstance(UIUtils.getContext()).getUread();
        dot.setVisibility(isShow ? VISIBLE : GONE);
    }

    public NavigationItemView setListener(NavigationItemViewListener listener) {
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
        public void onClick(NavigationItemView navigationItemView);
    }
}
