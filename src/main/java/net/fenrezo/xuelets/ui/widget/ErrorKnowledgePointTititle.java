/*
 * A LinearLayout that inflates a fixed title layout into itself and, when the XML gives a
 * non-empty value for the first attribute of its styleable, shows that text in the layout's name
 * TextView.
 */
package net.fenrezo.xuelets.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class ErrorKnowledgePointTititle extends LinearLayout {
    public ErrorKnowledgePointTititle(Context context) {
        this(context, null);
    }

    public ErrorKnowledgePointTititle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorKnowledgePointTititle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        inflate(getContext(), R.layout.error_knowledge_tittle, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ErrorKnowledgePointTititle);
        // Index 0 is the first attribute listed in the ErrorKnowledgePointTititle styleable; a
        // null or empty value leaves the inflated layout's own text unchanged.
        String knowledgePointName = typedArray.getString(0);
        if (!TextUtils.isEmpty(knowledgePointName)) {
            ((TextView) findViewById(R.id.error_knowledge_tittle_name)).setText(knowledgePointName);
        }
        // Recycling returns the TypedArray to the framework for reuse, so it must come after the
        // last read from it.
        typedArray.recycle();
    }
}
