/*
 * Shows a text tip in a PopupWindow next to an anchor view. When there is room below the anchor,
 * the tip opens below it with a small triangle under the anchor's horizontal center; otherwise it
 * opens above and the triangle is hidden. The nested Builder picks a white or dark look and passes
 * the colors, background and text to the private constructor. show() builds the window once and
 * applies text and colors, then computes the offset and places the triangle inside the callback it
 * hands to PopWindowUtils.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.ColorInt;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.widget.XLTriangleView;

@SuppressWarnings("all")
public class ArrowTipsPopup {

    private Context mContext;
    private View mAnchorView;

    private int mBackgroundRes;

    private int mTriangleColor;

    private int mTextColor;

    private String mText;

    /**
     * When true, the anchor's own padding is taken off the gap between the anchor and the tip in
     * calculateY.
     */
    private boolean mIsIncludePadding;

    private XLTriangleView mIvTriAngleUp;

    //以下变量init后可以不用更改
    private PopupWindow mPopupWindow;
    private TextView mTextView;

    private ArrowTipsPopup(@NonNull Context context, @NonNull View anchorView, int backgroundRes, @ColorInt int triangleColor, @ColorInt int textColor, @NonNull String text, boolean isIncludePadding) {
        mContext = context;
        mAnchorView = anchorView;
        mBackgroundRes = backgroundRes;
        mTriangleColor = triangleColor;
        mTextColor = textColor;
        mText = text;
        mIsIncludePadding = isIncludePadding;
    }

    /**
     * Inflates the tip layout and keeps its text and triangle views for later calls. The window
     * wraps its content and is focusable (fourth argument) and outside-touchable; the empty
     * ColorDrawable gives it a background for outside taps to dismiss it.
     */
    private PopupWindow buildPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_arrow_tips_popup, null);

        mTextView = (TextView) contentView.findViewById(R.id.tv_tipsPop_tip);
        mIvTriAngleUp = (XLTriangleView) contentView.findViewById(R.id.iv_pop_angleUp);

        PopupWindow popWind = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWind.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popWind.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable();
        popWind.setBackgroundDrawable(cd);
        return popWind;
    }

    /**
     * Finds the left margin that centers the triangle under the anchor, measured from the text's
     * left edge, then clamps it. Example: anchor at x=300 with width 100, triangle width 20 and
     * text left 50 gives 300+50-10-50=290. With a 1080 screen, a horizontal margin of 30 and a
     * minimum triangle margin of 20, the result is kept between 50 and 1010.
     */
    private int calculateMargin() {
        int halfTriAngleWidth = mContext.getResources().getDimensionPixelSize(R.dimen.popup_triangle_width) / 2;
        Rect textRect = UIUtils.getViewBoundsOnScreen(mTextView);
        int location[] = new int[2];
        mAnchorView.getLocationInWindow(location);
        int marginLeft = location[0] + mAnchorView.getWidth() / 2 - halfTriAngleWidth - textRect.left;

        int horMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.popup_horizontal_margin);
        int triMinMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.popup_triangle_min_margin);
        int maxMargin = DisplayUtil.getScreenWidth() - horMargin * 2 - triMinMargin;
        int minMargin = triMinMargin + horMargin;

        if (marginLeft > maxMargin) {
            marginLeft = maxMargin;
        }
        if (marginLeft < minMargin) {
            marginLeft = minMargin;
        }
        return marginLeft;
    }

    /**
     * Returns the vertical offset for showAsDropDown, which is relative to the anchor's bottom
     * edge. The text view is measured first so its height is known before the window lays out.
     */
    private int calculateY() {
        int anchorLocation[] = new int[2];
        mAnchorView.getLocationOnScreen(anchorLocation);
        int bottomHeight = DisplayUtil.getScreenHeight() - anchorLocation[1] - mAnchorView.getHeight();
        UIUtils.measureView(mTextView);
        int displayHeight = mTextView.getMeasuredHeight();
        int yOffset;
        // 当前区域足够弹出时，向下弹出
        if (bottomHeight > displayHeight) {
            //显示三角
            mIvTriAngleUp.setVisibility(View.VISIBLE);
            yOffset = 0;
            // Moving up by the bottom padding makes the tip meet the anchor's content rather than
            // its padded bounds.
            if (mIsIncludePadding) {
                yOffset -= mAnchorView.getPaddingBottom();
            }
        } else {
            //隐藏三角
            mIvTriAngleUp.setVisibility(View.GONE);
            // There is too little room below, so moving up by the anchor height plus the tip
            // height puts the tip just above the anchor. Example: an anchor 100 px tall and a tip
            // 80 px tall give -180, or -170 when a 10 px top padding is counted.
            yOffset = -mAnchorView.getHeight() - displayHeight;
            if (mIsIncludePadding) {
                yOffset += mAnchorView.getPaddingTop();
            }
        }
        return yOffset;
    }

    /**
     * Posting delays the margin calculation until after the current message, so it runs after
     * showAsDropDown has placed the window and the text has on-screen bounds.
     */
    private void updateTriangle() {
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvTriAngleUp.getLayoutParams();
                params.leftMargin = calculateMargin();
                mIvTriAngleUp.setLayoutParams(params);
            }
        });
    }

    public void hide() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (mPopupWindow == null) {
            return false;
        }
        return mPopupWindow.isShowing();
    }

    /**
     * The window is built only on the first call. Later calls reuse it and set the same text,
     * background and colors again.
     */
    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }
        mTextView.setText(mText);
        mTextView.setBackgroundResource(mBackgroundRes);
        mIvTriAngleUp.setColor(mTriangleColor);
        mTextView.setTextColor(mTextColor);
        PopWindowUtils.safePopWindow(mContext, mAnchorView,  new PopWindowUtils.IPopWindowCall() {

            @Override
            public void showPop() {
                updateTriangle();
                // calculateY is called here, just before showing, because it also shows or hides
                // the triangle based on the room below the anchor at this moment.
                mPopupWindow.showAsDropDown(mAnchorView, 0, calculateY());
            }
        });
    }

    public static class Builder {
        /**
         * 0 selects the white look. build() uses the dark look only when this is exactly 1, so any
         * other value also gives white.
         */
        int mStyle = 0;

        private Context mContext;
        private View mAnchorView;

        private int mBackgroundRes;

        private int mTriangleColor;

        private int mTextColor;

        private String mText;

        private boolean mIsIncludePadding;

        public Builder(Context context, View anchorView, String text) {
            mContext = context;
            mAnchorView = anchorView;
            mText = text;
        }

        /**
         * Applies the look chosen by mStyle, replacing anything styleDark() or styleWhite() set
         * earlier, then creates the popup from the builder's current values.
         */
        public ArrowTipsPopup build() {
            if (mStyle != 1) {
                styleWhite();
            } else {
                styleDark();
            }
            return new ArrowTipsPopup(mContext, mAnchorView, mBackgroundRes, mTriangleColor, mTextColor, mText, mIsIncludePadding);
        }

        public Builder includePadding(boolean includePadding) {
            mIsIncludePadding = includePadding;
            return this;
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        public Builder style(@Style int styleWhite) {
            mStyle = styleWhite;
            return this;
        }

        public Builder styleDark() {
            mBackgroundRes = R.mipmap.bg_dark_round_shadow;
            mTriangleColor = Color.parseColor("#CC000000");
            mTextColor = Color.parseColor("#FFFFFF");
            return this;
        }

        public Builder styleWhite() {
            mBackgroundRes = R.mipmap.bg_white_round_shadow;
            mTriangleColor = Color.parseColor("#FFFFFF");
            mTextColor = Color.parseColor("#333333");
            return this;
        }
    }

    /**
     * Values for style(): WHITE is 0 and DARK is 1, matching the check in build().
     */
    public @interface Style {
        int WHITE = 0;
        int DARK = 1;
    }
}
