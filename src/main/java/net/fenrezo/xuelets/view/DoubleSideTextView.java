/*
 * A horizontal row with a left and a right text view. Each side's text, size and color come from
 * the DoubleSideTextView XML attributes; when an attribute is absent, the left side falls back to
 * 14sp and color_2f343c and the right side to 15sp and color_00baff. The three-argument
 * constructor builds the children first and then writes the attribute values into them. After
 * that, bindData and the two setters change only the text.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class DoubleSideTextView extends LinearLayout {
    private TextView mLeftTextView;
    private TextView mRightTextView;

    public DoubleSideTextView(Context context) {
        this(context, null);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView has to run before the attributes are read, because mLeftTextView and
        // mRightTextView stay null until the layout is inflated.
        initView(context);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DoubleSideTextView);
        String leftText = attributes.getString(R.styleable.DoubleSideTextView_leftText);
        // getDimension returns pixels, so the 14sp default is converted to pixels for the current
        // display to match.
        float leftTextSize = attributes.getDimension(R.styleable.DoubleSideTextView_leftTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        int leftTextColor = attributes.getColor(R.styleable.DoubleSideTextView_leftTextColor, getResources().getColor(R.color.color_2f343c));
        mLeftTextView.setText(leftText);
        // The size is already in pixels, and COMPLEX_UNIT_PX stops setTextSize from scaling it a
        // second time as sp.
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        mLeftTextView.setTextColor(leftTextColor);

        String rightText = attributes.getString(R.styleable.DoubleSideTextView_rightText);
        float rightTextSize = attributes.getDimension(R.styleable.DoubleSideTextView_rightTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        int rightTextColor = attributes.getColor(R.styleable.DoubleSideTextView_rightTextColor, getResources().getColor(R.color.color_00baff));
        mRightTextView.setText(rightText);
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        mRightTextView.setTextColor(rightTextColor);
        // recycle returns the TypedArray for reuse, so no attribute can be read from it after this
        // call.
        attributes.recycle();
    }

    public void bindData(String leftText, String rightText) {
        setLeftText(leftText);
        setRightText(rightText);
    }

    void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With attachToRoot true, the children are added to this row and the row itself is
        // returned, so the lookups below search this view.
        View view = LayoutInflater.from(context).inflate(R.layout.doubleside_textview, this, true);
        mLeftTextView = (TextView) view.findViewById(R.id.tv_left);
        mRightTextView = (TextView) view.findViewById(R.id.tv_right);
    }

    public void setLeftText(String leftTextStr) {
        mLeftTextView.setText(leftTextStr);
    }

    public void setRightText(String rightTextStr) {
        mRightTextView.setText(rightTextStr);
    }
}
