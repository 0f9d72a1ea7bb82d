/*
 * Lays out M_CircleNumberGrid items as a grid of CircleTextView children, each placed absolutely
 * with setX and setY. bindData waits for the next global layout to learn the inner width, while
 * bindDataWidthWidth takes a width and draws at once. Both end in drawCircleList, which removes
 * all children and rebuilds them with a column gap derived from that width. onMeasure computes a
 * wrap height from the row count. Text size, bold, shape, maximum text count and the click
 * listener are only read during drawCircleList, so set them before binding.
 */
package net.fenrezo.android.ui.answercard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.widget.custom.CircleTextView;

/**
 * 以网格形式展示带圆圈的button
 */
public class CircleNumberGridLayout extends FrameLayout {

    public interface ICircleClickedListener {
        void onCircleClicked(int position);
    }

    private final Context mContext;
    private final int COLOR_GRAY_DARK = getResources().getColor(R.color.md_gray);
    private final int COLOR_BLUE = getResources().getColor(R.color.blue);

    // 有状态的颜色
    private final int COLOR_GREEN = getResources().getColor(R.color.color_answer_right);
    private final int COLOR_RED = getResources().getColor(R.color.color_answer_wrong);
    private final int COLOR_GRAY_LIGHT = getResources().getColor(R.color.color_gray_light);
    /**
     * Gap between rows, used only between rows, with none after the last one, in both
     * drawCircleList and onMeasure.
     */
    private final int mCircleVerticalMargin = getResources().getDimensionPixelSize(R.dimen.circle_grid_vertical_margin);


    private int mColumns = 4; //默认 4列
    /**
     * Stays 0 until a bind call sets it.
     */
    private int mAvailableWidth = 0; //可用的宽度

    private final int mCircleSize = getResources().getDimensionPixelSize(R.dimen.circle_grid_size);
    private int mTextSize = 15;
    private boolean mIsBold = false;

    //选项最多显示的字数
    private int mMaxTextCount = 4;

    //按钮的高度 普通按钮为圆圈尺寸,圆角状态为单字宽度的2倍
    private int mOptionHeight;
    /**
     * Width of one character, measured once in the constructor at the initial 15 sp; later
     * setTextSize calls leave it unchanged, so round-rect sizes keep using it.
     */
    private final int mSingleTextSize;
    private ICircleClickedListener mICircleClickedListener;
    private boolean mIsOptionRoundRect;

    /**
     * One LayoutParams object is shared by every child; drawCircleList sets its size before adding
     * views.
     */
    private FrameLayout.LayoutParams mCircleLayoutParams;
    private List<M_CircleNumberGrid> mList;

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
        Paint paint = new Paint();
        paint.setTextSize(DisplayUtil.sp2px(mTextSize));
        mSingleTextSize = (int) paint.measureText("正");
        refreshOptionHeight();

    }

    private void refreshOptionHeight() {
        // Round-rect options are two characters tall and circles use the fixed circle dimension;
        // setOptionRoundRect calls this again so the height follows the shape.
        mOptionHeight = mIsOptionRoundRect ? mSingleTextSize * 2 : mCircleSize;
    }

    public void bindData(List<M_CircleNumberGrid> list) {
        bindData(list, 4);
    }

    public void bindData(final List<M_CircleNumberGrid> list, int columns) {
        mColumns = columns;
        mList = list;

        // Each call registers a new listener that removes itself on the first layout pass, so the
        // grid is drawn once per call, with the width known by then.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mAvailableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                drawCircleList();
            }
        });

    }

    /**
     * 使用外部指定的可用宽度直接绘制
     */
    public void bindDataWidthWidth(final List<M_CircleNumberGrid> list, int availableWidth) {
        mList = list;
        mAvailableWidth = availableWidth;
        drawCircleList();
    }

    /**
     * Maps a state to fill, frame and text colour; Empty and Disable look identical, and Correct
     * and Wrong differ only in fill.
     */
    public void changeRender(CircleTextView view, QuestionState.OptionStateEnum state) {
        switch (state) {
            case HAS_CHECK:
                view.setHasFrame(false);
                view.setTextColor(Color.WHITE);
                view.setCircleColor(Color.parseColor("#7b848f"));
                break;
            case NOT_CHECK:
                view.setHasFrame(false);
                view.setTextColor(Color.WHITE);
                view.setCircleColor(Color.parseColor("#cbcbcb"));
                break;
            case Empty:
                view.setCircleColor(Color.TRANSPARENT);
                view.setHasFrame(true);
                view.setTextColor(COLOR_GRAY_DARK);
                view.setFrameColor(COLOR_GRAY_LIGHT);
                break;
            case Disable:
                view.setCircleColor(Color.TRANSPARENT);
                view.setHasFrame(true);
                view.setTextColor(COLOR_GRAY_DARK);
                view.setFrameColor(COLOR_GRAY_LIGHT);
                break;
            case Correct:
            case Wrong:
                view.setCircleColor(state == QuestionState.OptionStateEnum.Correct ? COLOR_GREEN : COLOR_RED);
                view.setHasFrame(false);
                view.setTextColor(Color.WHITE);
                break;
            case Selected:
                view.setCircleColor(COLOR_BLUE);
                view.setHasFrame(false);
                view.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * 绘制所有圆点到布局中
     */
    void drawCircleList() {
        // Round-rect options hold mMaxTextCount characters plus half a character, e.g. (4 + 0.5) *
        // 40 = 180 px. The free width is split across the gaps between columns, with none at the
        // edges: 1000 px with 4 columns of 120 px gives (1000 - 480) / 3 = 173, which puts column
        // 3 at 3 * (120 + 173) = 879. A single column divides by 1 instead of 0.
        int optionWidth = mIsOptionRoundRect ? (int) ((mMaxTextCount + 0.5f) * mSingleTextSize) : mCircleSize;
        //计算横向间距
        int horizontalMargin = (mAvailableWidth - mColumns * optionWidth)
                / Math.max(mColumns - 1, 1);

        mCircleLayoutParams.width = optionWidth;
        mCircleLayoutParams.height = mOptionHeight;

        removeAllViews();

        for (int i = 0; i < mList.size(); i++) {
            M_CircleNumberGrid item = mList.get(i);
            // Items fill the grid row by row: with 4 columns, index 9 lands at row 2, column 1.
            final int rowNum = i / mColumns;
            final int columnNum = i % mColumns;

            CircleTextView circleTextView = new CircleTextView(mContext);
            circleTextView.setText(StringUtil.ellipsize(item.getText(), mMaxTextCount));
            circleTextView.setTextSize(mTextSize);
            circleTextView.setShapeRoundRect(mIsOptionRoundRect);
            if (mIsBold) {
                circleTextView.getPaint().setFakeBoldText(true);
            }
            final float top = rowNum * (mCircleVerticalMargin + mOptionHeight);
            final float left = columnNum * (optionWidth + horizontalMargin);
            circleTextView.setY(top);
            circleTextView.setX(left);
            circleTextView.setBackgroundResource(R.drawable.transparent_gray_selector);
            changeRender(circleTextView, item.getOptionStateEnum());
            addView(circleTextView, mCircleLayoutParams);

            // A listener is attached only if one was set before this draw.
            if (mICircleClickedListener != null) {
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
        // Before any bind the width is unknown, so the size from super.onMeasure is kept.
        if (mAvailableWidth <= 0) {
            return;
        }
        //当高度模式为非精确的时候 重新计算一个精确的高度
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && heightMeasureSpec != 0) {
            return;
        }
        // Otherwise the height is the row count rounded up, times (gap + option height), minus one
        // gap, plus vertical padding. For example, 9 items in 4 columns make 3 rows, so with a 20
        // px gap and 120 px options the height is 3 * 140 - 20 = 400 plus padding. The value is a
        // pixel size, not a spec.
        int circleMeasuredRowCount = mList.size() % mColumns == 0 ? mList.size() / mColumns : mList.size() / mColumns + 1;
        int newHeightMeasureSpec = circleMeasuredRowCount * (mCircleVerticalMargin + mOptionHeight) - mCircleVerticalMargin + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), newHeightMeasureSpec);
    }

    /**
     * Also caps the text passed through StringUtil.ellipsize; takes effect on the next draw.
     */
    public void setMaxTextCount(int maxTextCount) {
        mMaxTextCount = maxTextCount;
    }

    public void setOnCircleClickListener(ICircleClickedListener iCircleClickedListener) {
        mICircleClickedListener = iCircleClickedListener;
    }

    public void setOptionRoundRect(boolean optionRoundRect) {
        mIsOptionRoundRect = optionRoundRect;
        refreshOptionHeight();
    }

    void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    void setTextStyle(boolean isBold) {
        mIsBold = isBold;
    }
}
