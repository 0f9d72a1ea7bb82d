/*
 * Horizontal row that inflates its own child layout and centers the children vertically. The one-
 * and two-argument constructors pass null attributes and a zero default style down to the
 * three-argument one, so every construction path runs initView exactly once.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.homework.R;

public class CommunicateCountView extends LinearLayout {
    public CommunicateCountView(Context context) {
        this(context, null);
    }

    public CommunicateCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunicateCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this as the parent attaches the layout's views directly to this row.
     */
    private void initView() {
        inflate(getContext(), R.layout.hw_view_communicate_count, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
