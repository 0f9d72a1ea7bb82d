/*
 * Lays out one BonusCardView per UserSignDTO as a grid inside a FrameLayout, placing each card
 * only through its left and top margins. initView reads the span count, gaps and card size once.
 * bindData stores the list, clears the old cards and works out the row count and row width, then
 * calls calculateLayout, which creates, binds and adds the cards row by row.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.UserSignDTO;

public class BonusCardLayout extends FrameLayout {
    private int mHorizontalGap;
    private int mVerticalGap;
    /**
     * Cards per row, 4 unless the attribute sets it; it is used as a divisor in calculateLayout,
     * so it must be positive.
     */
    private int mSpanCount;
    private int mChildCount;
    /**
     * Width of a full row: every card plus a gap between neighbours and at both outer edges, e.g.
     * 4 cards of 60px with 10px gaps give 4*60 + 5*10 = 290px.
     */
    private int mWidth;
    private int mLineCount;
    private int item_width;
    private int item_height;
    private List<UserSignDTO> mUserSignDTOS;

    public BonusCardLayout(Context context) {
        this(context, null);
    }

    public BonusCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BonusCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BonusCardLayout);
        mSpanCount = typedArray.getInt(R.styleable.BonusCardLayout_span_count, 4);
        mHorizontalGap = typedArray.getDimensionPixelOffset(R.styleable.BonusCardLayout_sl_horizontal_gap, DisplayUtil.dip2px(10));
        mVerticalGap = typedArray.getDimensionPixelOffset(R.styleable.BonusCardLayout_sl_vertical_gap, DisplayUtil.dip2px(10));
        item_height = getResources().getDimensionPixelOffset(R.dimen.bonus_card_height);
        item_width = getResources().getDimensionPixelOffset(R.dimen.bonus_card_width);
        typedArray.recycle();
    }

    /**
     * The list must be non-null, since size() is called on it; an empty list leaves the layout
     * with no children.
     */
    public void bindData(List<UserSignDTO> userSignDTOS) {
        mUserSignDTOS = userSignDTOS;
        removeAllViews();
        mChildCount = userSignDTOS.size();
        mLineCount = MathUtils.getGreedyDivision(mChildCount, mSpanCount);
        mWidth = (item_width * mSpanCount + mHorizontalGap * (mSpanCount + 1));
        calculateLayout();
    }

    /**
     * The Rect carries the four margins, not bounds; each card is sized item_width by item_height
     * whatever layout params it set itself.
     */
    private void addView(BonusCardView view, Rect rect) {
        LayoutParams params = new LayoutParams(item_width, item_height);
        params.setMargins(rect.left, rect.top, rect.right, rect.bottom);
        this.addView(view, params);
    }

    private void calculateLayout() {
        // lastLine counts the full rows and last counts the leftover cards; rows before lastLine
        // start one gap from the left edge, and any later row is centred within mWidth.
        int lastLine = mChildCount / mSpanCount;
        int last = mChildCount % mSpanCount;
        // Each row's top is one gap per row so far plus the heights of the rows above, e.g. row 1
        // starts at 2*gap + item_height.
        for (int j = 0; j < mLineCount; j++) {
            // 针对最后一行，要设置不同的offsetSides
            int top = mVerticalGap * (j + 1) + item_height * j;
            int offset_sides = 0;
            if (j < lastLine) {
                offset_sides = mHorizontalGap;
            } else {
                // Centres the partial row: with mWidth 290, 60px cards, 10px gaps and 2 leftover
                // cards, (290 - 120 - 10) / 2 = 80px of space on the left.
                offset_sides = (mWidth - item_width * last - mHorizontalGap * (last - 1)) / 2;
            }

            for (int i = 0; i < mSpanCount; i++) {
                //保证在child的范围内
                int index = j * mSpanCount + i;
                if (index > mChildCount - 1) {
                    continue;
                }
                BonusCardView view = new BonusCardView(getContext());
                view.bindData(mUserSignDTOS.get(index));
                Rect rect = new Rect(offset_sides, top, 0, 0);

                // Cards in the last column get a right margin and cards in the last row a bottom
                // margin, so the FrameLayout's measured size includes the trailing gaps.
                if ((index + 1) % mSpanCount == 0) {
                    rect.right = mHorizontalGap;
                }

                if (j == mLineCount - 1) {
                    rect.bottom = mVerticalGap;
                }

                // 每一个Item的左边的间距
                offset_sides += item_width + mHorizontalGap;
                addView(view, rect);
            }
        }
    }
}
