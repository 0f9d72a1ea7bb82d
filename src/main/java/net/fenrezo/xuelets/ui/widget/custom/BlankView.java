/*
 * Builds an empty-state placeholder from the item_blank layout: an icon, a main line, an optional
 * second line and a view that can be toggled. Callers chain the setters on the view returned by
 * create. A tap anywhere on the view goes to the BlankViewListener if one is set.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

/**
 * 无用户自定义Blankview 替换传入参数即可
 */

public class BlankView extends BaseLinearLayout {
    private ImageView iv;
    private TextView tv;
    private TextView tv2;
    private View high;
    private Context context;
    private BlankViewListener listener;

    public BlankView(Context context) {
        this(context, null);
    }

    public BlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both the three- and four-argument constructors run init, so the child views exist
        // however the view is created.
        init();
    }

    public BlankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static BlankView create(Context context) {
        return new BlankView(context);
    }

    protected void init() {
        View.inflate(getContext(), R.layout.item_blank, this);
        tv = bindView(R.id.tv);
        iv = bindView(R.id.iv);
        tv2 = bindView(R.id.tv2);
        high = bindView(R.id.high);
        // The whole view, not a child, is the click target, so onClick forwards taps on any part
        // of it.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public BlankView setData(int icon, String desc1) {
        // Passing an empty desc2 hides the second line.
        return setData(icon, desc1, "");
    }

    public BlankView setData(int icon, String desc1, String desc2) {
        // An empty desc1 hides the main line instead of showing an empty TextView; desc2 follows
        // the same rule below.
        if (TextUtils.isEmpty(desc1)) {
            tv.setVisibility(GONE);
        } else {
            tv.setVisibility(VISIBLE);
            tv.setText(desc1);
        }
        iv.setImageResource(icon);
        if (TextUtils.isEmpty(desc2)) {
            tv2.setVisibility(GONE);
        } else {
            tv2.setVisibility(VISIBLE);
            tv2.setText(desc2);
        }
        return this;
    }

    /**
     * Works like the three-argument form, except that with an imageGetter desc1 and imageSrc are
     * rendered as HTML around an inline image. Without one, imageSrc is ignored and desc1 is shown
     * as plain text.
     */
    public BlankView setData(int icon, String desc1, String desc2, String imageSrc, Html.ImageGetter imageGetter) {
        if (TextUtils.isEmpty(desc1)) {
            tv.setVisibility(GONE);
        } else {
            tv.setVisibility(VISIBLE);
            if (imageGetter != null) {
                // desc1 is parsed as HTML, and an img tag whose src is R.mipmap.add_empty_icon as a
                // decimal string is placed between desc1 and imageSrc; the getter receives that src
                // string, and imageSrc is also parsed as HTML.
                tv.setText(Html.fromHtml(desc1 + "<img src=\"" + R.mipmap.add_empty_icon + "\">" + imageSrc, imageGetter, null));
            } else {
                tv.setText(desc1);
            }
        }
        iv.setImageResource(icon);
        if (TextUtils.isEmpty(desc2)) {
            tv2.setVisibility(GONE);
        } else {
            tv2.setVisibility(VISIBLE);
            tv2.setText(desc2);
        }
        return this;
    }

    public BlankView setHight(boolean hight) {
        // true shows the high view; false removes it from layout with GONE.
        high.setVisibility(hight ? VISIBLE : GONE);
        return this;
    }

    public BlankView setListener(BlankViewListener listener) {
        this.listener = listener;
        return this;
    }

    public static interface BlankViewListener {
        void onClick(BlankView item);
    }
}
