/*
 * Row with a left and a right title whose starting texts come from the leftText and rightText XML
 * attributes. The setters store the string and show it in the matching TextView. The getters
 * return the stored string, not what the TextView currently shows.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.app.growup.R;

/**
 * 成长 左右两边标题布局
 */
public class SideTwoTextView extends LinearLayout {

    private TextView mLeftTextView;
    private TextView mRightTextView;

    private String mLeftText;
    private String mRightText;

    public SideTwoTextView(Context context) {
        this(context, null);
    }

    public SideTwoTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideTwoTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.gu_layout_two_text_side, this);
        mLeftTextView = (TextView) findViewById(R.id.tv_left_title);
        mRightTextView = (TextView) findViewById(R.id.tv_right_title);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideTwoTextView);
        // When an attribute is absent, getString returns null, so that title shows no text and its
        // stored string stays null.
        if (typedArray != null) {
            mLeftText = typedArray.getString(R.styleable.SideTwoTextView_leftText);
            mRightText = typedArray.getString(R.styleable.SideTwoTextView_rightText);
            mLeftTextView.setText(mLeftText);
            mRightTextView.setText(mRightText);
            typedArray.recycle();
        }
    }

    public String getLeftText() {
        return mLeftText;
    }

    public void setLeftText(String leftText) {
        mLeftText = leftText;
        mLeftTextView.setText(leftText);
    }

    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    /**
     * Only swaps the reference: later setLeftText calls write to the given view, and the inflated
     * view keeps its old text.
     */
    public void setLeftTextView(TextView leftTextView) {
        mLeftTextView = leftTextView;
    }

    public String getRightText() {
        return mRightText;
    }

    public void setRightText(String rightText) {
        mRightText = rightText;
        mRightTextView.setText(rightText);
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    /**
     * Works like setLeftTextView, but for the right title.
     */
    public void setRightTextView(TextView rightTextView) {
        mRightTextView = rightTextView;
    }
}
