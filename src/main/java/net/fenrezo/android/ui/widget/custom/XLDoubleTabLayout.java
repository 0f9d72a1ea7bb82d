/*
 * A two-segment toggle in which two inflated text views sit side by side in a horizontal
 * LinearLayout, and exactly one of them shows the selected colors at a time. Construction reads
 * the styled attributes, optionally draws a rounded frame around the whole control, sets both
 * texts and the text size, and routes both views' clicks to this class. Clicks and setSelectFirst
 * both go through selectTab, which updates mIsSelectFirst, repaints through refreshUI and then
 * notifies the listener. mIsSelectFirst is the only selection state, and refreshUI derives every
 * color from it.
 */
package net.fenrezo.android.ui.widget.custom;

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

import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;

/**
 * 两个 tab 之间的切换控件
 */
public class XLDoubleTabLayout extends LinearLayout implements View.OnClickListener {
    private TextView mTvFirstView, mTvSecondView;
    //圆角大小
    private float mRoundDP = 5;
    //因是否选择第一个状态而 进行改动的数据
    private int mBgSelectColor, mBgNormalColor, mTextSelectColor, mTextNormalColor;
    /**
     * True means the first tab is selected and false means the second; there is no state with
     * neither selected.
     */
    private boolean mIsSelectFirst;
    /**
     * A single listener that each setDoubleTabListener call replaces; it may stay null.
     */
    private IDoubleTabListener mDoubleTabListener;

    public XLDoubleTabLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public XLDoubleTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public XLDoubleTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // findViewById can find both tabs right after.
        LayoutInflater.from(context).inflate(R.layout.xl_double_tab_layout, this);
        mTvFirstView = findViewById(R.id.tv_doubleTab_first);
        mTvSecondView = findViewById(R.id.tv_doubleTab_second);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XLDoubleTabLayout);
        // When an attribute is absent the defaults apply: a 0.5dp frame, 5dp corners and the first
        // tab selected.
        float frameWidth = ta.getFloat(R.styleable.XLDoubleTabLayout_xdtl_frame_width_dp, 0.5f);
        mRoundDP = ta.getFloat(R.styleable.XLDoubleTabLayout_xdtl_round_dp, 5f);
        int frameColor = ta.getColor(R.styleable.XLDoubleTabLayout_xdtl_frame_color, 0xffdddddd);
        // The value -1 marks the size as unset, so the layout's own text size is kept. The size is
        // already in pixels, which is why it is applied later with COMPLEX_UNIT_PX.
        int textSize = ta.getDimensionPixelSize(R.styleable.XLDoubleTabLayout_xdtl_text_size, -1);
        String firstText = ta.getString(R.styleable.XLDoubleTabLayout_xdtl_first_text);
        String secondText = ta.getString(R.styleable.XLDoubleTabLayout_xdtl_second_text);
        mBgNormalColor = ta.getColor(R.styleable.XLDoubleTabLayout_xdtl_bg_normal_color, Color.WHITE);
        mBgSelectColor = ta.getColor(R.styleable.XLDoubleTabLayout_xdtl_bg_select_color, 0xff317bf3);
        mTextNormalColor = ta.getColor(R.styleable.XLDoubleTabLayout_xdtl_text_normal_color, Color.BLACK);
        mTextSelectColor = ta.getColor(R.styleable.XLDoubleTabLayout_xdtl_text_select_color, Color.WHITE);
        mIsSelectFirst = ta.getBoolean(R.styleable.XLDoubleTabLayout_xdtl_default_select_first, true);
        // Every attribute is copied into locals or fields before recycle, because the TypedArray
        // must not be read afterwards.
        ta.recycle();
        // A frame width of zero or less draws no frame and adds no padding.
        if (frameWidth > 0) {
            setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.TRANSPARENT)
                    .setStrokeWidthDp(frameWidth)
                    .setAllRoundDp(mRoundDP)
                    .setFrameColor(frameColor)
                    .build());
            // Padding equal to the stroke width in pixels keeps the tab backgrounds inside the
            // frame stroke so they don't paint over it.
            int padding = DisplayUtil.dip2px(frameWidth);
            setPadding(padding, padding, padding, padding);
        }
        mTvFirstView.setText(firstText);
        mTvSecondView.setText(secondText);
        if (textSize > 0) {
            mTvFirstView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mTvSecondView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        mTvFirstView.setOnClickListener(this);
        mTvSecondView.setOnClickListener(this);
        // Applies the initial selection without calling the listener, which cannot be set yet at
        // this point.
        refreshUI();
    }

    /**
     * Only the outer corners are rounded: the left corners of the first tab and the right corners
     * of the second, with the same radius as the frame. For example, when mIsSelectFirst is true
     * the first tab gets mBgSelectColor and mTextSelectColor and the second gets the normal
     * colors; false swaps them.
     */
    private void refreshUI() {
        mTvFirstView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(mIsSelectFirst ? mBgSelectColor : mBgNormalColor)
                .setLeftTopDp(mRoundDP)
                .setLeftBottomDp(mRoundDP)
                .build());
        mTvSecondView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(mIsSelectFirst ? mBgNormalColor : mBgSelectColor)
                .setRightTopDp(mRoundDP)
                .setRightBottomDp(mRoundDP)
                .build());
        mTvFirstView.setTextColor(mIsSelectFirst ? mTextSelectColor : mTextNormalColor);
        mTvSecondView.setTextColor(mIsSelectFirst ? mTextNormalColor : mTextSelectColor);
    }

    public void setFirstText(String text) {
        mTvFirstView.setText(text);
    }

    public void setSecondText(String text) {
        mTvSecondView.setText(text);
    }

    /**
     * Takes the same path as a click, so a change made in code also reaches the listener, but only
     * when the selection actually changes.
     */
    public void setSelectFirst(boolean isFirst) {
        selectTab(isFirst);
    }

    private void selectTab(boolean isFirst) {
        // Selecting the tab that is already selected does nothing: there is no repaint and no
        // callback, so the listener hears only real changes.
        if (isFirst == mIsSelectFirst) {
            return;
        }
        mIsSelectFirst = isFirst;
        refreshUI();
        if (mDoubleTabListener != null) {
            mDoubleTabListener.onTabSelect(isFirst);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares identity against the two tab views; a click from any other view is ignored.
        if (v == mTvFirstView) {
            selectTab(true);
        } else if (v == mTvSecondView) {
            selectTab(false);
        }
    }

    public void setDoubleTabListener(IDoubleTabListener doubleTabListener) {
        mDoubleTabListener = doubleTabListener;
    }

    public interface IDoubleTabListener {
        /**
         * 是否选择第一个tab，true：选择第一个 false,选择第二个
         *
         * @param isFirst
         */
        void onTabSelect(boolean isFirst);
    }
}
