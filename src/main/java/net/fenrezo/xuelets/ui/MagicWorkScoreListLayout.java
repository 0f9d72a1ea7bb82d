/*
 * Lays out six score icons, for scores 10 down to 5, in a grid and shows a count label beside each
 * one, filled from a list of work records. bindData stores the records and the column count, then
 * builds the views once the inner width is known, either at once or from a global layout callback.
 * initView places icons and labels by absolute x and y and keys each label by its score, and
 * refreshData writes the counts into those labels. onMeasure uses the same column count and icon
 * size to give the view its height when the parent does not fix it.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.tools.Convert;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_MagicWorkInfo_Record;
import net.fenrezo.xuelets.utils.UIUtils;

public class MagicWorkScoreListLayout extends FrameLayout {
    /**
     * Number of score icons and labels built; with 6 the scores run from 10 down to 5.
     */
    private static final int SCORE_TYPE = 6;

    private int mImageSize;
    private Context mContext;
    /**
     * Set after the first successful build, so initView adds the views only once and later binds
     * only rewrite the counts.
     */
    private boolean isDrawPlaceHolder;

    private final int mItemHorizontalMargin = getResources().getDimensionPixelSize(R.dimen.magic_score_layout_horizontal_margin);
    private final int mItemVerticalMargin = getResources().getDimensionPixelSize(R.dimen.magic_score_layout_vertical_margin);

    private final int mTextWidth = getResources().getDimensionPixelSize(R.dimen.magic_score_text_width);
    private final int mTextHorizontalShift = getResources().getDimensionPixelSize(R.dimen.magic_score_text_horizontal_shift);
    private final int mTextColor = getResources().getColor(R.color.xl_color_9);

    /**
     * Count labels keyed by score, not by position, so a record's score finds its label directly;
     * null until initView has run.
     */
    private SparseArray<TextView> mTextViewList;
    private int mColumns = 5;
    /**
     * Width inside the left and right padding; 0 means not yet measured, which makes bindData
     * defer building and onMeasure keep the default size.
     */
    int mAvailableWidth;
    int mPaddingLeft;
    private int mContainerSize;
    private List<M_MagicWorkInfo_Record> mRecordList;
    private LayoutParams mItemLayoutParams;

    public MagicWorkScoreListLayout(Context context) {
        this(context, null);
    }

    public MagicWorkScoreListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicWorkScoreListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * When the width is not known yet, building waits for a global layout with a nonzero width.
     * The listener then removes itself, so it builds once.
     */
    private void bindData(List<M_MagicWorkInfo_Record> mRecordList, int columns) {
        this.mRecordList = mRecordList;
        this.mColumns = columns;

        if (mAvailableWidth == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mPaddingLeft = getPaddingLeft();
                    mAvailableWidth = getWidth() - mPaddingLeft - getPaddingRight();
                    if (mAvailableWidth <= 0) {
                        mAvailableWidth = 0;
                        return;
                    }
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    initView();
                    refreshData();
                }
            });
        } else {
            initView();
            refreshData();
        }
    }

    /**
     * Splits the width into equal cells with a fixed margin between columns: cell = (width -
     * (columns - 1) * margin) / columns. For example, a width of 400, a margin of 20 and 4 columns
     * give (400 - 60) / 4 = 85, and a text width of 25 leaves a 60-pixel square icon with room for
     * the label on its right.
     */
    final void initView() {
        if (isDrawPlaceHolder || mAvailableWidth <= 0) {
            return;
        }
        final int size = SCORE_TYPE;
        mContainerSize = (mAvailableWidth - (mColumns - 1) * mItemHorizontalMargin) / mColumns;
        mImageSize = mContainerSize - mTextWidth;
        mItemLayoutParams = new LayoutParams(mImageSize, mImageSize);
        mTextViewList = new SparseArray<>(SCORE_TYPE);
        for (int i = 0; i < size; i++) {
            // Item i sits in row i / columns and column i % columns; with 4 columns item 5 is at
            // row 1, column 1, so with the numbers above x = 85 + 20 = 105. Rows step by icon size
            // plus vertical margin, columns by the full cell plus horizontal margin.
            int posY = (i / mColumns) * (mImageSize + mItemVerticalMargin);
            int posX = (i % mColumns) * (mContainerSize + mItemHorizontalMargin);
            int score = 10 - i;
            ImageView imageView = new ImageView(mContext);
            imageView.setX(posX);
            imageView.setY(posY);
            imageView.setLayoutParams(mItemLayoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(UIUtils.getMagicWorkScoreIcon(score, true));
            addView(imageView);
            TextView textView = new TextView(mContext);
            textView.setTextColor(mTextColor);
            textView.setTextSize(11);
            textView.setText("X0");
            // The label starts at the icon's right edge, moved left by mTextHorizontalShift.
            textView.setX(posX + mImageSize - mTextHorizontalShift);
            textView.setY(posY);
            addView(textView);

            // Keyed by score so refreshData can look each label up from a record's score.
            mTextViewList.put(score, textView);
        }
        isDrawPlaceHolder = true;
    }

    /**
     * Does nothing until initView has built the labels; the global layout callback calls it again
     * right after building, so an early bind is not lost.
     */
    final void refreshData() {
        if (mTextViewList == null) {
            return;
        }
        // Resets every label to zero first, so a score missing from the new list does not keep its
        // count from an earlier bind.
        for (int i = 0; i < mTextViewList.size(); i++) {
            mTextViewList.valueAt(i).setText("X0");
        }
        for (M_MagicWorkInfo_Record record : mRecordList) {
            // The record's score, converted to int, selects the label; a record with score 8 and
            // count 3 sets the score-8 label to "X3".
            TextView textView = mTextViewList.get(Convert.toInt(record.getScore()));
            textView.setText(String.format("X%d", Convert.toInt(record.getRecordCount())));
        }
    }

    /**
     * Public entry point; always uses four columns, so the six icons fill two rows.
     */
    public void bindData(List<M_MagicWorkInfo_Record> recordList) {
        bindData(recordList, 4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAvailableWidth <= 0) {
            return;
        }

        // 计算合适的高度
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Replaces the height only when the parent does not fix it; an exact height is kept as
        // measured.
        if (heightMode != MeasureSpec.EXACTLY
                || heightMeasureSpec == 0) {
            // Rows are counted from the six score icons, rounded up. For example, 6 icons in 4
            // columns give 2 rows.
            final int rowCount = (SCORE_TYPE + mColumns - 1) / mColumns;
            // Each row takes one icon height plus one vertical margin, the last row included; with
            // a 60-pixel icon and a 10-pixel margin, two rows give 140.
            int height = rowCount * (mImageSize + mItemVerticalMargin);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

}
