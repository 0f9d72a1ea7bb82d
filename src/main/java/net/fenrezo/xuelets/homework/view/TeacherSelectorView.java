/*
 * Inflates a header holding an objective and a subjective selector and lets the caller attach one
 * click listener to both.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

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


    /**
     * attrs is accepted but not read; all content comes from the inflated layout.
     */
    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.header_teacher_homework_calss_list, this);
        tvObjSelector = (TextView) findViewById(R.id.tv_objective);
        tvSubjSelector = (TextView) findViewById(R.id.tv_subjective);

    }

    /**
     * Both selectors share the one listener, so it must tell them apart by view id; calling this
     * again replaces the listener on both.
     */
    public void setPopuWindowListener(OnClickListener listener) {
        tvObjSelector.setOnClickListener(listener);
        tvSubjSelector.setOnClickListener(listener);
    }

}
