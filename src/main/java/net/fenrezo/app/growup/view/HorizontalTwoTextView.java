/*
 * Horizontal title and value pair whose text sizes and colors come from XML attributes, defaulting
 * to 12dp sizes and fixed color resources. The bindData overloads set both texts, and setStyle
 * appends a bracketed, styled suffix to the value text. The convenience constructors bind the data
 * right after inflation.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.growup.R;

/**
 * 水平布局 - TwoText
 */
public class HorizontalTwoTextView extends LinearLayout {
    private TextView mTextViewTittle;
    private TextView mTextViewDesc;

    public HorizontalTwoTextView(Context context) {
        this(context, null);
    }


    public HorizontalTwoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalTwoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 初始化 View信息
     */
    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.layout_two_text_horizontal, this);
        mTextViewTittle = (TextView) findViewById(R.id.tv_grownTittle);
        mTextViewDesc = (TextView) findViewById(R.id.tv_grownValue);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalTwoTextView);
        // getDimensionPixelSize returns pixels, hence the PX unit. The default is 12dp converted
        // to pixels.
        mTextViewTittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.HorizontalTwoTextView_htTittleSize, DisplayUtil.dip2px(12)));
        mTextViewDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.HorizontalTwoTextView_htValueSize, DisplayUtil.dip2px(12)));
        mTextViewTittle.setTextColor(typedArray.getColor(R.styleable.HorizontalTwoTextView_htTittleColor, getResources().getColor(R.color.color757575)));
        mTextViewDesc.setTextColor(typedArray.getColor(R.styleable.HorizontalTwoTextView_htValueColor, getResources().getColor(R.color.color212121)));
        // Recycled once all four attributes have been read.
        typedArray.recycle();
    }

    public HorizontalTwoTextView(Context context, String title, String desc) {
        this(context, null);
        bindData(title, desc);
    }

    public void bindData(String title, String desc) {
        mTextViewTittle.setText(title);
        mTextViewDesc.setText(desc);
    }

    public void bindData(String title, String desc, float lineSpace) {
        mTextViewTittle.setText(title);
        mTextViewDesc.setText(desc);
        // lineSpace is extra spacing added to each line, with the multiplier left at 1.
        mTextViewDesc.setLineSpacing(lineSpace, 1.0f);
    }

    public HorizontalTwoTextView(Context context, String title, String desc, String addition, int desvalue, String status, int color, float lineSpace) {
        this(context, null);
        bindData(title, desc, lineSpace);
        // desvalue is passed on as the suffix size.
        setStyle(addition, desvalue, status, color);
    }

    /**
     * Appends, so repeated calls pile up after the current value text. size is an absolute size in
     * pixels, and both spans cover the whole bracketed text.
     */
    public void setStyle(String text, int size, int color) {
        SpannableString spannableString = new SpannableString("(" + text + ")");
        spannableString.setSpan(new AbsoluteSizeSpan(size), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewDesc.append(spannableString);
    }

    public void setStyle(String text, int size, String status, int color) {
        SpannableString spannableString = new SpannableString("(" + status + text + ")");
        spannableString.setSpan(new AbsoluteSizeSpan(size), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size covers the whole suffix, but the color covers only the text after the status.
        // Example: status "Hi" and text "12" make "(Hi12)", which is colored from index 3 to 5,
        // that is "12".
        spannableString.setSpan(new ForegroundColorSpan(color), status.length() + 1, status.length() + text.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewDesc.append(spannableString);
    }
}
