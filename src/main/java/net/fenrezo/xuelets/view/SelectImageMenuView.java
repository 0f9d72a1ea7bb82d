/*
 * A clickable menu row that pairs a caller-chosen key with a visible label. setData stores the key
 * and writes the label. On a click, the listener receives the row and reads both values back
 * through getKey and getText.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class SelectImageMenuView extends LinearLayout implements View.OnClickListener {
    private TextView tv;
    private String key;
    private SelectImageMenuView.SelectImageMenuViewListener listener;

    public static SelectImageMenuView create(Context context) {
        SelectImageMenuView view = new SelectImageMenuView(context);
        return view;
    }

    /**
     * Builds the row and applies setData, so getKey and getText work at once. The one-argument
     * create leaves the key null and the label as the layout defines it.
     */
    public static SelectImageMenuView create(Context context, String key,
                                             String text) {
        SelectImageMenuView view = new SelectImageMenuView(context);
        view.setData(key, text);
        return view;
    }

    public SelectImageMenuView(Context context) {
        this(context, null);
    }

    public SelectImageMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SelectImageMenuView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectImageMenuView(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.image_menu, this);
        tv = (TextView) findViewById(R.id.rtv);
        this.setOnClickListener(this);
    }

    public String getKey() {
        return key;
    }

    /**
     * Reads the label back from the TextView rather than from a field, so it returns whatever text
     * was last set on it.
     */
    public String getText() {
        return tv.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public SelectImageMenuView setData(String key, String text) {
        tv.setText(text);
        this.key = key;
        return this;
    }

    /**
     * Replaces any earlier listener; passing null makes clicks do nothing.
     */
    public SelectImageMenuView setListener(
            SelectImageMenuView.SelectImageMenuViewListener listener) {
        this.listener = listener;

        return this;
    }

    public interface SelectImageMenuViewListener {
        void onClick(SelectImageMenuView view);
    }
}
