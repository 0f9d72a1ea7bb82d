/*
 * Two text views, left and right, whose initial texts come from the leftText and rightText XML
 * attributes. The setters store the new text and show it at once.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.xuelets.homework.R;

public class SideTwoTextView extends LinearLayout {

    private TextView mLeftTextView;
    private TextView mRightTextView;
    private CharSequence mLeftText;
    private CharSequence mRightText;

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
        inflate(getContext(), R.layout.hw_layout_two_text_side, this);
        mLeftTextView = (TextView) findViewById(R.id.tv_left_title);
        mRightTextView = (TextView) findViewById(R.id.tv_right_title);
        // With the one-argument constructor attrs is null, so both attributes read as null and the
        // views start with no text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideTwoTextView);
        if (typedArray != null) {
            mLeftText = typedArray.getString(R.styleable.SideTwoTextView_leftText);
            mRightText = typedArray.getString(R.styleable.SideTwoTextView_rightText);

            mLeftTextView.setText(mLeftText);
            mRightTextView.setText(mRightText);
            // The attribute array is recycled only after both strings have been read and applied.
            typedArray.recycle();
        }
    }

    public CharSequence getLeftText() {
        return mLeftText;
    }

    public void setLeftText(CharSequence leftText) {
        mLeftText = leftText;
        mLeftTextView.setText(mLeftText);
    }

    public CharSequence getRightText() {
        return mRightText;
    }

    public void setRightText(CharSequence rightText) {
        mRightText = rightText;
        mRightTextView.setText(mRightText);
    }

    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    /**
     * Replacing the view reference does not copy the stored text onto the new view. Only a later
     * setLeftText call writes to it.
     */
    public void setLeftTextView(TextView leftTextView) {
        mLeftTextView = leftTextView;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    public void setRightTextView(TextView rightTextView) {
        mRightTextView = rightTextView;
    }
}
