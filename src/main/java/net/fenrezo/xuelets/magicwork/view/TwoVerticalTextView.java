/*
 * Shows two stacked texts separated by a line. The layout is inflated into this view. Then XML
 * attributes set the text colours, the initial texts, the line colour and an optional background
 * for the bottom text. The top text is tvContent and the bottom text is tvTitle. bindData changes
 * only the top text, setBottomColor recolours the bottom text from a resource id, and
 * setLineVisibility toggles the line.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.magicwork.R;

public class TwoVerticalTextView extends LinearLayout {
    private TextView tvContent;

    private TextView tvTitle;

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
        // Passing this as the root attaches the children, so the lookups below find them. The
        // lookups run before the attrs check, so views built in code still have their fields set.
        inflate(getContext(),R.layout.two_textview_vertical,this);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTitle = (TextView) findViewById(R.id.tv_tittle);
        tvtLine = findViewById(R.id.tvt_line);
        // Without attributes, the layout's own colours and texts stay as they are.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwoVerticalTextView);
        String topText = typedArray.getString(R.styleable.TwoVerticalTextView_topText);
        String bottomText = typedArray.getString(R.styleable.TwoVerticalTextView_bottomText);
        // If an attribute is absent, these fallbacks give grey bottom text, dark top text and a
        // grey line.
        int bottomTextColor = typedArray.getColor(R.styleable.TwoVerticalTextView_bottomTextColor, getContext().getResources().getColor(R.color.color757575));
        int topTextColor = typedArray.getColor(R.styleable.TwoVerticalTextView_topTextColor, getContext().getResources().getColor(R.color.color212121));
        int lineBackGroundColor = typedArray.getColor(R.styleable.TwoVerticalTextView_lineBackgroundColor, getContext().getResources().getColor(R.color.gray));

        Drawable bottomBackground = typedArray.getDrawable(R.styleable.TwoVerticalTextView_bottomBackground);
        tvtLine.setBackgroundColor(lineBackGroundColor);
        tvTitle.setTextColor(bottomTextColor);
        tvContent.setTextColor(topTextColor);
        // Missing or empty text attributes leave the layout's text in place.
        if (!TextUtils.isEmpty(bottomText)) {
            tvTitle.setText(bottomText);
        }
        if (!TextUtils.isEmpty(topText)) {
            tvContent.setText(topText);
        }
        // The background changes only when the attribute is supplied.
        if (bottomBackground != null) {
            tvTitle.setBackgroundDrawable(bottomBackground);
        }


        // Recycled after every attribute has been read.
        typedArray.recycle();
    }

    public void bindData(String topText) {
        tvContent.setText(topText);
    }

    public void bindData(String topText, String bottomText) {
        // bottomText is only a fallback for the top view and is never written to the bottom view.
        // For example, ("", "none") shows "none" on top.
        tvContent.setText(TextUtils.isEmpty(topText) ? bottomText : topText);
    }

    /**
     * Expects a colour resource id, which is resolved here, not a packed colour value.
     */
    public void setBottomColor(int colorId) {
        tvTitle.setTextColor(getContext().getResources().getColor(colorId));
    }

    public void setLineVisibility(int visibility) {
        tvtLine.setVisibility(visibility);
    }
}
