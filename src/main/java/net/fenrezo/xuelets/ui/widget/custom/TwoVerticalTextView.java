/*
 * Stacks a title and a content text above a divider line, inflated from two_textview_vertical.
 * When the view is built from XML, the TwoVerticalTextView attributes style it. After
 * construction, callers change only the content text, the title color and the line visibility.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class TwoVerticalTextView extends LinearLayout {
    private TextView tvTitle;
    private TextView tvContent;
    private View tvtLine;

    public TwoVerticalTextView(Context context) {
        this(context, null);
    }

    public TwoVerticalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoVerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.two_textview_vertical, this);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTitle = (TextView) findViewById(R.id.tv_tittle);
        tvtLine = findViewById(R.id.tvt_line);
        // Without attributes, the colors, texts and background come unchanged from the inflated
        // layout.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TwoVerticalTextView);
            // Styleable indices: 0 content, 1 title, 2 title color, 3 content color, 4 title
            // background, 5 line color.
            String contentText = ta.getString(0);
            String titletText = ta.getString(1);
            int tcolor = ta.getColor(2, getContext().getResources().getColor(R.color.color757575));
            int contentColor = ta.getColor(3, getContext().getResources().getColor(R.color.color212121));
            Drawable tDrawble = ta.getDrawable(4);
            int lineColor = ta.getColor(5, getContext().getResources().getColor(R.color.gray));
            tvtLine.setBackgroundColor(lineColor);
            tvTitle.setTextColor(tcolor);
            tvContent.setTextColor(contentColor);
            // Empty attribute strings leave the layout's own text in place.
            if (!TextUtils.isEmpty(titletText)) {
                tvTitle.setText(titletText);
            }
            if (!TextUtils.isEmpty(contentText)) {
                tvContent.setText(contentText);
            }

            if (tDrawble != null) {
                tvTitle.setBackgroundDrawable(tDrawble);
            }
            ta.recycle();
        }
    }

    public void bindData(String content) {
        tvContent.setText(content);
    }

    public void bindData(String content, String defaultText) {
        // Null or empty content falls back to defaultText; for example, bindData("", "-") shows
        // "-".
        content = TextUtils.isEmpty(content) ? defaultText : content;
        tvContent.setText(content);
    }

    public void setBottomColor(int color) {
        // Takes a color resource id, not a color value, and applies it to the title text.
        tvTitle.setTextColor(getContext().getResources().getColor(color));
    }

    public void setLineVisibility(int visibility) {
        tvtLine.setVisibility(visibility);
    }
}
