/*
 * Empty-state view that shows an icon, an optional title, an optional tip and an optional
 * highlight view. Every constructor path ends in the three- or four-argument constructor, which
 * calls init, so the child views exist before any setter runs. The setters return this so calls
 * can be chained, and a click anywhere on the view is forwarded to the registered
 * BlankViewListener.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.magicwork.R;

public class BlankView extends BaseLinearLayout {

    private TextView tv;
    private ImageView iv;
    private TextView tv2;
    private View high;
    private Context context;
    private BlankViewListener listener;

    public BlankView( Context context) {
        this(context, null);
    }


    public static BlankView create(Context context) {
        return new BlankView(context);
    }

    /**
     * The view registers itself for clicks, so taps on the whole view reach onClick even though no
     * child is wired.
     */
    protected void init() {
        View.inflate(getContext(), R.layout.item_blank, this);
        tv = bindView(R.id.tv);
        iv = bindView(R.id.iv);
        tv2 = bindView(R.id.tv2);
        high = bindView(R.id.high);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are silently ignored.
        if (listener != null)
            listener.onClick(this);
    }

    /**
     * An empty or null title or tip hides its text view rather than showing blank text. The icon
     * is always set.
     */
    public BlankView setData(int icon, String title, String tip) {
        if (TextUtils.isEmpty(title)) {
            tv.setVisibility(GONE);
        } else {
            tv.setVisibility(VISIBLE);
            tv.setText(title);
        }
        iv.setImageResource(icon);
        if (TextUtils.isEmpty(tip)) {
            tv2.setVisibility(GONE);
        } else {
            tv2.setVisibility(VISIBLE);
            tv2.setText(tip);
        }
        return this;
    }

    public BlankView setData(int icon, String title, String tip, String end, Html.ImageGetter imageGetter) {
        if (TextUtils.isEmpty(title)) {
            tv.setVisibility(GONE);
        } else {
            tv.setVisibility(VISIBLE);
            if (imageGetter != null) {
                // The img src is the resource id written as a decimal string. The imageGetter
                // receives that string and must return the drawable drawn between title and end.
                tv.setText(Html.fromHtml(title + "<img src=\"" + R.mipmap.add_empty_icon + "\">" + end, imageGetter, null));
            } else
                tv.setText(title);
        }
        iv.setImageResource(icon);
        if (TextUtils.isEmpty(tip)) {
            tv2.setVisibility(GONE);
        } else {
            tv2.setVisibility(VISIBLE);
            tv2.setText(tip);
        }
        return this;
    }

    /**
     * Passing an empty tip hides the tip view.
     */
    public BlankView setData(int icon, String title) {
        return setData(icon, title, "");
    }

    /**
     * Toggles the highlight view, which the layout must provide under id high.
     */
    public BlankView setHight(boolean show) {
        high.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public BlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor and the four-argument one call init. The shorter constructors reach
     * init by chaining here.
     */
    public BlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BlankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    public interface BlankViewListener {
        void onClick(BlankView view);
    }

    public BlankView setListener(BlankViewListener listener) {
        this.listener = listener;
        return this;
    }
}
