/*
 * A layout inflated from view_class_selector whose only runtime behaviour is showing a given
 * string in its tv_class text view; the one- and two-argument constructors delegate to the
 * three-argument one, which inflates, so the text view exists before setContent is called.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;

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
        inflate(getContext(), R.layout.view_class_selector, this);

        tvClass = (TextView) findViewById(R.id.tv_class);

    }

    public void setContent(String content) {
        tvClass.setText(content);
    }

}
