/*
 * Lays out two TextViews side by side in a horizontal row inflated from a layout, and fills each
 * one from its own text, size and color attributes; afterwards the texts can be replaced through
 * setLeftText, setRightText or bindData.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;

/**
 * Describe: 两端TextView 组合类
 */
public class DoubleSideTextView extends LinearLayout {
    /**
     * A sentinel meaning the attribute was not set; the size is only applied when it differs from
     * it, while the color is applied whenever the attribute is present.
     */
    private static final int RESOURCE_NONE = -1;
    private TextView mLeftTextView;
    private TextView mRightTextView;

    public DoubleSideTextView(Context context) {
        this(context, null);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before the attributes are read, because the steps below write into the two
        // TextViews that initView looks up.
        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.DoubleSideTextView);
        //init left side textView
        String leftText = typedArray.getString(R.styleable.DoubleSideTextView_leftSideText);
        // getDimension already converts to pixels, so the size is applied with COMPLEX_UNIT_PX;
        // for example, 14sp at a scaled density of 3 gives 42.0f, which is then not scaled a
        // second time.
        float leftTextSize = typedArray.getDimension(R.styleable.DoubleSideTextView_leftSideTextSize,RESOURCE_NONE);
        int leftTextColor = typedArray.getColor(R.styleable.DoubleSideTextView_leftSideTextColor,RESOURCE_NONE);

        mLeftTextView.setText(leftText);
        // Presence is checked with hasValue instead of the sentinel because -1 as a color int is
        // opaque white, which is a valid color.
        if (typedArray.hasValue(R.styleable.DoubleSideTextView_leftSideTextColor)){
            mLeftTextView.setTextColor(leftTextColor);
        }
        if (leftTextSize != RESOURCE_NONE){
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,leftTextSize);
        }

        //init right side textView
        String rightText = typedArray.getString(R.styleable.DoubleSideTextView_rightSideText);
        float rightTextSize = typedArray.getDimension(R.styleable.DoubleSideTextView_rightSideTextSize,RESOURCE_NONE);
        int rightTextColor = typedArray.getColor(R.styleable.DoubleSideTextView_rightSideTextColor,RESOURCE_NONE);

        mRightTextView.setText(rightText);
        if (typedArray.hasValue(R.styleable.DoubleSideTextView_rightSideTextColor)){
            mRightTextView.setTextColor(rightTextColor);
        }
        if (rightTextSize != RESOURCE_NONE){
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,rightTextSize);
        }

        typedArray.recycle();
    }

    public void bindData(String leftStr, String rightStr) {
        setLeftText(leftStr);
        setRightText(rightStr);
    }

    /**
     * A subclass may return another layout, which must still contain both TextView ids that
     * initView looks up.
     */
    protected int getLayoutRes() {
        return R.layout.view_double_side_text;
    }

    public void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With attachToRoot true, the inflated content is added to this layout and the returned
        // view is this layout itself, so the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        mLeftTextView = (TextView) view.findViewById(R.id.textView_doubleSide_left);
        mRightTextView = (TextView) view.findViewById(R.id.textView_doubleSide_right);

    }

    public void setLeftText(String text) {
        mLeftTextView.setText(text);
    }

    public void setRightText(String text) {
        mRightTextView.setText(text);
    }
}
