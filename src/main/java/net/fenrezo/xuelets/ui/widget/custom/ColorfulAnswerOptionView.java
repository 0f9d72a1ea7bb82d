/*
 * An answer option row with a letter on the left and a MagicImageTextView on the right, inflated
 * from view_colorful_answer_option and laid out horizontally, centred vertically. bindData fills
 * both sides. The color and drawable setters restyle each side independently, and setTextColor
 * sets both colors in one call.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.R;

/**
 * 彩色答案选项
 */

public class ColorfulAnswerOptionView extends LinearLayout {

    //左侧TextView
    private TextView mLeftTextView;
    //右侧TextImageView
    private MagicImageTextView mRightTextView;

    public ColorfulAnswerOptionView(Context context) {
        this(context, null);
    }

    public ColorfulAnswerOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulAnswerOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 绑定视图
     *
     * @param leftLetter 左侧文字
     * @param data       数据
     */
    public void bindData(String leftLetter, String data) {
        mLeftTextView.setText(leftLetter);
        mRightTextView.bindData(data);
    }

    public void bindData(String leftLetter, String data, int resId) {
        mLeftTextView.setText(leftLetter);
        mRightTextView.bindData(data, resId);
    }

    void initView(Context context) {
        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // inflated children now attached here.
        View view = LayoutInflater.from(context).inflate(R.layout.view_colorful_answer_option, this, true);
        mLeftTextView = (TextView) view.findViewById(R.id.colorfulOption_left);
        mRightTextView = (MagicImageTextView) view.findViewById(R.id.colorfulOption_right);
        // These are set in code after inflating, so they override any orientation or gravity that
        // XML attributes gave this view.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setLeftColor(int color) {
        mLeftTextView.setTextColor(color);
    }

    public void setLeftDrawResId(int drawRes) {
        // Places the drawable to the left of the letter; the zeros mean no drawable on the other
        // sides, and passing 0 as drawRes clears the left one.
        mLeftTextView.setCompoundDrawablesWithIntrinsicBounds(drawRes, 0, 0, 0);
    }

    public void setRightColor(int color) {
        mRightTextView.setTextColor(color);
    }

    public void setTextColor(int leftColor, int rightColor) {
        setLeftColor(leftColor);
        setRightColor(rightColor);
    }
}
