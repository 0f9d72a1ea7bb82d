/*
 * A clickable menu row that inflates a single-text layout into itself, shows a display value and
 * keeps an associated key alongside it. Clicks anywhere on the row go to one optional listener,
 * which receives the row itself. setData and setListener return the row, so they can be chained
 * after create.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class SelectImageMenuView extends LinearLayout implements View.OnClickListener {
    /**
     * Opaque key handed back through getKey. It is set only by setData and stays null until then.
     */
    private String key;
    private TextView tv;

    public SelectImageMenuView(Context context) {
        this(context, null);
    }

    public SelectImageMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SelectImageMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors both reach this constructor, so init runs exactly
        // once for each of them.
        this.init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectImageMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    public static SelectImageMenuView create(Context context) {
        return new SelectImageMenuView(context);
    }

    /**
     * Chaining setData here means the inflated TextView already exists, because the constructor
     * has run init.
     */
    public static SelectImageMenuView create(Context context, String key, String value) {
        SelectImageMenuView menuView = new SelectImageMenuView(context);
        menuView.setData(key, value);
        return menuView;
    }

    private void init() {
        // Attaches the layout's views as children of this row. The lookup of tv below depends on
        // this having happened first.
        inflate(this.getContext(), R.layout.item_select_image_menu, this);
        tv = (TextView) findViewById(R.id.tv);
        // The row registers itself as its own click listener, so the whole row is the tap target
        // rather than only the text.
        this.setOnClickListener(this);
    }

    public String getKey() {
        return key;
    }

    /**
     * Reads the value straight from the TextView instead of keeping a copy.
     */
    public String getText() {
        return tv.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // A click before setListener, or after setListener(null), is ignored.
        if (this.listener != null) {
            this.listener.onClick(this);
        }
    }

    public SelectImageMenuView setData(String key, String value) {
        tv.setText(value);
        this.key = key;
        return this;
    }

    private SelectImageMenuViewListener listener;

    public SelectImageMenuView setListener(SelectImageMenuViewListener listener) {
        this.listener = listener;
        return this;
    }

    public interface SelectImageMenuViewListener {
        void onClick(SelectImageMenuView v);
    }
}
