/*
 * Lays out a grid of five score icons, for scores 1 to 5, each with a count label of the form X
 * followed by a number. The public bindData uses four columns and defers work until a layout gives
 * a positive width inside the padding. initView then builds the icons and labels once, and
 * refreshData writes the counts from the record list into the labels kept in mTextViewList by
 * score. onMeasure derives a height from the same sizes once the width is known.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_MagicWorkInfo_Record;
import net.fenrezo.xuelets.utils.helper.UIUtils;

//自定义控件
public class MagicWorkScoreListLayout extends FrameLayout {
    /**
     * Number of placeholders, one per score from 1 to 5.
     */
    private static final int SCORE_TYPE = 5;

    private Context mContext;
    //多列
    private final int mItemHorizontalMargin;
    //多行
    private final int mItemVerticalMargin;
    private final int mTextWidth;
    private final int mTextHorizontalShift;
    private final int mTextColor;
    private int mAvailableWidth;

    private int mPaddingLeft;

    //几列
    private int mColumns;
    //item大小
    private int mImageSize;
    private int mContainerSize;
    private FrameLayout.LayoutParams mItemLayoutParams;
    //数据
    private List<M_MagicWorkInfo_Record> mRecordList;
    /**
     * Labels keyed by score 1 to 5, filled by initView and rewritten by refreshData.
     */
    private SparseArray<TextView> mTextViewList;
    /**
     * Set once the placeholders exist; later binds never rebuild them, so a changed column count
     * does not move them.
     */
    private boolean isDrawPlaceHolder;

    public MagicWorkScoreListLayout(Context context) {
        this(context, null);
    }

    public MagicWorkScoreListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicWorkScoreListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        Resources resources = getResources();
        mItemHorizontalMargin = resources.getDimensionPixelSize(R.dimen.magic_score_layout_horizontal_margin);
        mItemVerticalMargin = resources.getDimensionPixelSize(R.dimen.magic_score_layout_vertical_margin);
        mTextWidth = resources.getDimensionPixelSize(R.dimen.magic_score_text_width);
        mTextHorizontalShift = resources.getDimensionPixelSize(R.dimen.magic_score_text_horizontal_shift);
        mTextColor = resources.getColor(R.color.gray_dark);

        mColumns = 5;
    }


    /**
     * Available width excludes padding and is known only after layout, so the first bind waits for
     * a global layout with a nonzero width and then unregisters.
     */
    private void bindData(List<M_MagicWorkInfo_Record> recordList, int columns) {
        mRecordList = recordList;
        mColumns = columns;
        // Once a positive width has been measured it is kept, and later binds refresh at once.
        // While the width is still zero or negative the listener stays registered and tries again
        // on the next layout.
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

    private void initView() {
        if (isDrawPlaceHolder) {
            return;
        }


        if (mAvailableWidth > 0) {
            // Divides the width left after the gaps between columns evenly, then keeps room for
            // the label beside each image. Example: 400 px available, 4 columns and a 20 px gap
            // give (400 - 60) / 4 = 85 px per cell; a 25 px text width leaves a 60 px square
            // image.
            mContainerSize = (mAvailableWidth - (mColumns - 1) * mItemHorizontalMargin) / mColumns;
            mImageSize = mContainerSize - mTextWidth;
            mItemLayoutParams = new LayoutParams(mImageSize, mImageSize);

            //生成占位view
            mTextViewList = new SparseArray<>(SCORE_TYPE);
            for (int i = 0; i < SCORE_TYPE; i++) {
                // With four columns, scores 1 to 4 fill the first row and score 5 starts the
                // second row at column 0.
                int row = i / mColumns;
                int column = i % mColumns;
                int x = column * (mItemHorizontalMargin + mContainerSize);
                int y = row * (mItemVerticalMargin + mImageSize);
                int score = i + 1;
                ImageView imageView = new ImageView(mContext);
                imageView.setX(x);
                imageView.setY(y);
                imageView.setLayoutParams(mItemLayoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(UIUtils.getMagicWorkNewIcon(getContext(), score));
                addView(imageView);
                TextView textView = new TextView(mContext);
                textView.setTextColor(mTextColor);
                textView.setTextSize(11);
                textView.setText("X0");
                // The label sits over the image's right edge, moved left by the shift and aligned
                // with the image top.
                textView.setX(x + mImageSize - mTextHorizontalShift);
                textView.setY(y);
                addView(textView);
                mTextViewList.put(score, textView);
            }
            isDrawPlaceHolder = true;
        }
    }

    /**
     * Resets every label to X0 first so scores missing from this list show zero. Each record's
     * score must be 1 to 5, the keys put in initView, since SparseArray.get returns null for any
     * other key; a repeated score keeps the last record's count. The record list must not be null.
     */
    private void refreshData() {
        TextView textView;
        for (int i = 0; i < mTextViewList.size(); i++) {
            mTextViewList.valueAt(i).setText("X0");
        }
        for (M_MagicWorkInfo_Record recordBean : mRecordList) {
            textView = mTextViewList.get(ConvertUtil.toIntForServer(recordBean.getScore()));
            textView.setText(String.format("X%d", ConvertUtil.toIntForServer(recordBean.getRecordCount())));
        }
    }

    /**
     * Four columns here replaces the five set in the constructor.
     */
    public void bindData(List<M_MagicWorkInfo_Record> recordList) {
        bindData(recordList, 4);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // mAvailableWidth is set only inside bindData, so the record list exists here. Example: 5
        // placeholders in 4 columns give 5 / 4 + 1 = 2 rows of height.
        if (mAvailableWidth > 0 && (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY || heightMeasureSpec == 0)) {
            int itemWidth = (SCORE_TYPE / mColumns + 1) * (mItemVerticalMargin + mImageSize);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemWidth);
        }
    }
}
