/*
 * Pager bar for stepping through questions: a previous button, a "current/total" page label and a
 * next button that switches to a completion label on the last page. Taps are forwarded to an
 * IProgressListener, and page-label taps are also gated by isPageClick. bindData and
 * setCurrentPage redraw the label, the previous button's visibility, the next text and the page
 * icon from the shared fields. setDirection, setPageImage and setCompleteText therefore only take
 * effect at the next setCurrentPage call. setShowText, setPreEnable and setNextEnable change the
 * buttons directly instead.
 */
package net.fenrezo.android.ui.question;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.UIUtils;

public class NumberProgressLayout extends RelativeLayout {

    public enum Direction {
        TOP,
        BOTTOM
    }

    public NumberProgressLayout(Context context) {
        this(context, null, 0);
    }

    public NumberProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers run after super() and before initView, so the defaults below exist before
     * the styled attributes are read; an absent or empty attribute keeps the inflated or field
     * default label.
     */
    public NumberProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.NumberProgressLayout, 0, 0);
        String prevBtnText = typedArray.getString(R.styleable.NumberProgressLayout_prevBtnText);
        String nextBtnText = typedArray.getString(R.styleable.NumberProgressLayout_nextBtnText);
        String completeBtnText = typedArray.getString(R.styleable.NumberProgressLayout_nextBtnCompleteText);

        if (!TextUtils.isEmpty(prevBtnText)) {
            mTvPrev.setText(prevBtnText);
        }

        if (!TextUtils.isEmpty(nextBtnText)) {
            // Stored as well as shown because setCurrentPage and setNextEnable rewrite the next
            // button text from mNextText.
            mNextText = nextBtnText;
            mTvNext.setText(nextBtnText);
        }

        if (!TextUtils.isEmpty(completeBtnText)) {
            mCompleteText = completeBtnText;
        }

        typedArray.recycle();
    }

    /**
     * Default next-button labels for the last page and for the other pages; the styled attributes
     * or setCompleteText replace them.
     */
    private String mCompleteText = "完成";
    private String mNextText = "下一题";

    private TextView mTvPrev;
    private TextView mTvNext;
    private TextView mTvPage;

    /**
     * Pages are one-based: isFirstPage compares with 1 and isLastPage compares with mTotalPage.
     */
    private int mTotalPage;
    private int mCurrentPage;
    /**
     * When false, page-label taps are ignored and the label's icon is cleared.
     */
    private boolean isPageClick = true;
    private int mPageImage = R.mipmap.ic_arrow_top_black;
    private NumberProgressLayout.Direction mDirection = NumberProgressLayout.Direction.TOP;
    private boolean mIsShowText = true;

    public interface IProgressListener {

        void onPrevClicked();

        void onNextClicked();

        void onPageClicked();
    }

    private NumberProgressLayout.IProgressListener mProgressListener = null;

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_number_progress_layout, this, true);
        mTvPrev = (TextView) view.findViewById(R.id.tv_prev_number_progress);
        mTvNext = (TextView) view.findViewById(R.id.tv_next_number_progress);
        mTvPage = (TextView) view.findViewById(R.id.tv_page_number_progress);

        mTvPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProgressListener != null) {
                    mProgressListener.onPrevClicked();
                }

            }
        });
        mTvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProgressListener != null) {
                    mProgressListener.onNextClicked();
                }
            }
        });
        mTvPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page-label taps reach the listener only while page clicks are enabled; with a
                // null listener every tap is dropped.
                if (mProgressListener != null && isPageClick) {
                    mProgressListener.onPageClicked();
                }
            }
        });

        UIUtils.trySetRippleBg(mTvPrev);
        UIUtils.trySetRippleBg(mTvPage);
        UIUtils.trySetRippleBg(mTvNext);
    }


    /**
     * The total must be stored first because setCurrentPage formats "current/total" and tests for
     * the last page against it. For example, bindData(3, 10) shows "3/10", makes the previous
     * button visible and uses the next label.
     */
    public void bindData(int currentPage, int totalPage) {
        mTotalPage = totalPage;
        setCurrentPage(currentPage);
    }

    public TextView getTvPage() {
        return mTvPage;
    }

    public boolean isFirstPage() {
        return mCurrentPage == 1;
    }

    public boolean isLastPage() {
        return mCurrentPage == mTotalPage;
    }

    public void setCompleteText(String completeText) {
        mCompleteText = completeText;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        // Page 10 of 10 gives "10/10". The previous button is hidden only on page 1, and the next
        // button shows mCompleteText on the last page.
        mTvPage.setText(String.format("%d/%d", currentPage, mTotalPage));
        mTvPrev.setVisibility(isFirstPage() ? View.GONE : View.VISIBLE);
        // With text hidden, the next label stays blank as setShowText left it.
        if (mIsShowText) {
            mTvNext.setText(isLastPage() ? mCompleteText : mNextText);
        }
        // The page icon is re-applied on every page change, so a changed mPageImage or mDirection
        // is picked up here. TOP places the icon above the label and BOTTOM places it below.
        if (isPageClick) {
            switch (mDirection) {
                case TOP:
                    mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, mPageImage, 0, 0);
                    break;
                case BOTTOM:
                    mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mPageImage);
                default:
                    break;
            }
        } else {
            mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    /**
     * Forces the next button visible. When text is shown, false switches it to the completion
     * label, a light gray color and the gray arrow.
     */
    public void setNextEnable(boolean hasNext) {
        mTvNext.setVisibility(View.VISIBLE);
        if (mIsShowText) {
            mTvNext.setText(hasNext ? mNextText : mCompleteText);
            mTvNext.setTextColor(Color.parseColor(hasNext ? "#5a626b" : "#cccccc"));
            mTvNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasNext ? R.mipmap.ic_arrow_right : R.mipmap.ui_ic_arrow_right_gray, 0);
        }
    }

    public void setPageClickable(boolean isPageClick) {
        this.isPageClick = isPageClick;
        if (mTvPage == null)
            return;
        // Disabling the view and clearing its icon keeps its look in step with the listener gate
        // in the click handler.
        mTvPage.setEnabled(isPageClick);

        if (isPageClick) {
            switch (mDirection) {
                case TOP:
                    mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, mPageImage, 0, 0);
                    break;
                case BOTTOM:
                    mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mPageImage);
                default:
                    break;
            }
        } else {
            mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void setPageImage(int pageImage) {
        mPageImage = pageImage;
    }

    public void setPageImageDirection(int pageImage) {
        mPageImage = pageImage;
    }

    /**
     * Works like setNextEnable but for the previous button, and it keeps the current label text.
     */
    public void setPreEnable(boolean hasPre) {
        mTvPrev.setVisibility(View.VISIBLE);
        if (mIsShowText) {
            mTvPrev.setTextColor(Color.parseColor(hasPre ? "#5a626b" : "#cccccc"));
            mTvPrev.setCompoundDrawablesWithIntrinsicBounds(hasPre ? R.mipmap.ic_arrow_left : R.mipmap.ic_arrow_left_gray, 0, 0, 0);
        }
    }

    public void setProgressListener(IProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    /**
     * Hiding text blanks both labels and makes both buttons visible, but a later setCurrentPage on
     * page 1 still hides the previous button. Turning text back on restores only the next label,
     * and only at the next setCurrentPage.
     */
    public void setShowText(boolean isShowText) {
        mIsShowText = isShowText;
        if (!isShowText) {
            mTvNext.setText("");
            mTvPrev.setText("");
            mTvPrev.setVisibility(View.VISIBLE);
            mTvNext.setVisibility(View.VISIBLE);
        }
    }

}
