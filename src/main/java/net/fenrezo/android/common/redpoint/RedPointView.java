package net.fenrezo.android.common.redpoint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.ColorInt;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * A standalone dot, visible only while a bound key has a matching entry. It starts invisible.
 */
public class RedPointView extends View implements IRedPointObserver {

    private Paint mPaint;
    @ColorInt
    private int mColor = getResources().getColor(R.color.color_ff4d2b);

    private int mPointSize = DisplayUtil.dip2px(8);//注意是直径
    private RedPointObserverHelper mRedPointObserverHelper = new RedPointObserverHelper();

    public RedPointView(Context context) {
        super(context);
        initViews(context, null);
    }

    public RedPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public RedPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RedPointView);
        if (ta == null) {
            return;
        }
        mColor = ta.getColor(R.styleable.RedPointView_rpvPointColor, mColor);
        ta.recycle();
    }

    @Override
    public void bind(String... businessKeys) {
        mRedPointObserverHelper.bind(businessKeys);
        // Unlike registerAndNotify, this does not push current data, so the dot keeps its
        // visibility until the next notification.
        mRedPointObserverHelper.register(this);
    }

    public void initViews(Context context, AttributeSet attrs) {
        getAttributes(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);


        // Hidden until an update reports a matching key.
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching registers and pushes current data, so visibility reflects existing entries.
        mRedPointObserverHelper.registerAndNotify(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mRedPointObserverHelper.unRegister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mColor);
        // Centered, and sized by mPointSize, which onMeasure may have overwritten.
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, mPointSize / 2f, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // If either dimension is EXACTLY, the diameter becomes the smaller of the two spec sizes;
        // 20 and 12 give 12. Otherwise the current size is kept.
        if (!(widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) || !(heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST)) {
            mPointSize = Math.min(widthSize, heightSize);
        }
        // Always square, replacing the size measured by super.
        setMeasuredDimension(mPointSize, mPointSize);
    }

    @Override
    public void update(@NonNull List<RE_FindRedNodes.RedPointInfo> items) {
        mRedPointObserverHelper.updateRedPointInfo(items);
        setVisibility(mRedPointObserverHelper.containsAny() ? View.VISIBLE : View.INVISIBLE);
    }
}
