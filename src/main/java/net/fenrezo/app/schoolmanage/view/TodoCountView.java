/*
 * A horizontal row with a count label and a description label. The description first comes from
 * the tcv_desc attribute in XML. bindData replaces the count, and its two-argument form also
 * replaces the description.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.schoolmanage.R;

public class TodoCountView extends LinearLayout {

    private TextView mTvCount, mTvDesc;

    public TodoCountView(Context context) {
        this(context, null);
    }

    public TodoCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodoCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        View.inflate(context, R.layout.sm_view_todo_count, this);
        mTvCount = (TextView) findViewById(R.id.tv_todo_count);
        mTvDesc = (TextView) findViewById(R.id.tv_todo_desc);

        // The array is recycled right after the single read. When the view is built from code with
        // null attrs, no value is found and the description starts empty.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TodoCountView);
        String desc = array.getString(R.styleable.TodoCountView_tcv_desc);
        array.recycle();
        mTvDesc.setText(desc);
    }

    public void bindData(CharSequence count) {
        mTvCount.setText(count);
    }

    public void bindData(CharSequence count, String desc) {
        mTvCount.setText(count);
        mTvDesc.setText(desc);
    }

}
