/*
 * Bar with previous, middle and next buttons for paging through content. Each button's click is
 * forwarded to an IProgressListener set through setProgressListener. bindData sets the middle text
 * and the total page count, and setCurrentPage then greys out or re-colours the previous and next
 * buttons against that count, so bindData has to come first for the next button to be right.
 * Colours and arrows only change the look: clicks are forwarded whatever the current page.
 */
package net.fenrezo.app.eval.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.schoolmanage.R;

public class NumberProgressLayout extends RelativeLayout {

    private TextView mTvPrev;
    private TextView mTvNext;
    private TextView mTvPage;

    /**
     * Total page count from bindData. It stays 0 until then, and setCurrentPage reads it to decide
     * whether a next page exists.
     */
    private int mTotalPage;

    /**
     * Gates only the middle button. No method in this class changes it, so page clicks reach the
     * listener whenever one is set.
     */
    private boolean isPageClick = true;

    private IProgressListener mProgressListener = null;

    public NumberProgressLayout(Context context) {
        super(context);
        initView();
    }

    public NumberProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NumberProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.sm_view_number_progress_layout, this, true);
        mTvPrev = (TextView) contentView.findViewById(R.id.tv_prev_number_progress);
        mTvNext = contentView.findViewById(R.id.tv_next_number_progress);
        mTvPage = contentView.findViewById(R.id.tv_page_number_progress);

        mTvPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before a listener is set are dropped.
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
     * 设置中间文字和总页数
     *
     * @param text     中间显示的文字
     * @param pageSize 总页数
     */
    public void bindData(String text, int pageSize) {
        mTotalPage = pageSize;
        // The text is parsed as HTML for display, but the check below compares the raw string.
        mTvPage.setText(HtmlUtil.fromHtml(text));

        // Only the exact text 目录 gets the menu icon on the left; any other text gets an up arrow
        // above it.
        if ("目录".equals(text)) {
            mTvPage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sm_ic_menu_black, 0, 0, 0);
        } else {
            mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_arrow_top_black, 0, 0);
        }
    }

    /**
     * Takes a zero-based index. With 5 pages, index 0 leaves prev grey and next active, and index
     * 4 makes prev active and next grey. With 0 or 1 pages, index 0 greys out both.
     */
    public void setCurrentPage(int currentPageIndex) {
        // 控制Prev是否可点击
        boolean prevEnable = false;
        if (currentPageIndex > 0) {
            prevEnable = true;
        }
        mTvPrev.setTextColor(prevEnable ? Color.parseColor("#5a626b") : Color.parseColor("#cccccc"));
        mTvPrev.setCompoundDrawablesWithIntrinsicBounds(prevEnable ? R.mipmap.ic_arrow_left : R.mipmap.ic_arrow_left_gray, 0, 0, 0);

        // 控制Next是否可以点击
        boolean nextEnable = false;
        if (currentPageIndex < mTotalPage - 1) {
            nextEnable = true;
        }
        mTvNext.setTextColor(nextEnable ? Color.parseColor("#5a626b") : Color.parseColor("#cccccc"));
        mTvNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, nextEnable ? R.mipmap.ic_arrow_right : R.mipmap.ui_ic_arrow_right_gray, 0);
    }

    /**
     * 设置显示内容
     *
     * @param prev 前一页显示文字
     * @param next 下一页显示文字
     */
    public void setPrevNextText(String prev, String next) {
        mTvPrev.setText(prev);
        mTvNext.setText(next);
    }

    /**
     * Replaces any earlier listener; passing null makes all three buttons ignore clicks.
     */
    public void setProgressListener(IProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    public interface IProgressListener {
        void onPrevClicked();

        void onPageClicked();

        void onNextClicked();
    }

}
