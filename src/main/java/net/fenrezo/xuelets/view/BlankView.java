/*
 * An empty-state panel with an icon, a main text, an optional subtext and an extra block that
 * setHight shows or hides. Each setter returns this so calls can be chained after create. A tap
 * anywhere on the panel is passed to an optional BlankViewListener. One setData overload can also
 * append an inline image and a suffix to the main text through Html.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class BlankView extends BaseLinearLayout {

    private ImageView iconView;

    private TextView textView;

    private TextView subTextView;

    private View highView;

    private Context context;

    public static BlankView create(Context context) {
        return new BlankView(context);
    }

    public BlankView(Context context) {
        this(context, null);
    }

    public BlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    public BlankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the layout into this view. The whole panel, not a child, is made clickable.
     */
    protected void init() {
        inflate(getContext(), R.layout.m_blank, this);
        textView = bindView(R.id.tv_text);
        iconView = bindView(R.id.iv_icon);
        subTextView = bindView(R.id.tv_content);
        highView = bindView(R.id.view_high);
        setOnClickListener(this);
    }

    private BlankViewListener listener;

    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onClick(this);
        }
    }

    public BlankView setData(int iconRes, String str) {
        // An empty subtext means the subtext view is hidden.
        return setData(iconRes, str, "");
    }

    public BlankView setData(int iconRes, String str, String subStr) {
        // Each text view is hidden when its string is null or empty. The icon is always set, so
        // iconRes must be a valid drawable resource.
        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(str);
        }

        iconView.setImageResource(iconRes);

        if (TextUtils.isEmpty(subStr)) {
            subTextView.setVisibility(GONE);
        } else {
            subTextView.setVisibility(VISIBLE);
            subTextView.setText(subStr);
        }
        return this;
    }

    public BlankView setData(int iconRes, String str, String subStr, String suffix, Html.ImageGetter imageGetter) {
        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            if (imageGetter != null) {
                // The main text is built as HTML: str, then an img tag whose src is the decimal
                // resource id of the add icon, then suffix. The imageGetter receives that id
                // string as its source and must turn it into a drawable. Tags inside str or suffix
                // are also interpreted as HTML.
                textView.setText(Html.fromHtml(str + "<img src=\"" + R.mipmap.comm_icon_add_new + "\">" + suffix, imageGetter, null));
            } else {
                // Without an imageGetter, suffix is dropped and str is shown as plain text.
                textView.setText(str);
            }
        }

        iconView.setImageResource(iconRes);

        if (TextUtils.isEmpty(subStr)) {
            subTextView.setVisibility(GONE);
        } else {
            subTextView.setVisibility(VISIBLE);
            subTextView.setText(subStr);
        }
        return this;
    }

    public BlankView setListener(BlankViewListener listener) {
        this.listener = listener;
        return this;
    }

    public BlankView setHight(boolean isHight) {
        // true shows the view with id view_high, and false removes it from layout with GONE.
        highView.setVisibility(isHight ? VISIBLE : GONE);
        return this;
    }

    /**
     * Receives the panel itself, so one listener can serve several panels.
     */
    public static interface BlankViewListener {
        void onClick(BlankView view);
    }
}
