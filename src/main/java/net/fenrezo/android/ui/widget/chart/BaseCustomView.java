/*
 * Base for chart views that bind one data object and draw it inside the padded content area.
 * bindData stores the data and runs the subclass's doBindDataAction only once a content width is
 * known; until then, onMeasure replays the bind after it computes mRealWidth and mRealHeight.
 * onDraw then shifts past the padding and calls doDrawAction.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseCustomView<T> extends View {

    protected T mDataList;

    protected int mRealWidth;
    protected int mRealHeight;

    protected Paint mPaint;

    //父容器没有绘制过的View
    protected boolean mIsNeedRender;

    protected static final int SUGGEST_HEIGHT_SQUARE = -1;

    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Called from the base constructor, so a subclass's own field initializers run after it
        // and would overwrite any value initView put in those fields.
        initView(context, attrs);
    }

    public void bindData(T dataList) {
        if (dataList == null) {
            return;
        }

        mDataList = dataList;

        if (mRealWidth > 0) {
            mIsNeedRender = false;
            doBindDataAction();
            invalidate();
        } else {
            // Deferred here; onMeasure repeats this bind once a width is known.
            mIsNeedRender = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRealWidth <= 0) {
            return;
        }

        // After this shift, subclasses draw in content coordinates from 0 to mRealWidth and
        // mRealHeight.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        doDrawAction(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mRealWidth = getMeasuredWidth();
        if (mRealWidth <= 0) {
            mRealWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (mRealWidth <= 0) {
            return;
        }

        mRealWidth = mRealWidth - getPaddingLeft() - getPaddingRight();

        //在可控的情况下
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && heightMeasureSpec != 0) {
            mRealHeight = getHeight();
            if (mRealHeight <= 0) {
                mRealHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            mRealHeight = mRealHeight - getPaddingTop() - getPaddingBottom();
        } else {
            // When the height isn't fixed, the subclass suggests one, and the default
            // SUGGEST_HEIGHT_SQUARE makes the content square: 300 px wide with 10 px padding on
            // every side gives a 280 px content square and a measured height of 300.
            mRealHeight = getSuggestHeight(mRealWidth);
            if (mRealHeight == SUGGEST_HEIGHT_SQUARE) {
                mRealHeight = mRealWidth;
            }

            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = mRealHeight + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, height);
        }


        if (mIsNeedRender) {
            bindData(mDataList);
            mIsNeedRender = false;
        }
    }

    public int getSuggestHeight(int realWidth) {
        return SUGGEST_HEIGHT_SQUARE;
    }

    public abstract void initView(Context context, AttributeSet attrs);

    public abstract void doBindDataAction();

    public abstract void doDrawAction(Canvas canvas);

    public void startAnimation() {
    }
}
