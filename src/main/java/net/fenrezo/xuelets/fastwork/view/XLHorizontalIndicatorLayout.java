/*
 * Draws a previous/next navigation bar with a centred page title that shows position plus one over
 * the item count. XML attributes set the side images and texts, an optional separate right text
 * for the last page, whether the bar moves itself after a click and whether next stays enabled on
 * the last page. Clicks go to the registered callback with the target position. bindData, goNext,
 * goPrevious and selectPosition change the current position, and each ends in refreshUI, which
 * redraws the title, the enabled states and the right text.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.homework.R;

/**
 * 横版指示器，页码n/m
 */
public class XLHorizontalIndicatorLayout extends LinearLayout implements View.OnClickListener {
    private TextView mTvLeftText;
    private ImageView mIvLeftImage;
    private TextView mTvTitleText;
    private TextView mTvRightText;
    private ImageView mIvRightImage;
    private View mLeftContainer;
    private View mRightContainer;
    private String mTitleFormat = "%d/%d";
    private String mRightText;
    private String mRightLastText;
    private int mCurrentPos = 0;
    private int mItemCount;
    /**
     * When true, the bar moves its own position after the callback accepts a click; when false,
     * the owner must move it through selectPosition, goNext or goPrevious.
     */
    private boolean mAutoChangePage;

    /**
     * Keeps next enabled on the last page so that its click still reaches the callback.
     */
    private boolean mLastPageCanPerform;

    private IIndicatorCallBack mIndicatorCallBack;


    public XLHorizontalIndicatorLayout(Context context) {
        super(context);
        init(context, null);
    }

    public XLHorizontalIndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XLHorizontalIndicatorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // A clickable layout consumes touches on the bar's empty area instead of letting them pass
        // to views behind it.
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.xl_horizontal_indicator_layout, this, true);
        mTvLeftText = (TextView) findViewById(R.id.tv_horizontalProgress_left);
        mIvLeftImage = (ImageView) findViewById(R.id.iv_horizontalProgress_left);
        mTvTitleText = (TextView) findViewById(R.id.tv_horizontalProgress_title);
        mTvRightText = (TextView) findViewById(R.id.tv_horizontalProgress_right);
        mIvRightImage = (ImageView) findViewById(R.id.iv_horizontalProgress_right);
        mLeftContainer = findViewById(R.id.ll_horizontalProgress_leftContainer);
        mRightContainer = findViewById(R.id.ll_horizontalProgress_rightContainer);
        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, mLeftContainer, mRightContainer);
        // With the null attrs from the one-argument constructor, every attribute read below gets
        // its default; all values are copied out before recycle.
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.XLHorizontalIndicatorLayout);
        Drawable leftImage = types.getDrawable(R.styleable.XLHorizontalIndicatorLayout_hil_leftImage);
        String leftText = types.getString(R.styleable.XLHorizontalIndicatorLayout_hil_leftText);
        String titleText = types.getString(R.styleable.XLHorizontalIndicatorLayout_hil_titleText);
        Drawable rightImage = types.getDrawable(R.styleable.XLHorizontalIndicatorLayout_hil_rightImage);
        mRightText = types.getString(R.styleable.XLHorizontalIndicatorLayout_hil_rightText);
        mRightLastText = types.getString(R.styleable.XLHorizontalIndicatorLayout_hil_rightLastText);
        mAutoChangePage = types.getBoolean(R.styleable.XLHorizontalIndicatorLayout_hil_autoChangePage, false);
        mLastPageCanPerform = types.getBoolean(R.styleable.XLHorizontalIndicatorLayout_hil_lastPageCanPerform, false);
        int topImageId = types.getResourceId(R.styleable.XLHorizontalIndicatorLayout_hil_titleTopImage, 0);
        types.recycle();

        mTvTitleText.setText(titleText);
        if (topImageId != 0) {
            mTvTitleText.setCompoundDrawablesWithIntrinsicBounds(0, topImageId, 0, 0);
        }

        // Without a last-page text, the right text stays the same on every page.
        if (mRightLastText == null) {
            mRightLastText = mRightText;
        }

        if (leftImage != null) {
            mIvLeftImage.setImageDrawable(leftImage);
        }
        if (rightImage != null) {
            mIvRightImage.setImageDrawable(rightImage);
        }
        mTvLeftText.setText(leftText);
        mTvRightText.setText(mRightText);
        mTvTitleText.setOnClickListener(this);
        mLeftContainer.setOnClickListener(this);
        mRightContainer.setOnClickListener(this);


    }

    public void bindData(int itemSize) {
        bindData(0, itemSize);
    }

    public void bindData(int currentPos, int itemSize) {
        mCurrentPos = currentPos;
        mItemCount = itemSize;
        refreshUI();
    }

    /**
     * Disables the container and both of its children, so the image and text can draw their
     * disabled state too.
     */
    public void enableNext(boolean enabled) {
        mRightContainer.setEnabled(enabled);
        mIvRightImage.setEnabled(enabled);
        mTvRightText.setEnabled(enabled);
    }

    public void enablePrevious(boolean enabled) {
        mLeftContainer.setEnabled(enabled);
        mIvLeftImage.setEnabled(enabled);
        mTvLeftText.setEnabled(enabled);
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public void goNext() {
        // The pre-increment updates the field, then the result is clamped to the last index: with
        // 3 items at position 2, the position stays 2.
        mCurrentPos = Math.min(++mCurrentPos, mItemCount - 1);
        refreshUI();
    }

    public void goPrevious() {
        mCurrentPos = Math.max(--mCurrentPos, 0);
        refreshUI();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Without a callback, every click is ignored, including clicks on the title.
        if (mIndicatorCallBack == null) {
            return;
        }
        if (i == R.id.ll_horizontalProgress_leftContainer) {
            // The callback gets the target position, which may be out of range, such as the item
            // count when next stays enabled on the last page; goNext then clamps it back. The bar
            // only moves when the callback returns true and auto paging is on.
            if (mIndicatorCallBack.onClickPrevious(mCurrentPos - 1) && mAutoChangePage) {
                goPrevious();
            }
        } else if (i == R.id.ll_horizontalProgress_rightContainer) {
            if (mIndicatorCallBack.onClickNext(mCurrentPos + 1) && mAutoChangePage) {
                goNext();
            }
        } else if (i == R.id.tv_horizontalProgress_title) {
            mIndicatorCallBack.onTitleClick();
        }
    }

    public void refreshUI() {
        // Example: position 2 of 5 shows "3/5" with both sides enabled and the normal right text;
        // position 4 shows "5/5", disables next unless last-page clicks are allowed, and switches
        // to the last-page text.
        mTvTitleText.setText(String.format(mTitleFormat, mCurrentPos + 1, mItemCount));
        //左右 0-n-1 page
        enablePrevious(mCurrentPos > 0);
        enableNext(mLastPageCanPerform || (mCurrentPos + 1 < mItemCount));
        boolean isLastPage = mCurrentPos + 1 >= mItemCount;
        mTvRightText.setText(isLastPage ? mRightLastText : mRightText);
    }

    public void selectPosition(int pos) {
        mCurrentPos = pos;
        refreshUI();
    }

    public void setIndicatorCallBack(IIndicatorCallBack callback) {
        mIndicatorCallBack = callback;
    }

    /**
     * Updates the normal right text but not the last-page text, and shows the new text at once,
     * even on the last page, until the next refreshUI.
     */
    public void setNavigateString(String prefix, String postfix) {
        mTvLeftText.setText(prefix);
        mTvRightText.setText(mRightText = postfix);
    }

    public void setTitleVisiblity(int visiblity) {
        mTvTitleText.setVisibility(visiblity);
    }

    public interface IIndicatorCallBack {
        boolean onClickNext(int pos);

        boolean onClickPrevious(int pos);

        void onTitleClick();
    }

}
