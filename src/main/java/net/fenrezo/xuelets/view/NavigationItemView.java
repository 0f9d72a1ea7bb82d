package net.fenrezo.xuelets.view;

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
import net.fenrezo.xuelets.helper.XLMainControlCenter;

/**
 * One navigation entry. The whole item is clickable and reports itself, so the listener can read
 * getIndex.
 */
public class NavigationItemView extends LinearLayout implements View.OnClickListener {

    private NavigationItemViewListener listener;
    private int index = 0;

    private ImageView icon;
    private TextView tv;
    private TextView rightTv;
    private ImageView dot;

    public NavigationItemView(Context context) {
        this(context, null);
    }

    public NavigationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavigationItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_navigation_item, this);
        icon = (ImageView) findViewById(R.id.icon);
        tv = (TextView) findViewById(R.id.tv);
        rightTv = (TextView) findViewById(R.id.rightTv);
        dot = (ImageView) findViewById(R.id.dot);
        setOnClickListener(this);
    }

    /**
     * Reads the unread flag from XLMainControlCenter. The overload below takes the flag from the
     * caller instead.
     */
    public void checkCirclePot(){
        boolean haveMessage = XLMainControlCenter.getInstance(getContext()).getUread();
        dot.setVisibility(haveMessage ? VISIBLE : GONE);
    }

    public void checkCirclePot(boolean haveMessage) {
        dot.setVisibility(haveMessage ? VISIBLE : GONE);
    }

    public int getIndex() {
        return index;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public NavigationItemView setChecked(boolean checked) {
        // 0xFFF0F0F0 is an opaque light gray ARGB color.
        setBackgroundColor(checked ? 0xFFF0F0F0 : android.R.color.transparent);
        return this;
    }

    public NavigationItemView setIcon(int iconRes) {
        icon.setImageResource(iconRes);
        return this;
    }

    public NavigationItemView setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        return this;
    }

    /**
     * Stored for the listener's use and never read inside this class. It defaults to 0.
     */
    public NavigationItemView setIndex(int index) {
        this.index = index;
        return this;
    }

    public NavigationItemView setListener(NavigationItemViewListener listener) {
        this.listener = listener;
        return this;
    }

    public NavigationItemView setText(String text) {
        tv.setText(text);
        return this;
    }

    public interface NavigationItemViewListener {

        public void onClick(NavigationItemView view);

    }

}
