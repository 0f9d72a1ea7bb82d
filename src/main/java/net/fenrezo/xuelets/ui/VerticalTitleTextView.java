/*
 * A vertical, centered LinearLayout that inflates a title TextView and a text TextView from a
 * layout and fills both in one setText call.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class VerticalTitleTextView extends LinearLayout {
    private TextView textViewTitle;
    private TextView textViewText;

    public VerticalTitleTextView(Context context) {
        this(context, null);
    }

    public VerticalTitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this layout and
     * returns this layout, so the lookups below find the two text views inside it.
     */
    public VerticalTitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_vertical_title_textview, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        textViewTitle = (TextView) inflate.findViewById(R.id.title_textView);
        textViewText = (TextView) inflate.findViewById(R.id.text_textview);
    }

    public void setText(String title, String text) {
        textViewTitle.setText(title);
        textViewText.setText(text);
    }
}
