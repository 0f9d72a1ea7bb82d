/*
 * Shows a section title for error knowledge points. The layout is inflated into this view, and its
 * title text can be overridden from XML through the titleName attribute. Nothing changes the title
 * after construction.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.magicwork.R;

public class ErrorKnowledgePointTitle extends LinearLayout {


    public ErrorKnowledgePointTitle(Context context) {
        this(context, null, 0);
    }

    public ErrorKnowledgePointTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorKnowledgePointTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View.inflate(getContext(), R.layout.error_knowledge_title, this);

        // The text view is overwritten only when titleName is set and non-empty, so a view without
        // the attribute keeps the text defined in the layout.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ErrorKnowledgePointTitle);
        String titleName = ta.getString(R.styleable.ErrorKnowledgePointTitle_titleName);
        if (!TextUtils.isEmpty(titleName)) {
            ((TextView) findViewById(R.id.error_knowledge_tittle_name)).setText(titleName);
        }
        // The TypedArray must be recycled after reading so its shared storage can be reused.
        ta.recycle();

    }
}
