/*
 * Shows two text views side by side in a horizontal row that is centred vertically, inflated from
 * a layout into this view. The two-argument constructor reads text, size and colour for the left
 * view from styleable indices 0 to 2, and the same three for the right view from indices 3 to 5.
 * Callers can then replace either text with the setters or with bindData.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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

public class DoubleSideTextView extends LinearLayout{

    /**
     * Marks a size attribute that was not given. A colour is applied whenever its attribute is
     * present.
     */
    private static final int RESOURCE_NONE = -1;
    private TextView mLeftTextView;
    private TextView mRightTextView;

    public DoubleSideTextView(Context context) {
        this(context, null);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The views are inflated before the attributes are read because the setters below write
        // into them.
        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleSideTextView);

        String textLeft = typedArray.getString(0);
        // A missing size comes back as RESOURCE_NONE, which the check below treats as not given.
        // getDimension has already converted the size to pixels, so it is applied with
        // COMPLEX_UNIT_PX.
        float textSizeLeft = typedArray.getDimension(1, RESOURCE_NONE);
        int textColorLeft = typedArray.getColor(2, RESOURCE_NONE);

        mLeftTextView.setText(textLeft);
        // Colour uses hasValue instead of comparing with the default, because -1 is a real colour
        // (opaque white) and cannot mark a missing value.
        if (typedArray.hasValue(2)) {
            mLeftTextView.setTextColor(textColorLeft);
        }
        if (textSizeLeft != RESOURCE_NONE) {
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLeft);
        }

        String textRight = typedArray.getString(3);
        float textSizeRight = typedArray.getDimension(4, RESOURCE_NONE);
        int textColorRight = typedArray.getColor(5, RESOURCE_NONE);

        mRightTextView.setText(textRight);
        if (typedArray.hasValue(5)) {
            mRightTextView.setTextColor(textColorRight);
        }
        if (textSizeRight != RESOURCE_NONE) {
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeRight);
        }
        // Recycled once both sides are read; the array must not be used after this.
        typedArray.recycle();
    }

    public void bindData(String leftText, String rightText){
        setLeftText(leftText);
        setRightText(rightText);
    }

    /**
     * Protected so a subclass can supply another layout, which must still contain both text view
     * ids looked up in initView.
     */
    protected int getLayoutRes() {

        return R.layout.view_double_side_text;
    }

    void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With attachToRoot true, inflate returns this view, so the lookups search the children
        // just added.
        View parentView = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        mLeftTextView = (TextView) parentView.findViewById(R.id.textView_doubleSide_left);
        mRightTextView = (TextView) parentView.findViewById(R.id.textView_doubleSide_right);
    }

    public void setLeftText(String text){
        mLeftTextView.setText(text);
    }

    public void setRightText(String text){
        mRightTextView.setText(text);
    }
}
