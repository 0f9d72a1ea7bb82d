/*
 * Gives a TextView button a normal and a disabled look and routes its clicks by that state.
 * switchState sets the text color and a background with 4 dp rounded corners, and makes the view
 * visible. A click while disabled shows a toast with the notify string instead of calling the
 * normal listener.
 */
package net.fenrezo.android.ui.tools;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import androidx.core.graphics.ColorUtils;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;

public class ViewEnableChangeHelper implements View.OnClickListener {

    private final TextView mTextView;
    private final int mRoundDp = 4;
    @ColorInt
    private final int mNormalBGColor;
    @ColorInt
    private final int mNormalTextColor;
    @ColorInt
    private final int mDisableBGColor;
    @ColorInt
    private final int mDisableTextColor;
    private boolean mIsDisable;
    private IBtnClickListener mNormalClickListener;
    /**
     * The toast reads mDisableNotifyString at click time, so setDisableNotifyString can be called
     * at any point after construction.
     */
    private final IBtnClickListener mDisableClickListener = new IBtnClickListener() {
        @Override
        public void onBtnClick() {
            ToastUtil.xToast(mDisableNotifyString);
        }
    };
    private String mDisableNotifyString;

    public ViewEnableChangeHelper(int normalColor, int disableColor, int normalBGColor, int disableBGColor, TextView textView) {
        mNormalTextColor = normalColor;
        mDisableTextColor = disableColor;
        mNormalBGColor = normalBGColor;
        mDisableBGColor = disableBGColor;
        mTextView = textView;
        // The helper registers itself as the click listener, replacing any listener already on the
        // view.
        mTextView.setOnClickListener(this);
    }

    public ViewEnableChangeHelper(int color, int bgColor, int disableAlpha, TextView textView) {
        // The disabled colors are the given colors with their alpha replaced, e.g. disableAlpha
        // 128 turns opaque 0xFF336699 into 0x80336699.
        this(color, ColorUtils.setAlphaComponent(color, disableAlpha), bgColor, ColorUtils.setAlphaComponent(bgColor, disableAlpha), textView);
    }

    @Override
    public void onClick(View view) {
        if (mTextView == null) {
            return;
        }
        if (view == mTextView) {
            // mIsDisable starts false, so until switchState is called, clicks go to the normal
            // listener, which setNormalClickListener must have supplied.
            if (mIsDisable) {
                mDisableClickListener.onBtnClick();
            } else {
                mNormalClickListener.onBtnClick();
            }
        }
    }

    public void setDisableNotifyString(String disableNotifyString) {
        mDisableNotifyString = disableNotifyString;
    }

    public void setNormalClickListener(IBtnClickListener normalClickListener) {
        mNormalClickListener = normalClickListener;
    }

    public void switchState(boolean isDisable) {
        mIsDisable = isDisable;
        mTextView.setTextColor(isDisable ? mDisableTextColor : mNormalTextColor);
        mTextView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(mIsDisable ? mDisableBGColor : mNormalBGColor).setAllRoundDp(mRoundDp).build());
        mTextView.setVisibility(View.VISIBLE);
    }

    public interface IBtnClickListener {
        void onBtnClick();
    }

}
