/*
 * Lays out a list of numbered circles in a grid with a fixed number of columns and colours each
 * circle by its option state. A caller passes the list to bindData, which waits for the next
 * global layout so the padded content width is known. drawCircleList then replaces all children
 * with new CircleTextViews and places them with setX and setY. onMeasure uses the same list and
 * column count to size the height to the number of rows, and a click on a circle reports that
 * circle's index in the list to the registered listener.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.List;

import net.fenrezo.android.ui.widget.custom.CircleTextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.QuestionState;

public class CircleNumberGridLayout extends FrameLayout {

    /**
     * Colours are read from resources once per instance and are applied per state by changeRender.
     */
    private final int COLOR_GRAY_DARK = getResources().getColor(R.color.md_gray);
    private final int COLOR_BLUE = getResources().getColor(R.color.blue);
    private final int COLOR_GREEN = getResources().getColor(R.color.green_23c865);
    private final int COLOR_RED = getResources().getColor(R.color.red_f03c3c);
    private final int COLOR_GRAY_LIGHT = getResources().getColor(R.color.color_gray_light);

    private final int mCircleVerticalMargin = getResources().getDimensionPixelSize(R.dimen.circle_grid_vertical_margin);

    /**
     * 数据集列数
     */
    private int mColumns = 4;
    private Context mContext;
    /**
     * 可以容纳的宽度
     */
    private int mAvailableWidth = 0;
    /**
     * 数据集合
     */
    private List<M_CircleNumberGrid> mList;
    /**
     * 单个圆的尺寸
     */
    private int mCircleSize = getResources().getDimensionPixelSize(R.dimen.circle_grid_size);
    private ICircleClickedListener mICircleClickedListener;
    /**
     * 单个圆形布局参数，以便重复使用
     */
    private FrameLayout.LayoutParams mCircleLayoutParams;

    /**
     * 是否加粗文字
     */
    private boolean mIsBold = false;

    /**
     * 文字大小
     */
    private int mTextSize = 15;

    public CircleNumberGridLayout(Context context) {
        this(context, null, 0);
    }

    public CircleNumberGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleNumberGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // One params object is shared by every circle; drawCircleList sets its width and height to
        // the circle size before any view is added.
        mCircleLayoutParams = new LayoutParams(0, 0);
    }

    public void bindData(List<M_CircleNumberGrid> list) {
        bindData(list, 4);
    }

    /**
     * Stores the list and column count and defers drawing to the next global layout, because
     * getWidth is still zero before layout; the listener removes itself, so each call draws once.
     */
    public void bindData(List<M_CircleNumberGrid> list, int columns) {
        mColumns = columns;
        mList = list;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mAvailableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                drawCircleList();
            }
        });
    }

    void drawCircleList() {
        //可用总长度 = 单个圆的大小*列数+圆之间的间距*（列数-1）,单个间距=（总长度-圆大小*列数）/（列数-1）
        int marginHorizontal = (mAvailableWidth - mColumns * mCircleSize) / Math.max(mColumns - 1, 1);

        //设置圆形布局参数
        mCircleLayoutParams.width = mCircleSize;
        mCircleLayoutParams.height = mCircleSize;
        // Circles from an earlier binding are dropped, so rebinding does not stack duplicates.
        removeAllViews();


        for (int i = 0; i < mList.size(); i++) {
            M_CircleNumberGrid circleNum = mList.get(i);
            //数字位置
            int mLineNum = i / mColumns;
            int mColumnNum = i % mColumns;
            //处理数字
            CircleTextView circleTV = new CircleTextView(mContext);
            circleTV.setText(circleNum.getText());
            circleTV.setTextSize(mTextSize);
            if (mIsBold) {
                circleTV.getPaint().setFakeBoldText(true);
            }
            //纵坐标为行号*（圆形大小+间距），横坐标为列号*（圆形大小+间距）
            circleTV.setY(mLineNum * (mCircleSize + mCircleVerticalMargin));
            circleTV.setX((mCircleSize + marginHorizontal) * mColumnNum);

            //设置背景选择图片
            circleTV.setBackgroundResource(R.drawable.transparent_gray_selector);
            //设置圆形背景颜色，根据选项状态
            changeRender(circleTV, circleNum.getOptionStateEnum());
            //添加圆形到布局
            addView(circleTV, mCircleLayoutParams);
            //添加点击事件
            if (mICircleClickedListener != null) {
                // The listener is read while the circles are built, so it must be set before the
                // layout pass that draws them; finalI fixes the loop index for the click callback.
                final int finalI = i;
                circleTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mICircleClickedListener.onCircleClicked(finalI);
                    }
                });
            }
        }
    }

    public void setOnCircleClickListener(ICircleClickedListener circleClickedListener) {
        mICircleClickedListener = circleClickedListener;
    }

    public interface ICircleClickedListener {
        /**
         * 圆形点击事件的回调
         *
         * @param index 数据集中的索引
         */
        void onCircleClicked(int index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until the first bindData layout pass has run, the measurement from the superclass is
        // kept.
        if (mAvailableWidth <= 0) {
            return;
        }
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height from the parent is respected; otherwise the height wraps the rows.
        if (mode == MeasureSpec.EXACTLY && heightMeasureSpec != 0) {
            return;
        }
        // Rows are the ceiling of size / columns, so 10 items in 4 columns give 3 rows. The height
        // counts margins only between rows, so 3 rows add two margins, plus top and bottom
        // padding.
        int lineNum = mList.size() % mColumns == 0 ? mList.size() / mColumns : mList.size() / mColumns + 1;
        int height = (mCircleVerticalMargin + mCircleSize) * lineNum - mCircleVerticalMargin + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    /**
     * Selected, Correct and Wrong fill the circle, drop the frame and use white text. Disable
     * falls through to Empty, which draws a transparent circle with a light gray frame and dark
     * gray text. Any other state leaves the view unchanged.
     */
    public void changeRender(CircleTextView circleTV, QuestionState.OptionStateEnum optionStateEnum) {
        switch (optionStateEnum) {
            case Selected:
                //已选中
                circleTV.setCircleColor(COLOR_BLUE);
                circleTV.setHasFrame(false);
                circleTV.setTextColor(Color.WHITE);
                break;
            case Correct:
            case Wrong:
                //对/错
                circleTV.setCircleColor(optionStateEnum == QuestionState.OptionStateEnum.Correct ? COLOR_GREEN : COLOR_RED);
                circleTV.setHasFrame(false);
                circleTV.setTextColor(Color.WHITE);
                break;

            case Disable:
                //不可选/空
            case Empty:
                circleTV.setCircleColor(Color.TRANSPARENT);
                circleTV.setHasFrame(true);
                circleTV.setTextColor(COLOR_GRAY_DARK);
                circleTV.setFrameColor(COLOR_GRAY_LIGHT);
                break;
            default:
                break;
        }
    }

    /**
     * Read only while circles are built, so it takes effect from the next drawCircleList onward.
     */
    void setTextStyle(boolean isBold) {
        this.mIsBold = isBold;
    }

    /**
     * Like the bold flag, this applies only to circles built by later drawCircleList calls.
     */
    void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }
}
