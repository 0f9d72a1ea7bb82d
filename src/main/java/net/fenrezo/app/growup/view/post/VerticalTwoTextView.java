/*
 * A white-backed two-line label. Every constructor funnels into the three-argument one, which
 * inflates a title-over-content layout into this view, and bindData sets both lines.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.app.growup.R;

/**
 * 上下双排TV
 */

public class VerticalTwoTextView extends RelativeLayout {

    private TextView tvTitle;
    private TextView tvContent;

    public VerticalTwoTextView(Context context) {
        this(context, null, 0);
    }

    public VerticalTwoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTwoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated into this view itself, so both texts become its children and can be found right
        // after.
        View.inflate(getContext(), R.layout.vertical_two_textview, this);
        setBackgroundColor(getResources().getColor(R.color.white));
        tvTitle = (TextView) findViewById(R.id.tv_autoCoach_count);
        tvContent = (TextView) findViewById(R.id.tv_autoCoach_desc);
    }

    /**
     * Both values are set on every call, so passing null or an empty string clears a line instead
     * of keeping the old text.
     */
    public void bindData(String title, String content) {
        tvTitle.setText(title);
        tvContent.setText(content);
    }
}
