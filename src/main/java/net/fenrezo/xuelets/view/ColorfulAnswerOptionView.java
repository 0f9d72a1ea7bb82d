/*
 * A horizontal pair of texts for one answer option: a plain TextView on the left and a
 * TextImageView on the right. initView inflates the layout into this view and caches both
 * children. bindData fills them, and the color and drawable setters style them afterwards.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.widget.custom.TextImageView;
import net.fenrezo.xuelets.R;

public class ColorfulAnswerOptionView extends LinearLayout {

    private TextView mLeftTextView;
    private TextImageView mRightTextView;

    public ColorfulAnswerOptionView(Context context) {
        this(context, null, 0);
    }

    public ColorfulAnswerOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulAnswerOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public void bindData(String leftText, String rightText){
        mLeftTextView.setText(leftText);
        mRightTextView.bindData(rightText);
    }

    /**
     * Same as the two-text form, but passes the resource id on to the right view's own bindData.
     */
    public void bindData(String leftText, String rightText, int rightTextResId){
        mLeftTextView.setText(leftText);
        mRightTextView.bindData(rightText, rightTextResId);
    }

    void initView(Context context) {
        // With attachToRoot set to true, the layout's children are added to this view, so the
        // lookups below search this view's own tree.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.view_answer_option, this, true);
        mLeftTextView = (TextView) layoutView.findViewById(R.id.view_answer_option_text_view_left);
        mRightTextView = (TextImageView) layoutView.findViewById(R.id.view_answer_option_text_view_right);

        setOrientation(HORIZONTAL);
    }

    public void setLeftColor(int color){
        mLeftTextView.setTextColor(color);
    }

    /**
     * 设置左边textView上的图片
     * @param drawableRes 图片资源id
     */
    public void setLeftDrawResId(int drawableRes) {
        // Only the left slot gets the drawable, and the zeros leave the top, right and bottom
        // slots empty; a drawableRes of 0 clears the image.
        mLeftTextView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setRightColor(int color){
        mRightTextView.setTextColor(color);
    }

    /**
     * Sets both text colors in one call.
     */
    public void setTextColor(int leftColor, int rightColor){
        setLeftColor(leftColor);
        setRightColor(rightColor);
    }
}
