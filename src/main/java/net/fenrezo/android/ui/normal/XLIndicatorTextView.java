/*
 * Shows a message, a button and a triangle indicator in a vertical stack that is placed next to an
 * anchor view. The texts, colours and both margins come from XML attributes in initViews.
 * showAbove and showBelow move the indicator to the end or start of the stack, pick its triangle
 * background, then position the whole view. Positioning needs this view's measured width and
 * height, so it is deferred with post() while the width is still zero. mVerticalMargin bounds the
 * horizontal placement, and mHorizontalMargin sets the gap to the anchor and bounds the vertical
 * placement.
 */
package net.fenrezo.android.ui.normal;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

public class XLIndicatorTextView extends LinearLayout {

    /** 默认跟边框的间隙为10dp */
    private int mVerticalMargin = DisplayUtil.dip2px(10.0F);

    private TextView mTvContent;
    private TextView mTvBtn;
    private View mViewIndicator;

    /** 默认跟 anchor 的间隙为0 */
    private int mHorizontalMargin = 0;


    public XLIndicatorTextView(Context context) {
        super(context);
        initViews(context, null);
    }

    public XLIndicatorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public XLIndicatorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        // Passing attachToRoot=true makes the returned view this layout itself, so the lookups
        // below search its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.xl_indicator_text_view, XLIndicatorTextView.this, true);
        mViewIndicator = view.findViewById(R.id.view_xlIndicator_triangle);
        mTvContent = view.findViewById(R.id.tv_xlIndicator_text);
        mTvBtn = view.findViewById(R.id.tv_xlIndicator_btn);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XLIndicatorTextView);
        setContentText(array.getString(R.styleable.XLIndicatorTextView_itv_content_text));

        String buttonText = array.getString(R.styleable.XLIndicatorTextView_itv_button_text);
        // A missing or empty attribute falls back to the built-in button label.
        setButtonText(TextUtils.isEmpty(buttonText) ? "知道了" : buttonText);

        // Both margins are read as pixel sizes, with defaults of 0 and 10dp.
        mHorizontalMargin = array.getDimensionPixelSize(R.styleable.XLIndicatorTextView_itv_horizontal_margin, 0);
        mVerticalMargin = array.getDimensionPixelSize(R.styleable.XLIndicatorTextView_itv_vertical_margin, DisplayUtil.dip2px(10.0F));

        int normalTextColor = array.getColor(R.styleable.XLIndicatorTextView_itv_text_color, 0xFFFFFFFF);
        mTvContent.setTextColor(normalTextColor);

        int normalBtnColor = array.getColor(R.styleable.XLIndicatorTextView_itv_button_color, 0xFF3C74D1);
        mTvBtn.setTextColor(normalBtnColor);
        array.recycle();
    }

    /**
     * getWidth() is 0 before the first layout. In that case the alignment is queued to run after
     * the current work, which gives a layout pass the chance to assign a size.
     */
    private void tryAlignPosition(View anchor, boolean positiveDirection) {
        if (getWidth() > 0) {
            alignPosition(anchor, positiveDirection);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    alignPosition(anchor, positiveDirection);
                }
            });
        }
    }


    /**
     * getX/getY are in each view's parent coordinates, so the result matches the anchor only when
     * both views share a coordinate frame. Example: anchor x=100 and width 40 give a centre of
     * 120; with a width of 200 this view's x is 20, which is clamped up to a 30px margin, and the
     * indicator's x becomes 120 - 30 = 90 inside this view.
     */
    private void alignPosition(View anchor, boolean positiveDirection) {
        //水平居中对齐
        float horizontalCenterX = anchor.getX() + anchor.getWidth() * 0.5f;
        float dialogX = horizontalCenterX - getWidth() * 0.5f;
        dialogX = Math.max(dialogX, mVerticalMargin);
        // Keeps the right edge at least mVerticalMargin away from the screen width.
        dialogX = Math.min(dialogX, DisplayUtil.getScreenWidth() - getWidth() - mVerticalMargin);
        setX(dialogX);

        mViewIndicator.setX(horizontalCenterX - dialogX);
        // Below the anchor: y = anchor top + anchor height + gap. Above the anchor: y = anchor top
        // - gap - own height. Both results are then clamped to [gap, screen height - gap].
        float dialogY = anchor.getY();
        if (positiveDirection) {
            dialogY += anchor.getHeight() + mHorizontalMargin;
        } else {
            dialogY -= mHorizontalMargin;
            dialogY -= getHeight();
        }
        dialogY = Math.max(dialogY, mHorizontalMargin);
        dialogY = Math.min(dialogY, DisplayUtil.getScreenHeight() - mHorizontalMargin);
        setY(dialogY);

    }


    public void setBtnClickListener(OnClickListener onClickListener) {
        mTvBtn.setOnClickListener(onClickListener);
    }

    public void setButtonText(String buttonText) {
        mTvBtn.setText(buttonText);
    }

    public void setContentText(CharSequence contentText) {
        mTvContent.setText(contentText);
    }

    /** 在 anchor View 的上面 */
    public void showAbove(View anchor) {
        setVisibility(VISIBLE);
        // Removing and re-adding the indicator makes it the last child, so it sits under the
        // message and points down at the anchor.
        removeView(mViewIndicator);
        addView(mViewIndicator);
        mViewIndicator.setBackgroundResource(R.drawable.xl_triangle_up_down_2b2b2b);
        tryAlignPosition(anchor, false);
    }

    /** 在anchor View 的下面 */
    public void showBelow(View anchor) {
        setVisibility(VISIBLE);
        removeView(mViewIndicator);
        // Index 0 puts the indicator first, above the message, pointing up at the anchor.
        addView(mViewIndicator, 0);
        mViewIndicator.setBackgroundResource(R.drawable.xl_triangle_2b2b2b);
        tryAlignPosition(anchor, true);
    }


}
