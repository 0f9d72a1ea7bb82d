/*
 * Panel with an icon, up to two optional text lines and an extra view switched by setHight. It is
 * built with create and set up by chaining setData, setHight and setListener. Each setter first
 * runs init to bind the child views, so clicks reach the listener only after a setter has run.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

/***
 * 空白页面
 */
public class BlankView extends BaseLinearLayout {
    protected TextView tv;
    protected TextView tv2;
    protected ImageView iv;
    protected View high;

    /**
     * Receives this whole view on click; when null, clicks are ignored.
     */
    protected BlankViewListener listener;

    public BlankView(Context context) {
        super(context);
    }

    public BlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlankView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The item_blank layout's root must be a BlankView or the cast throws ClassCastException; it
     * is inflated with no parent, so the caller must attach it.
     */
    public static BlankView create(Context context) {
        BlankView res = (BlankView) LayoutInflater.from(context).inflate(
                R.layout.item_blank, null);

        return res;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    /**
     * Runs at the start of every setter, rebinding the children and re-registering the click
     * handler; until it runs the child fields stay null.
     */
    protected void init() {
        tv = (TextView) bindView(R.id.tv);
        iv = (ImageView) bindView(R.id.iv);
        tv2 = (TextView) bindView(R.id.tv2);
        high = (View) bindView(R.id.high);
        this.setOnClickListener(this);
    }

    public BlankView setHight(boolean flag) {
        init();
        high.setVisibility(flag ? VISIBLE : GONE);
        return this;
    }

    /**
     * An empty or null string hides its text view instead of leaving a blank line, e.g.
     * setData(icon, "暂无数据", null) shows the icon and one line; the image is set in every case.
     */
    public BlankView setData(int res, String text, String text2) {
        init();

        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(GONE);
        } else {
            tv.setVisibility(VISIBLE);
            tv.setText(text);
        }

        iv.setImageResource(res);

        if (TextUtils.isEmpty(text2)) {
            tv2.setVisibility(GONE);
        } else {
            tv2.setVisibility(VISIBLE);
            tv2.setText(text2);
        }

        return this;
    }

    /**
     * Passing "" hides the second line.
     */
    public BlankView setData(int res, String text) {
        init();
        setData(res, text, "");
        return this;
    }

    public BlankView setListener(BlankViewListener listener) {
        this.listener = listener;
        return this;
    }

    public static interface BlankViewListener {
        public void onClick(BlankView view);
    }

}
