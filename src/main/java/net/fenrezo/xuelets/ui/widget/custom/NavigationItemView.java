/*
 * One entry in a navigation list, inflated from item_navigation, with an icon, a label, a
 * right-hand text and a dot. Most setters return the item, so it can be set up in a single chain.
 * The index is only a number the caller stores with setIndex and reads back with getIndex. A tap
 * anywhere on the item reports the item itself to the listener, and the checked state is shown
 * only through the background colour.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class NavigationItemView extends LinearLayout implements View.OnClickListener {
    private ImageView icon;
    private ImageView dot;
    private TextView tv;
    private TextView rightTv;
    /**
     * Stays 0 until setIndex is called, so items left unset all report 0.
     */
    private int index = 0;
    private NavigationItemViewListener listener;

    public NavigationItemView(Context context) {
        this(context, null);
    }

    public NavigationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(value = 11)
    public NavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(value = 21)
    public NavigationItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.item_navigation, this);
        icon = (ImageView) findViewById(R.id.icon);
        tv = (TextView) findViewById(R.id.tv);
        rightTv=(TextView)findViewById(R.id.right_tv);
        dot = (ImageView) findViewById(R.id.dot);
        // The whole item is the click target, not only the icon or the text.
        setOnClickListener(this);
    }

    public int getIndex() {
        return index;
    }

    /**
     * Exposes the right-hand text view, since the class has no setter of its own for it.
     */
    public TextView getRightTv(){
        return rightTv;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing.
        if (listener != null) listener.onClick(this);
    }

    /**
     * 设置点击项和正常项的区分
     *
     * @param check true 点击项 false 正常项
     */
    public NavigationItemView setChecked(boolean check) {
        // The ARGB string has alpha ff, so a checked item gets an opaque light grey, and an
        // unchecked one becomes fully transparent.
        setBackgroundColor(check ? Color.parseColor("#fff0f0f0") : Color.TRANSPARENT);
        return this;
    }

    /**
     * 设置左侧图标
     *
     * @param iconId drawable id
     */
    public NavigationItemView setIcon(int iconId) {
        icon.setImageResource(iconId);
        return this;
    }

    /**
     * 设置左侧图标
     *
     * @param iconDrawable drawable
     */
    public NavigationItemView setIcon(Drawable iconDrawable) {
        icon.setImageDrawable(iconDrawable);
        return this;
    }

    /**
     * 位置索引
     */
    public NavigationItemView setIndex(int index) {
        // Only stored here and handed back by getIndex; it does not change the item's position in
        // its parent.
        this.index = index;
        return this;
    }

    public NavigationItemView setListener(NavigationItemViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置显示文字
     */
    public NavigationItemView setText(String text) {
        tv.setText(text);
        return this;
    }

    public interface NavigationItemViewListener {
        void onClick(NavigationItemView itemView);
    }
}
