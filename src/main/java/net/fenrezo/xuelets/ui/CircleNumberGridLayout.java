/*
 * Draws a list of numbered circles as a grid with a fixed number of columns, placing each circle
 * by absolute x/y inside a FrameLayout. bindData stores the list and column count. If the width is
 * not known yet, it waits for the first global layout to take the width inside the padding before
 * drawing. The circle size is derived from that width, the columns and the horizontal margin.
 * onMeasure then reports a height that fits all rows. Each circle is colored by its option state.
 * The click listener, text size and bold flag are read while drawing, so they must be set before
 * bindData.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CircleTextView;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;

import net.fenrezo.xuelets.R;

public class CircleNumberGridLayout extends FrameLayout {

    /**
     * The colors are resolved once, when the view is constructed.
     */
    private final int COLOR_GRAY_DARK = getResources().getColor(R.color.md_gray);
    private final int COLOR_GRAY = getResources().getColor(R.color.gray_light);
    private final int COLOR_ORANGE = getResources().getColor(R.color.orange);
    private final int COLOR_GREEN_BLUE = getResources().getColor(R.color.md_green_blue);
    private final int COLOR_PINK = getResources().getColor(R.color.pink);


    private final int mCircleVerticalMargin = getResources().getDimensionPixelSize(R.dimen.circle_grid_vertical_margin);
    private final int mCirclePadding = getResources().getDimensionPixelSize(R.dimen.circle_grid_padding);

    private FrameLayout.LayoutParams mCircleLayoutParams;
    private List<M_CircleNumberGrid> mList;
    private Context mContext;
    private int mColumns = 5;
    private int mCircleSize;
    private int mCircleHorizontalMargin;
    int mPaddingLeft;
    /**
     * Zero means the width has not been measured yet. bindData and onMeasure both test for it.
     */
    int mAvailableWidth = 0;
    ICircleClickedListener mICircleClickedListener;
    private int mTextSize = 15;
    private boolean mIsBold = true;

    public CircleNumberGridLayout(Context context) {
        this(context, null);
    }

    public CircleNumberGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleNumberGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mCircleLayoutParams = new FrameLayout.LayoutParams(0, 0);

        // Using the shorter screen side keeps the margin choice the same in both orientations. A
        // value below 500 selects the smaller margin.
        int screenWidth = Math.min(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        mCircleHorizontalMargin = getResources().getDimensionPixelSize(screenWidth < 500 ? R.dimen.circle_grid_small_horizontal_margin : R.dimen.circle_grid_horizontal_margin);
    }

    public void bindData(List<M_CircleNumberGrid> list) {
        bindData(list, 5);
    }

    public void bindData(List<M_CircleNumberGrid> list, int xNumber) {
        mColumns = xNumber;
        mList = list;
        // Before the first layout, getWidth() is not usable, so drawing waits for the layout pass.
        // After that, later calls redraw at once.
        if (mAvailableWidth == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so it runs for one layout only.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mPaddingLeft = getPaddingLeft();
                    mAvailableWidth = getWidth() - mPaddingLeft - getPaddingRight();
                    drawCircleList();
                }
            });
        } else {
            drawCircleList();
        }
    }

    /**
     * The mapping is: Empty gives an orange number in a gray frame, Selected a filled orange
     * circle, Correct green-blue, Wrong pink, and Disable a dark gray number in a gray frame. The
     * method is public, so a single circle can be restyled without a full redraw.
     */
    public void changeRender(CircleTextView view, QuestionState.OptionStateEnum stateEnum) {
        switch (stateEnum) {
            case Empty:
                view.setCircleColor(Color.TRANSPARENT);
                view.setHasFrame(true);
                view.setTextColor(COLOR_ORANGE);
                view.setFrameColor(COLOR_GRAY);
                break;
            case Selected:
                view.setCircleColor(COLOR_ORANGE);
                view.setHasFrame(false);
                view.setTextColor(Color.WHITE);
                break;
            case Correct:
            case Wrong:
                view.setCircleColor(stateEnum == QuestionState.OptionStateEnum.Correct ? COLOR_GREEN_BLUE : COLOR_PINK);
                view.setHasFrame(false);
                view.setTextColor(Color.WHITE);
                break;

            case Disable:
                view.setCircleColor(Color.TRANSPARENT);
                view.setHasFrame(true);
                view.setTextColor(COLOR_GRAY_DARK);
                view.setFrameColor(COLOR_GRAY);
                break;
        }
    }


    void drawCircleList() {
        // For example, width 500, 5 columns and margin 20 give (500 - 80) / 5 = 84. The
        // integer-division remainder is left empty at the right edge.
        mCircleSize = (mAvailableWidth - (mColumns - 1) * mCircleHorizontalMargin) / mColumns;
        // One LayoutParams instance is shared by every circle, so all of them get the same size.
        mCircleLayoutParams.width = mCircleSize;
        mCircleLayoutParams.height = mCircleSize;
        removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            M_CircleNumberGrid model = mList.get(i);
            // For example, i = 7 with 5 columns gives row 1, column 2. With size 84 and margin 20,
            // x = 104 * 2 = 208.
            final int row = i / mColumns;
            int column = i % mColumns;
            CircleTextView circleTextView = new CircleTextView(mContext);
            circleTextView.setText(model.getText());
            circleTextView.setTextSize(mTextSize);
            if (mIsBold) {
                circleTextView.getPaint().setFakeBoldText(true);
            }
            circleTextView.setY(row * (mCircleVerticalMargin + mCircleSize));
            circleTextView.setX((mCircleSize + mCircleHorizontalMargin) * column);
            circleTextView.setBackgroundResource(R.drawable.transparent_gray_selector);
            circleTextView.setPadding(mCirclePadding, mCirclePadding, mCirclePadding, mCirclePadding);
            changeRender(circleTextView, model.getOptionStateEnum());
            addView(circleTextView, mCircleLayoutParams);

            // The listener is captured when the grid is drawn. Setting it later affects only
            // circles drawn on a later redraw.
            if (null != mICircleClickedListener) {
                final int position = i;
                circleTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mICircleClickedListener.onCircleClicked(position);
                    }
                });
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The computed height is used only after the width is known, and only when the parent does
        // not fix an exact height.
        if (mAvailableWidth > 0 && (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY || heightMeasureSpec == 0)) {
            // Example: 10 items in 5 columns gives 2 rows, and 11 items give 3. A partly filled
            // last row counts as a whole row.
            int rows = (mList.size() + mColumns - 1) / mColumns;
            // One extra vertical margin is added at the bottom. For example, 3 rows, size 84 and
            // margin 10 give 3 * 94 + 10 = 292.
            int expectHeight = rows * (mCircleSize + mCircleVerticalMargin) + mCircleVerticalMargin;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), expectHeight);
        }
    }

    public void setOnCircleClickListener(ICircleClickedListener iCircleClickedListener) {
        mICircleClickedListener = iCircleClickedListener;
    }

    /**
     * The new size takes effect at the next drawCircleList.
     */
    void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    void setTextStyle(boolean isBold) {
        mIsBold = isBold;
    }

    /**
     * The position passed to onCircleClicked is the index of the clicked circle in the bound list.
     */
    public interface ICircleClickedListener {
        void onCircleClicked(int position);
    }

}
