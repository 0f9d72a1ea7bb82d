/*
 * Shows a "current/total" pager bar with previous and next arrows for stepping through several
 * items. Positions are counted from 0 and displayed from 1. An arrow click first asks the
 * registered callback about the target position, and the bar moves only if the callback returns
 * true. refreshUI rewrites the title and enables each arrow according to whether a neighbour
 * exists.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.xuelets.homework.R;

public class MultiFileHorizontalIndicatorLayout extends LinearLayout implements View.OnClickListener {
    private IIndicatorCallBack mIndicatorCallBack;

    private ImageView mIvLeftImage, mIvRightImage;
    private TextView mTvTitleText;
    /**
     * mCurrentPos is counted from 0, while the title shows mCurrentPos + 1 over mItemCount.
     */
    private int mCurrentPos = 0, mItemCount;
    private String mTitleFormat = "%d/%d";

    public MultiFileHorizontalIndicatorLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MultiFileHorizontalIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attributeSet) {
        setClickable(true);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.hw_card_file_horizontal_indicator_layout, this, true);
        mIvLeftImage = (ImageView) findViewById(R.id.iv_horizontalProgress_left);
        mTvTitleText = (TextView) findViewById(R.id.tv_horizontalProgress_title);
        mIvRightImage = (ImageView) findViewById(R.id.iv_horizontalProgress_right);

        mIvLeftImage.setOnClickListener(this);
        mIvRightImage.setOnClickListener(this);
    }

    /**
     * Starts at the first item; for example, bindData(5) shows "1/5" with the previous arrow
     * disabled.
     */
    public void bindData(int itemCount) {
        bindData(0, itemCount);
    }

    public void bindData(int currentPos, int itemCount) {
        mCurrentPos = currentPos;
        mItemCount = itemCount;
        refreshUI();
    }

    public void enableNext(boolean enable) {
        mIvRightImage.setEnabled(enable);
    }

    public void enablePrevious(boolean enable) {
        mIvLeftImage.setEnabled(enable);
    }

    /**
     * Moves forward but stops at the last index, so a call at position 4 of 5 leaves the position
     * at 4.
     */
    public void goNext() {
        ++mCurrentPos;
        mCurrentPos = Math.min(mCurrentPos, mItemCount - 1);
        refreshUI();
    }

    public void goPrevious() {
        --mCurrentPos;
        mCurrentPos = Math.max(mCurrentPos, 0);
        refreshUI();
    }

    /**
     * Without a callback, arrow clicks do nothing. The callback receives the target position, and
     * returning false leaves the bar where it is.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (mIndicatorCallBack == null) {
            return;
        }

        if (vId == R.id.iv_horizontalProgress_left) {
            if (mIndicatorCallBack.onClickPrevious(mCurrentPos - 1)) {
                goPrevious();
            }
        } else if (vId == R.id.iv_horizontalProgress_right) {
            if (mIndicatorCallBack.onClickNext(mCurrentPos + 1)) {
                goNext();
            }
        }
    }


    /**
     * At position 2 of 5 the title reads "3/5" and both arrows are enabled; at position 4 the
     * title reads "5/5" and the next arrow is disabled.
     */
    public void refreshUI() {
        mTvTitleText.setText(String.format(mTitleFormat, mCurrentPos + 1, mItemCount));
        enablePrevious(mCurrentPos > 0);
        enableNext(mCurrentPos + 1 < mItemCount);//pos base on 0
    }

    /**
     * Each method receives the position the bar would move to and returns whether the move should
     * happen.
     */
    public interface IIndicatorCallBack {

        boolean onClickNext(int pos);

        boolean onClickPrevious(int pos);
    }

    public void setIndicatorCallBack(IIndicatorCallBack indicatorCallBack) {
        mIndicatorCallBack = indicatorCallBack;
    }
}
