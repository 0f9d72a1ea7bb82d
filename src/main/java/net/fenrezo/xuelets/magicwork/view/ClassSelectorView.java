/*
 * Shows a single line of class text. The constructors chain to the three-argument one, which
 * inflates the layout into this view and keeps its text view, and setContent replaces that text.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.magicwork.R;

public class ClassSelectorView extends LinearLayout {

    private TextView tvClass;
    private List<String> mDatas;

    public ClassSelectorView(Context context) {
        this(context, null);
    }

    public ClassSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ClassSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflating with this view as the parent attaches the layout's children, so the lookup
        // that follows finds the text view inside this view.
        View.inflate(getContext(), R.layout.view_class_selector, this);
        tvClass = (TextView) findViewById(R.id.tv_class);
    }

    public void setContent(String content) {
        tvClass.setText(content);
    }
}
