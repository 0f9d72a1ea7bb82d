/*
 * Horizontal row of two TextViews, left and right, centred vertically. The two-argument
 * constructor inflates the layout first and then applies the optional XML attributes for each
 * side's text, size and colour. After that, bindData or the two setters replace either text. A
 * subclass may supply another layout through getLayoutRes, but that layout must keep both TextView
 * ids.
 */
package net.fenrezo.xuelets.app.user.wallet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;

public class DoubleSideTextView extends LinearLayout {

    /**
     * Default passed to getDimension and getColor. A size equal to it means the attribute was
     * not set, and the layout's own style stays; a colour is applied whenever it is present.
     */
    private static final int RESOURCE_NONE = -1;
    private TextView mLeftTextView, mRightTextView;

    /**
     * Sets both sides at once; a null value leaves that side empty.
     */
    public void bindData(String leftText, String rightText) {
        setLeftText(leftText);
        setRightText(rightText);
    }

    /**
     * Called from initView during construction, so an override runs before the subclass's own
     * fields are initialised.
     */
    protected int getLayoutRes() {
        return R.layout.view_double_side_text;
    }

    public DoubleSideTextView(Context context) {
        this(context, null);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before the attribute block, because it assigns the two TextViews that the block
        // writes to.
        initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleSideTextView);
        //left
        String leftText = a.getString(R.styleable.DoubleSideTextView_leftSideText);
        // getDimension returns pixels, hence COMPLEX_UNIT_PX below; for example, 14sp at scale 2
        // gives 28px.
        float leftTextSize = a.getDimension(R.styleable.DoubleSideTextView_leftSideTextSize, RESOURCE_NONE);
        int leftTextColor = a.getColor(R.styleable.DoubleSideTextView_leftSideTextColor, RESOURCE_NONE);
        // A missing text attribute yields null, which clears any text set in the layout.
        mLeftTextView.setText(leftText);
        // hasValue is used instead of comparing with -1, because -1 as an int is the valid colour
        // opaque white.
        if (a.hasValue(R.styleable.DoubleSideTextView_leftSideTextColor)) {
            mLeftTextView.setTextColor(leftTextColor);
        }
        if (leftTextSize != RESOURCE_NONE) {
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }
        //right
        String rightText = a.getString(R.styleable.DoubleSideTextView_rightSideText);
        float rightTextSize = a.getDimension(R.styleable.DoubleSideTextView_rightSideTextSize, RESOURCE_NONE);
        int rightTextColor = a.getColor(R.styleable.DoubleSideTextView_rightSideTextColor, RESOURCE_NONE);
        mRightTextView.setText(rightText);
        if (a.hasValue(R.styleable.DoubleSideTextView_rightSideTextColor)) {
            mRightTextView.setTextColor(rightTextColor);
        }
        if (rightTextSize != RESOURCE_NONE) {
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }
        // Returns the TypedArray to the system; it must not be read after this.
        a.recycle();
    }


    void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View rootView = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        mLeftTextView = (TextView) rootView.findViewById(R.id.textView_doubleSide_left);
        mRightTextView = (TextView) rootView.findViewById(R.id.textView_doubleSide_right);
    }


    /**
     * left View 文字
     */
    public void setLeftText(String text) {
        mLeftTextView.setText(text);
    }

    /**
     * right View 文字
     */
    public void setRightText(String rightText) {
        mRightTextView.setText(rightText);
    }
}
