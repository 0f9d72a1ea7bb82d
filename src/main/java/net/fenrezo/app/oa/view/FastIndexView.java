/*
 * A vertical index strip that stacks a list of strings and reports which entry a finger is on. The
 * strings are drawn once into an off-screen bitmap the size of the view, which each onDraw then
 * copies to the screen. The bitmap is repainted when setIndexList marks it dirty and reallocated
 * after onSizeChanged drops it. onMeasure wraps the widest string and the stacked text height and,
 * in that case, computes mItemHeight, the touch slot height that touchDown divides by. Touches are
 * forwarded to OnLetterChangedListener as down, move, letter-change and up callbacks.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.oa.R;

public class FastIndexView extends View {
    private int mTextSize;
    @ColorInt
    private int mTextColor;
    /**
     * Pixel gap between consecutive entries, used both for drawing and for the touch slot height.
     */
    private int mDividePadding;

    /**
     * Last reported entry, or -1 when none, so a drag fires OnLetterChanged only once per entry.
     */
    private int mCurIndex;
    private List<String> mIndexList;

    private Paint mPaint;
    private Bitmap mIndexBitmap;
    private boolean mBitmapDirty;
    private Canvas mCanvas;

    /**
     * Set only in onMeasure when the height is not EXACTLY and the list is non-empty; while it is
     * 0, touchDown ignores all touches.
     */
    private int mItemHeight = 0;
    private OnLetterChangedListener listener;

    public FastIndexView(Context context) {
        this(context, null);
    }

    public FastIndexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults are set before init so that attributes missing from XML keep these values.
        mTextSize = DisplayUtil.sp2px(12);
        mTextColor = Color.parseColor("#757575");
        mDividePadding = DisplayUtil.dip2px(3);
        mCurIndex = -1;

        mBitmapDirty = true;

        init(attrs);
    }

    /**
     * One Canvas is kept and retargeted at the bitmap. Entry i has its baseline at top padding +
     * (i + 1) * fontSpacing + i * gap. For example, with spacing 16, gap 3 and no padding, entries
     * sit at 16, 35 and 54. Each string is centred on the view's horizontal middle, and empty
     * strings are skipped but keep their slot.
     */
    private void drawIndexOnBitmap(@NonNull Bitmap indexBitmap) {
        if (mCanvas == null) {
            mCanvas = new Canvas(indexBitmap);
        } else {
            mCanvas.setBitmap(indexBitmap);
        }

        int cx = getWidth() / 2;
        float itemTextHeight = mPaint.getFontSpacing();

        for (int i = 0; i < mIndexList.size(); i++) {
            String text = mIndexList.get(i);
            if (!TextUtils.isEmpty(text)) {
                float x = cx - mPaint.measureText(text) / 2;
                float y = itemTextHeight + getPaddingTop() + mDividePadding * i + i * itemTextHeight;
                mCanvas.drawText(text, x, y, mPaint);
            }
        }

        mBitmapDirty = false;
    }

    private void init(@Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.FastIndexView);
        if (typedArray == null) {
            return;
        }

        mTextSize = typedArray.getDimensionPixelSize(R.styleable.FastIndexView_textSize, mTextSize);
        mTextColor = typedArray.getColor(R.styleable.FastIndexView_textColor, mTextColor);
        mDividePadding = typedArray.getDimensionPixelOffset(R.styleable.FastIndexView_dividePadding, mDividePadding);

        typedArray.recycle();
    }

    /**
     * The paint is built lazily on first measure or draw, so size and colour are read once from
     * the fields at that time.
     */
    private void initPaint() {
        if (mPaint != null) {
            return;
        }

        mPaint = new TextPaint();
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Recycling the old bitmap makes the next onDraw allocate one matching the new size; detaching
     * the canvas stops it from pointing at the recycled bitmap.
     */
    private void resetBitmap() {
        // SIZE变化时，重置一下
        if (mIndexBitmap != null) {
            mIndexBitmap.recycle();
            mIndexBitmap = null;
        }

        if (mCanvas != null) {
            mCanvas.setBitmap(null);
        }
    }

    private void touchDown(int y) {
        if (CommonUtil.isEmpty(mIndexList) || mItemHeight <= 0) {
            return;
        }

        // Removes the top padding plus half a gap. For example, with padding 0, gap 4 and slot
        // height 20, y = 45 becomes 43, which gives index 2.
        y -= getPaddingTop() + (mDividePadding / 2);

        int index = y / mItemHeight;

        // Touches above or below the list are dropped before any callback.
        if (index < 0 || index >= mIndexList.size()) {
            return;
        }

        // OnTouchMove fires for every in-range touch and gets the shifted y, while OnLetterChanged
        // fires only when the index differs from the last one.
        listener.OnTouchMove(y);

        if (mCurIndex == index) {
            return;
        }

        mCurIndex = index;
        listener.OnLetterChanged(mIndexList.get(mCurIndex), mCurIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (CommonUtil.isEmpty(mIndexList)) {
            return;
        }

        initPaint();

        // The bitmap is created at the current width and height, so a size change, which nulls it,
        // leads to a fresh one here.
        if (mIndexBitmap == null) {
            mIndexBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            drawIndexOnBitmap(mIndexBitmap);
        } else if (mBitmapDirty) {
            // 数据变化时需要重画bitmap
            mIndexBitmap.eraseColor(Color.TRANSPARENT);
            drawIndexOnBitmap(mIndexBitmap);
        }

        if (mIndexBitmap != null) {
            canvas.drawBitmap(mIndexBitmap, 0, 0, mPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        // When wrapping, the width is the widest non-empty string, rounded, plus horizontal
        // padding, and AT_MOST caps it at the parent's limit; EXACTLY keeps the given size.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || widthSpecMode == MeasureSpec.AT_MOST) {
            int width = 0;
            if (!CommonUtil.isEmpty(mIndexList)) {
                initPaint();

                for (String s : mIndexList) {
                    if (!TextUtils.isEmpty(s)) {
                        width = Math.max(width, (int) (mPaint.measureText(s) + 0.5));
                    }
                }
            }

            if (widthSpecMode == MeasureSpec.AT_MOST) {
                widthSpecSize = Math.min(widthSpecSize, width + getPaddingLeft() + getPaddingRight());
            } else {
                widthSpecSize = width + getPaddingLeft() + getPaddingRight();
            }
        }

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.AT_MOST) {
            int height = 0;
            if (!CommonUtil.isEmpty(mIndexList)) {
                initPaint();

                // n entries take n rounded font spacings plus n - 1 gaps, and each touch slot is
                // one spacing plus one gap. For example, with 3 entries, spacing 16 and gap 3, the
                // height is 54 and mItemHeight is (54 + 3) / 3 = 19.
                height = (int) (mIndexList.size() * mPaint.getFontSpacing() +
                        0.5) + (mIndexList.size() - 1) * this.mDividePadding;

                mItemHeight = (height + this.mDividePadding) / mIndexList.size();
            }

            if (heightSpecMode == MeasureSpec.AT_MOST) {
                heightSpecSize = Math.min(heightSpecSize,
                        height + getPaddingTop() + getPaddingBottom());
            } else {
                heightSpecSize = height + getPaddingTop() + getPaddingBottom();
            }
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE both report OnTouchDown before locating the entry. UP and CANCEL reset
        // mCurIndex so the next touch reports the same entry again. Returning true keeps the rest
        // of the gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                listener.OnTouchDown();
                touchDown((int) event.getY());
                setPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.OnTouchUp();
                mCurIndex = -1;
                setPressed(false);
                return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * The list is kept by reference. requestLayout remeasures, which recomputes mItemHeight, and
     * the dirty flag makes the next draw repaint the bitmap.
     */
    public void setIndexList(List<String> data) {
        mIndexList = data;
        mCurIndex = -1;
        mItemHeight = 0;
        mBitmapDirty = true;
        requestLayout();
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangedListener {
        /**
         * 当触摸某个字母时，告诉调度者，字母变了
         *
         * @param letter 字母
         * @param index  位置
         */
        void OnLetterChanged(String letter, int index);

        /**
         * 触摸时回调
         */
        void OnTouchDown();

        /**
         * 滑动时回调
         */
        void OnTouchMove(int centerY);

        /**
         * 手指抬起时回调
         */
        void OnTouchUp();
    }
}
