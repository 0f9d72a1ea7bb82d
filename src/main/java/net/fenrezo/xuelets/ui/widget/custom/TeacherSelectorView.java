/*
 * Inflates a header that holds objective and subjective question selectors, and lets one click
 * listener serve both.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

//客观题、主观题选择器
public class TeacherSelectorView extends LinearLayout {

    private TextView tvObjSelector;
    private TextView tvSubjSelector;

    public TeacherSelectorView(Context context) {
        this(context, null);

    }

    public TeacherSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeacherSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.view_scroll_list_head, this);
        tvObjSelector = (TextView) findViewById(R.id.tv_objective);
        tvSubjSelector = (TextView) findViewById(R.id.tv_subjective);
    }

    /**
     * Both text views get the same listener, so it must tell them apart by the view it receives,
     * for example by its id.
     */
    public void setPopuWindowListener(OnClickListener l) {
        tvObjSelector.setOnClickListener(l);
        tvSubjSelector.setOnClickListener(l);
    }
}
