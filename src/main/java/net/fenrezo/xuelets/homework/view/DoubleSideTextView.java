/*
 * Shows two text views side by side, taken from an inflated layout and optionally styled from XML
 * attributes. The two-argument constructor inflates through initView first, because the attribute
 * handling writes into the text views it finds. The one-argument constructor passes null
 * attributes, so every attribute is absent. Subclasses can swap the layout through getLayoutRes,
 * but the layout must keep both text view ids. bindData and the setters replace the text at
 * runtime.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

public class DoubleSideTextView extends LinearLayout {

    /**
     * Sentinel default for the size attributes; a size equal to it leaves the layout's size
     * unchanged.
     */
    private static final int RESOURCE_NONE = -1;
    private TextView mLeftTextView;
    private TextView mRightTextView;

    public DoubleSideTextView(Context context) {
        this(context, null);
    }

    public void bindData(String leftText, String rightText) {
        setLeftText(leftText);
        setRightText(rightText);
    }

    protected int getLayoutRes() {
        return R.layout.view_double_side_text;
    }

    void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        View headView = LayoutInflater.from(context)
                .inflate(getLayoutRes(), this, true);
        mLeftTextView = (TextView) headView.findViewById(R.id.textView_doubleSide_left);
        mRightTextView = (TextView) headView.findViewById(R.id.textView_doubleSide_right);

    }

    public void setLeftText(String leftText) {
        mLeftTextView.setText(leftText);
    }

    public void setRightText(String rightText) {
        mRightTextView.setText(rightText);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleSideTextView);

        // A missing text attribute yields null, which TextView shows as empty.
        String leftText = a.getString(R.styleable.DoubleSideTextView_leftSideText);
        float leftTextSize = a.getDimension(R.styleable.DoubleSideTextView_leftSideTextSize, RESOURCE_NONE);
        int leftTextColor = a.getColor(R.styleable.DoubleSideTextView_leftSideTextColor, Color.WHITE);

        mLeftTextView.setText(leftText);
        // A missing color attribute keeps the layout's color.
        if (a.hasValue(R.styleable.DoubleSideTextView_leftSideTextColor)) {
            mLeftTextView.setTextColor(leftTextColor);
        }
        // Only an explicit size attribute overrides the layout's size, applied in raw px.
        if (leftTextSize != RESOURCE_NONE) {
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }

        String rightText = a.getString(R.styleable.DoubleSideTextView_rightSideText);
        float rightTextSize = a.getDimension(R.styleable.DoubleSideTextView_rightSideTextSize, RESOURCE_NONE);
        int rightTextColor = a.getColor(R.styleable.DoubleSideTextView_rightSideTextColor, Color.WHITE);

        mRightTextView.setText(rightText);
        if (a.hasValue(R.styleable.DoubleSideTextView_rightSideTextColor)) {
            mRightTextView.setTextColor(rightTextColor);
        }
        if (rightTextSize != RESOURCE_NONE) {
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }

        // Returned to the pool after both sides have been read.
        a.recycle();
    }
}
