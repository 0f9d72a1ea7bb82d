/*
 * Shows a centered, full-screen popup dialog with an optional image, title, content, custom layout
 * and up to two buttons. Builder gathers the options, and build() passes them to the private
 * constructor, which inflates and configures the PopupWindow at once. show() then displays it
 * centered in the anchor view's window through PopWindowUtils.safePopWindow, and dismiss() closes
 * it. Each set step fills one part of the inflated layout, with setContentLayout last so its
 * listener sees the finished view. Button clicks dismiss the popup before reporting which button
 * was pressed.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import net.fenrezo.android.common.R;

public class XLAlertPopup {
    private final Context mContext;
    /**
     * The popup is shown over this view's window. The view is also handed to
     * PopWindowUtils.safePopWindow.
     */
    private final View mAnchorView;
    private final CharSequence mTitle;
    private final CharSequence mContent;
    private final CharSequence mPositiveText;
    private final CharSequence mNegativeText;
    private final boolean mTouchOutsideCancelable;
    private final int mDrawableRes;
    /**
     * Layout inflated into the content ViewStub. 0 leaves the stub uninflated.
     */
    private final int mContentLayoutRes;
    private boolean mIsFromHtml;
    /**
     * Corner radius in dp for a white rounded background. 0 keeps the layout's own background.
     */
    private int mCornerRadius;

    /**
     * Called once per build with the root content view, after any custom layout has been inflated.
     */
    private final IDialogViewListener mDialogViewListener;
    private final IDialogClickListener mDialogClickListener;
    private final PopupWindow.OnDismissListener mDialogOnDismissListener;

    private PopupWindow mPopupWindow;

    /**
     * isFromPositive is true for the positive button and false for the negative one. contentView
     * is the root view, so listeners can read inputs from a custom layout.
     */
    public interface IDialogClickListener {
        void onClick(View contentView, boolean isFromPositive);
    }

    public interface IDialogViewListener {
        void onLoad(View contentView);
    }


    /**
     * Inflates the layout without a parent and wraps it in a popup that fills the screen. The root
     * view therefore covers the whole window, which is why the touch-outside listener is set on
     * it.
     */
    private PopupWindow buildPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.alert_android_style_new, null);
        // The last argument makes the popup focusable, so it takes input focus while shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);

        // With touch-outside cancel on, any click that reaches the root view instead of a
        // clickable child dismisses the popup.
        if (mTouchOutsideCancelable) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        if (mDialogOnDismissListener != null) {
            popupWindow.setOnDismissListener(mDialogOnDismissListener);
        }

        setFilletedCorner(contentView);
        setTopImage(contentView);
        setTitle(contentView);
        setContent(contentView);
        // Buttons are set up before setContentLayout, so the view passed to onLoad already has its
        // button texts and click listeners.
        setButton(contentView, popupWindow);
        setContentLayout(contentView);


        UIUtils.setPopupWindowOverStatusBar(popupWindow, true);
        return popupWindow;

    }


    /**
     * The popup is built here, so the layout is inflated and onLoad runs when build() is called,
     * not when show() is called.
     */
    private XLAlertPopup(Context context, View anchorView, CharSequence title,
                         CharSequence content, CharSequence positiveText,
                         CharSequence negativeText, boolean touchOutsideCancelable,
                         @DrawableRes int drawableRes,
                         @LayoutRes int contentLayoutRes,
                         boolean isFromHtml,
                         int cornerRadius,
                         IDialogViewListener dialogViewListener,
                         IDialogClickListener dialogClickListener,
                         PopupWindow.OnDismissListener dialogOnDismissListener) {
        this.mContext = context;
        this.mAnchorView = anchorView;
        this.mTitle = title;
        this.mContent = content;
        this.mPositiveText = positiveText;
        this.mNegativeText = negativeText;
        this.mTouchOutsideCancelable = touchOutsideCancelable;
        this.mDrawableRes = drawableRes;
        this.mContentLayoutRes = contentLayoutRes;
        this.mIsFromHtml = isFromHtml;
        this.mCornerRadius = cornerRadius;
        this.mDialogViewListener = dialogViewListener;
        this.mDialogClickListener = dialogClickListener;
        this.mDialogOnDismissListener = dialogOnDismissListener;

        this.mPopupWindow = buildPopupWindow();

    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

    }

    /**
     * The constructor normally sets mPopupWindow; the null check rebuilds it otherwise.
     * showAtLocation runs only from the callback handed to PopWindowUtils.safePopWindow.
     */
    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }

        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                mPopupWindow.showAtLocation(mAnchorView, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void setFilletedCorner(View contentView) {
        if (mCornerRadius != 0) {
            LinearLayout container = contentView.findViewById(R.id.android_alert_container);
            // XLRoundDrawable takes the radius in dp and rounds all four corners.
            container.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(mCornerRadius).build());
        }

    }

    private void setTopImage(View contentView) {
        // Resource id 0 means no image, and the image view keeps its layout state.
        if (mDrawableRes != 0) {
            ImageView xlImage = contentView.findViewById(R.id.android_alert_image);
            xlImage.setVisibility(View.VISIBLE);
            xlImage.setImageDrawable(mContext.getResources().getDrawable(mDrawableRes));
        }

    }

    private void setTitle(View contentView) {
        // A null or empty title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView titleTv = contentView.findViewById(R.id.android_alert_title);
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(mTitle);
        }

    }

    private void setContent(View contentView) {
        if (!TextUtils.isEmpty(mContent)) {
            TextView contentTv = contentView.findViewById(R.id.android_alert_content);
            contentTv.setVisibility(View.VISIBLE);
            // ScrollingMovementMethod lets long content scroll inside the TextView.
            contentTv.setMovementMethod(new ScrollingMovementMethod());
            if (mIsFromHtml) {
                // The content goes through toString before HTML parsing, so any spans on the
                // CharSequence passed in are dropped.
                contentTv.setText(HtmlUtil.fromHtml(mContent.toString()));
            } else {
                contentTv.setText(mContent);
            }
        }
    }

    private void setContentLayout(View contentView) {
        if (mContentLayoutRes != 0) {
            ViewStub viewStub = contentView.findViewById(R.id.android_alert_content_layout);
            viewStub.setLayoutResource(mContentLayoutRes);
            viewStub.inflate();
        }

        // onLoad runs even without a custom layout, giving access to the standard dialog views.
        if (mDialogViewListener != null) {
            mDialogViewListener.onLoad(contentView);
        }
    }


    private void setButton(View contentView, final PopupWindow popupWindow) {

        final TextView negativeTv = contentView.findViewById(R.id.android_alert_negative_btn);
        TextView positiveTv = contentView.findViewById(R.id.android_alert_positive_btn);

        initButton(contentView, popupWindow, negativeTv, mNegativeText, false);
        initButton(contentView, popupWindow, positiveTv, mPositiveText, true);
    }

    private void initButton(final View contentView, final PopupWindow popupWindow, TextView textView, CharSequence charSequence, final boolean isConfirm) {
        // Empty text hides the button with GONE, so it takes no space. Negative text is null
        // unless set, so a default dialog shows only the positive button.
        if (TextUtils.isEmpty(charSequence)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(charSequence);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before notifying, so the click listener runs with the popup
                    // already closing. Any OnDismissListener set on the builder also fires for
                    // button clicks.
                    popupWindow.dismiss();
                    if (mDialogClickListener != null) {
                        mDialogClickListener.onClick(contentView, isConfirm);
                    }
                }
            });
            UIUtils.trySetRippleBg(textView);

        }
    }

    /**
     * Every setter returns the builder for chaining. Positive text defaults to "确定"; passing empty
     * text hides that button.
     */
    public static class Builder {

        private Context mContext;
        private View mAnchorView;

        private CharSequence mTitle;
        private CharSequence mContent;

        private int mDrawableRes;
        private int mContentLayoutRes;

        private boolean isFromHtml;

        private CharSequence mPositiveText;
        private CharSequence mNegativeText;

        private IDialogViewListener mDialogViewListener;
        private IDialogClickListener mDialogClickListener;
        private PopupWindow.OnDismissListener mDialogOnDismissListener;

        private boolean mTouchOutsideCancelable;
        /**
         * Radius in dp; 0 means no rounded background.
         */
        private int mCornerRadius = 0;

        public Builder(Context context, View anchorView) {
            this.mContext = context;
            this.mAnchorView = anchorView;
            this.mPositiveText = "确定";
        }

        /**
         * Each build() creates a new popup with a freshly inflated layout.
         */
        public XLAlertPopup build() {
            return new XLAlertPopup(mContext, mAnchorView, mTitle, mContent, mPositiveText, mNegativeText,
                    mTouchOutsideCancelable, mDrawableRes, mContentLayoutRes, isFromHtml,
                    mCornerRadius, mDialogViewListener, mDialogClickListener, mDialogOnDismissListener);
        }

        public Builder setContent(CharSequence mContent) {
            this.mContent = mContent;
            return this;
        }

        /**
         * The layout and its listener are set together. The listener is still called when the
         * layout resource is 0.
         */
        public Builder setContentLayout(@LayoutRes int mLayoutRes, IDialogViewListener dialogViewListener) {
            this.mContentLayoutRes = mLayoutRes;
            this.mDialogViewListener = dialogViewListener;
            return this;
        }

        public Builder setDialogClickListener(IDialogClickListener mDialogClickListener) {
            this.mDialogClickListener = mDialogClickListener;
            return this;
        }

        public Builder setDialogOnDismissListener(PopupWindow.OnDismissListener mDialogOnDismissListener) {
            this.mDialogOnDismissListener = mDialogOnDismissListener;
            return this;
        }

        public Builder setDrawableRes(@DrawableRes int mDrawableRes) {
            this.mDrawableRes = mDrawableRes;
            return this;
        }

        /**
         * When true, the content is parsed as HTML by HtmlUtil before display.
         */
        public Builder setFromHtml(boolean mIsFromHtml) {
            this.isFromHtml = mIsFromHtml;
            return this;
        }

        public Builder setNegativeText(CharSequence mNegativeText) {
            this.mNegativeText = mNegativeText;
            return this;
        }

        public Builder setPositiveText(CharSequence mPositiveText) {
            this.mPositiveText = mPositiveText;
            return this;
        }

        public Builder setRoundRadius(int radius) {
            this.mCornerRadius = radius;
            return this;
        }

        public Builder setTitle(CharSequence mTitle) {
            this.mTitle = mTitle;
            return this;
        }

        public Builder setTouchOutsideCancelable(boolean mTouchOutsideCancelable) {
            this.mTouchOutsideCancelable = mTouchOutsideCancelable;
            return this;
        }
    }
}
