/*
 * Wraps an Android PopupWindow behind a builder so callers set content, size, offsets and gravity
 * once and then show it in one of three ways. Builder fills in defaults of centred gravity,
 * wrap-content size and zero offsets, and build hands everything to the private constructor, which
 * creates the PopupWindow at once. The window is focusable, dismisses on outside touch and uses a
 * fade animation style; an optional callback receives the content view before any re-measure. Each
 * show method passes the real show call to PopWindowUtils.safePopWindow and reuses the same
 * window.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

import net.fenrezo.android.common.R;

public class XLPopup {

    private final Context mContext;
    private final View mAnchorView;
    /**
     * Content comes from this view when non-null, otherwise from mLayoutRes; Builder.setLayout
     * keeps only one of the two set.
     */
    private View mLayoutView;
    private int mLayoutRes;

    private int mGravity;

    private final int mWidth;
    private final int mHeight;
    private final int mShiftX;
    private final int mShiftY;

    /**
     * When true, buildPopupWindow replaces the configured height with the content's own measured
     * height.
     */
    private boolean mReMeasure;

    private final IPopupCallback mPopupCallback;
    private PopupWindow.OnDismissListener mOnDismissListener;

    private PopupWindow mPopupWindow;

    private XLPopup(Context context, View anchorView, View layoutView, int layoutRes,
                    int gravity, int width, int height, int shiftX, int shiftY, boolean reMeasure,
                    PopupWindow.OnDismissListener onDismissListener, IPopupCallback popupCallback) {
        mContext = context;
        mAnchorView = anchorView;
        mLayoutView = layoutView;
        mLayoutRes = layoutRes;
        mGravity = gravity;
        mWidth = width;
        mHeight = height;
        mShiftX = shiftX;
        mShiftY = shiftY;
        mReMeasure = reMeasure;
        mPopupCallback = popupCallback;
        mOnDismissListener = onDismissListener;

        // Built eagerly so isShowing and dismiss work before the first show; the show methods
        // rebuild only if the field is null.
        mPopupWindow = buildPopupWindow();
    }

    private PopupWindow buildPopupWindow() {
        // Inflating with a null parent means the layout's root layout params are not applied, so
        // the window size comes only from mWidth and mHeight.
        View contentView = mLayoutView == null ? LayoutInflater.from(mContext).inflate(mLayoutRes, null) : mLayoutView;

        // The last argument makes the window focusable while shown.
        PopupWindow popupWindow = new PopupWindow(contentView, mWidth, mHeight, true);

        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        //设置弹出窗体外部可点击
        popupWindow.setOutsideTouchable(true);
        // An empty ColorDrawable gives a transparent background; PopupWindow needs a background
        // set for outside-touch dismissal to work on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        if (mOnDismissListener != null) {
            popupWindow.setOnDismissListener(mOnDismissListener);
        }

        // The callback runs before the re-measure below, so views it fills or resizes count toward
        // the measured height.
        if (mPopupCallback != null) {
            mPopupCallback.onLoad(contentView, popupWindow);
        }

        // Measuring with UNSPECIFIED in both directions lets the content take its natural size;
        // only the height is applied, so the width stays as configured.
        if (mReMeasure) {
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popupWindow.setHeight(contentView.getMeasuredHeight());
        }

        return popupWindow;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    public void showAsDropDown() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }

        // showPop holds the actual show call and is run by PopWindowUtils.safePopWindow with this
        // context and anchor; as a dropdown the window sits below the anchor, moved by mShiftX and
        // mShiftY.
        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                mPopupWindow.showAsDropDown(mAnchorView, mShiftX, mShiftY);
            }
        });
    }

    public void showAtLocation() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }

        // Passes false here, whereas showFullScreen passes true.
        UIUtils.setPopupWindowOverStatusBar(mPopupWindow, false);

        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                mPopupWindow.showAtLocation(mAnchorView, mGravity, mShiftX, mShiftY);
            }
        });
    }

    public void showFullScreen() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }

        // These sizes overwrite the builder's on this PopupWindow, so later showAtLocation or
        // showAsDropDown calls on the same instance also stay full-screen.
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

        UIUtils.setPopupWindowOverStatusBar(mPopupWindow, true);

        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                // Always centred, ignoring mGravity; the shifts still apply.
                mPopupWindow.showAtLocation(mAnchorView, Gravity.CENTER, mShiftX, mShiftY);
            }
        });
    }

    /**
     * Every setter returns this for chaining, and each build call creates a new XLPopup with its
     * own PopupWindow from the current values.
     */
    public static class Builder {
        private Context mContext;
        private View mAnchorView;
        private View mLayoutView;
        private int mLayoutRes;

        private int mGravity;
        private int mWidth;
        private int mHeight;
        private int mShiftX;
        private int mShiftY;

        private boolean mReMeasure;

        private IPopupCallback mPopupCallback;

        private PopupWindow.OnDismissListener mOnDismissListener;

        public Builder(View anchorView) {
            this(UIUtils.getActivityOrContext(anchorView), anchorView);
        }

        public Builder(Context context, View anchorView) {
            mContext = context;
            mAnchorView = anchorView;

            mGravity = Gravity.CENTER;
            mWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
            mHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        public XLPopup build() {
            return new XLPopup(mContext, mAnchorView, mLayoutView, mLayoutRes,
                    mGravity, mWidth, mHeight, mShiftX, mShiftY, mReMeasure,
                    mOnDismissListener, mPopupCallback);
        }

        public Builder setDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setHeight(int height) {
            this.mHeight = height;
            return this;
        }

        /**
         * Setting a resource clears any view set earlier and vice versa, so the last setLayout
         * call wins.
         */
        public Builder setLayout(@LayoutRes int layoutRes) {
            mLayoutRes = layoutRes;
            mLayoutView = null;
            return this;
        }

        public Builder setLayout(View layout) {
            mLayoutView = layout;
            mLayoutRes = 0;
            return this;
        }

        public Builder setPopupCallback(IPopupCallback mPopupCallback) {
            this.mPopupCallback = mPopupCallback;
            return this;
        }

        public Builder setReMeasure(boolean mReMeasure) {
            this.mReMeasure = mReMeasure;
            return this;
        }

        public Builder setShiftX(int mShiftX) {
            this.mShiftX = mShiftX;
            return this;
        }

        public Builder setShiftY(int mShiftY) {
            this.mShiftY = mShiftY;
            return this;
        }

        public Builder setWidth(int width) {
            this.mWidth = width;
            return this;
        }
    }

    public interface IPopupCallback {
        void onLoad(View contentView, PopupWindow popupWindow);
    }
}
