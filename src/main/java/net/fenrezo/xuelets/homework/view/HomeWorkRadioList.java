/*
 * Horizontal row of round, lettered choices, styled from XML attributes when the view is built,
 * with at most one choice highlighted. bindData(int,String) makes keys "1" to "n" with labels from
 * "A", and the private bindData rebuilds the children, highlighting the child whose key equals the
 * stored value. Tapping a different choice moves the highlight through selectTextView, which
 * restyles the old view and stores the new key before the listener gets that key. mSelectedValue
 * and mSelectedTextView are the state that binding, taps and getSelectedValue share.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;

public class HomeWorkRadioList extends LinearLayout {

    private int mTextNormalColor;
    private int mTextSelectedColor;
    private int mBackgroundNormalColor;
    private int mBackgroundSelectedColor;
    private int mFrameNormalColor;
    private int mFrameSelectedColor;
    private int mCircleSize;
    private int mTextSize;
    private int mCircleMargin;
    private int mFrameStroke;
    private LayoutParams mLayoutParams;
    private RadioListListener mRadioListListener;
    /**
     * Key (the view's tag) of the highlighted choice, not its letter label; null or empty means
     * nothing is selected.
     */
    private String mSelectedValue;

    /**
     * Child now styled as selected; it is restyled to normal when another child is chosen.
     */
    private TextView mSelectedTextView;

    public HomeWorkRadioList(Context context) {
        this(context, null, 0);
    }

    public HomeWorkRadioList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeWorkRadioList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Attributes left out of the XML fall back to the defaults below; sizes are read in
        // pixels, and the defaults are converted from sp or dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleTextRadioList);

        mTextNormalColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_normalTextColor, Color.BLACK);
        mTextSelectedColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_selectedTextColor, Color.WHITE);

        mBackgroundNormalColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_normalCircleColor, Color.WHITE);
        mBackgroundSelectedColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_selectedCircleColor, Color.parseColor("#5793f3"));

        mFrameNormalColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_normalFrameColor, Color.parseColor("#757575"));
        mFrameSelectedColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_selectedFrameColor, mBackgroundSelectedColor);

        mCircleSize = typedArray.getDimensionPixelSize(R.styleable.CircleTextRadioList_rl_circleSize, DisplayUtil.sp2px(44f));
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.CircleTextRadioList_rl_textSize, DisplayUtil.sp2px(17f));
        mCircleMargin = typedArray.getDimensionPixelSize(R.styleable.CircleTextRadioList_rl_circleMargin, DisplayUtil.dip2px(5f));
        mFrameStroke = typedArray.getDimensionPixelSize(R.styleable.CircleTextRadioList_rl_frameWidth, DisplayUtil.dip2px(0.5f));


        typedArray.recycle();
        // One square params object sized to the circle diameter; every child is added with this
        // same object.
        mLayoutParams = new LayoutParams(mCircleSize, mCircleSize);

    }

    /**
     * Only the tracked view is reverted, so at most one child keeps the selected style; the stored
     * value is read from the view's tag, so it is always a key.
     */
    private void selectTextView(TextView textView) {
        if (mSelectedTextView != null) {
            unSelectTextView(mSelectedTextView);
        }
        textView.setTextColor(mTextSelectedColor);
        textView.setBackgroundResource(R.mipmap.hw_ic_6_side_green);

        mSelectedValue = (String) textView.getTag();
        mSelectedTextView = textView;
    }

    private void unSelectTextView(TextView mSelectedTextView) {
        mSelectedTextView.setTextColor(mTextNormalColor);
        mSelectedTextView.setBackgroundResource(R.mipmap.hw_ic_6_side_gray);
    }

    /**
     * Builds dataSize pairs, each with key i+1 and a letter label counted from 'A'. Example:
     * dataSize 4 and checkedValue "2" give 1/A, 2/B, 3/C, 4/D with B highlighted; a checkedValue
     * of "0" matches no key, so nothing is highlighted.
     */
    public void bindData(int dataSize, String checkedValue) {

        mSelectedValue = checkedValue;

        List<KeyValuePair> mData = new ArrayList<>();
        int startValue = 'A';
        for (int i = 0; i < dataSize; i++) {
            String value = String.valueOf((char) (startValue + i));
            mData.add(new KeyValuePair(String.valueOf(i + 1), value));
        }

        bindData(mData);
    }

    private void bindData(List<KeyValuePair> data) {
        // Null or empty data returns before removeAllViews, so the current children stay.
        if (data == null || data.isEmpty()) return;

        removeAllViews();
        // Sets a 10 dp left margin on the shared params, so each circle is spaced from the one
        // before it.
        mLayoutParams.leftMargin = DisplayUtil.dip2px(10);

        for (int i = 0; i < data.size(); i++) {
            final KeyValuePair keyValuePair = data.get(i);
            final String id = keyValuePair.getKey();
            final String value = keyValuePair.getValue();

            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            textView.setText(value);
            textView.setTag(id);

            // The match is on keys, so mSelectedValue must hold a key such as "2", not a label
            // such as "B".
            if (!TextUtils.isEmpty(mSelectedValue) && mSelectedValue.equals(id)) {
                selectTextView(textView);
            } else {
                unSelectTextView(textView);
            }
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the choice that is already selected does nothing and fires no
                    // callback; for any other choice the listener runs after the highlight has
                    // moved.
                    if (!TextUtils.isEmpty(mSelectedValue) && mSelectedValue.equals(id))
                        return;
                    selectTextView(textView);
                    if (mRadioListListener != null) {
                        mRadioListListener.onChecked(id);
                    }
                }
            });
            addView(textView, mLayoutParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // When the parent does not fix the height, the row is one circle tall and takes the size
        // from the width spec; an exact height keeps the result from super.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            int measuredHeight = mCircleSize;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
        }

    }

    public void setRadioListListener(RadioListListener radioListListener) {
        mRadioListListener = radioListListener;
    }

    /**
     * Receives the key of a choice picked by a tap; binding never calls it.
     */
    public interface RadioListListener {
        void onChecked(String value);
    }

    public String getSelectedValue() {
        return mSelectedValue;
    }
}
