/*
 * Horizontal selectable item made of a text label and a right-hand image, inflated from a layout
 * resource. Backgrounds, text colours, image drawables and the default text are read from
 * attributes, with built-in fallbacks for most of them. switchRender swaps the whole look between
 * the normal and selected states. Tapping the right image only reports false to the registered
 * listener and does not change the state itself.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;

/**
 * 带选中效果的按钮
 */

public class RoundSelectLayout extends LinearLayout implements View.OnClickListener {

    private ImageView mIvRightImage;
    private TextView mTvText;

    private Drawable mNormalBackground;
    private Drawable mSelectedBackground;
    private boolean mIsItemSelected;
    private int mTextNormalColor;
    private int mTextSelectedColor;
    private IStateChangeListener mIStateChangeListener;

    private Drawable mRightSelectImageDrawable;
    private Drawable mRightNormalImageDrawable;
    private String mDefaultText;

    public RoundSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundSelectLayout(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        View view = LayoutInflater.from(context).inflate(R.layout.ui_round_select_layout, this, true);
        mIvRightImage = view.findViewById(R.id.iv_roundSelect_rightImage);
        mTvText = view.findViewById(R.id.tv_roundSelect_textView);

        // With null attrs the getters return their defaults, so the fallbacks below apply.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundSelectLayout);

        mDefaultText = ta.getString(R.styleable.RoundSelectLayout_rsl_default_text);
        mNormalBackground = ta.getDrawable(R.styleable.RoundSelectLayout_rsl_normal_background);
        mSelectedBackground = ta.getDrawable(R.styleable.RoundSelectLayout_rsl_selected_background);
        mRightSelectImageDrawable = ta.getDrawable(R.styleable.RoundSelectLayout_rsl_right_select_image_src);
        mRightNormalImageDrawable = ta.getDrawable(R.styleable.RoundSelectLayout_rsl_right_normal_image_src);
        // Normal text uses the library colour resource by default; selected text defaults to
        // white.
        mTextNormalColor = ta.getColor(R.styleable.RoundSelectLayout_rsl_text_normal_color, getResources().getColor(R.color.color1567f0));
        mTextSelectedColor = ta.getColor(R.styleable.RoundSelectLayout_rsl_text_select_color, Color.WHITE);
        ta.recycle();

        if (mNormalBackground == null) {
            mNormalBackground = getResources().getDrawable(R.drawable.ui_white_round_64);
        }

        if (mSelectedBackground == null) {
            mSelectedBackground = getResources().getDrawable(R.drawable.ui_blue_round_64);
        }

        // The normal-state image has no fallback; leaving it unset hides the image while the item
        // is unselected.
        if (mRightSelectImageDrawable == null) {
            mRightSelectImageDrawable = getResources().getDrawable(R.mipmap.white_x);
        }

        if (mRightNormalImageDrawable != null) {
            mIvRightImage.setVisibility(View.VISIBLE);
            mIvRightImage.setImageDrawable(mRightNormalImageDrawable);
        }

        if (!TextUtils.isEmpty(mDefaultText)) {
            mTvText.setText(mDefaultText);
        }

        mIvRightImage.setOnClickListener(this);
        // Every instance starts in the unselected look, which also resets the text to the default
        // text.
        switchRender(false);
    }

    public TextView getTextView() {
        return mTvText;
    }

    public void setText(String text) {
        mTvText.setText(text);
    }

    /**
     * Deselecting restores mDefaultText, overwriting any text set through setText; a null default
     * text leaves the label empty.
     */
    public void switchRender(boolean isItemSelected) {
        mIsItemSelected = isItemSelected;

        if (isItemSelected) {
            setBackgroundDrawable(mSelectedBackground);
            mTvText.setTextColor(mTextSelectedColor);
            mIvRightImage.setVisibility(View.VISIBLE);
            mIvRightImage.setImageDrawable(mRightSelectImageDrawable);
        } else {
            setBackgroundDrawable(mNormalBackground);
            mTvText.setTextColor(mTextNormalColor);
            mTvText.setText(mDefaultText);
            if (mRightNormalImageDrawable != null) {
                mIvRightImage.setVisibility(View.VISIBLE);
                mIvRightImage.setImageDrawable(mRightNormalImageDrawable);
            } else {
                mIvRightImage.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Only the right image registers this listener, and it always reports false, meaning
        // deselected.
        if (view.getId() == R.id.iv_roundSelect_rightImage && mIStateChangeListener != null) {
            mIStateChangeListener.onStateChange(this, false);
        }
    }

    public void setIStateChangeListener(IStateChangeListener IStateChangeListener) {
        this.mIStateChangeListener = IStateChangeListener;
    }

    public interface IStateChangeListener {

        void onStateChange(View view, boolean isItemSelected);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the right image's clickability in step with the layout's enabled state.
        mIvRightImage.setEnabled(enabled);
    }
}
