package net.fenrezo.android.common.redpoint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.view.ViewCompat;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * Draws the image itself and overlays a red dot at the drawable's top-right corner. The dot shows
 * when a bound key has data or the point is forced on.
 */
public class RedPointImageView extends AppCompatImageView implements IRedPointObserver {

    private Paint mPaint;
    private Paint mGapPaint;
    @ColorInt
    private int mColor = getResources().getColor(R.color.color_ff4d2b);
    /**
     * Diameter in pixels. The rpivPointSize attribute overrides it.
     */
    private float mPointSize = DisplayUtil.dip2px(8);//注意是直径
    private float mPointLeftPadding = 0;
    private float mPointTopPadding = 0;
    private RedPointObserverHelper mRedPointObserverHelper = new RedPointObserverHelper();
    private boolean mDrawPoint;
    /**
     * Width of the transparent ring cleared around the dot to separate it from the image.
     */
    private float mGapWidth = DisplayUtil.dip2px(1);
    private boolean mForceShowPoint;

    private Matrix mMatrix;

    public RedPointImageView(Context context) {
        super(context);
        initViews(context, null);
    }


    public RedPointImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public RedPointImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Applies the image matrix so the drawable is scaled and placed as the view would place it.
     * super.onDraw is not called, so this is the only place the image is drawn.
     */
    private void drawDrawable(Canvas canvas) {
        canvas.save();

        Drawable drawable = getDrawable();
        // Cached for drawPoint, which must run after this method to use the current scale.
        mMatrix = getImageMatrix();
        if (mMatrix != null) {
            canvas.concat(mMatrix);
        }
        if (drawable != null) {
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    private void drawPoint(Canvas canvas) {
        if (mDrawPoint && getDrawable() != null) {
            mPaint.setColor(mColor);
            Rect drawableRect = getDrawable().getBounds();
            float realW = drawableRect.width();
            float realH = drawableRect.height();
            if (mMatrix != null) {
                float[] matrixValues = new float[9];
                mMatrix.getValues(matrixValues);
                // These are the scale X and scale Y entries. Example: a 100px wide drawable at
                // scale 0.5 puts the dot 25px right of the center, not 50px.
                realW *= matrixValues[0];
                realH *= matrixValues[4];
            }

            canvas.save();

            float radius = mPointSize / 2 + mGapWidth;
            // Moves to the center of the content area. onDraw has already shifted the origin by
            // the left and top padding.
            canvas.translate((getMeasuredWidth() - getPaddingRight() - getPaddingLeft()) / 2f, (getMeasuredHeight() - getPaddingBottom() - getPaddingTop()) / 2f);
            canvas.translate(realW / 2, -realH / 2);//右上角，图像可能等比缩放了，需要调整红点位置
            // Moves in by one radius so the dot sits inside the corner, then applies the custom
            // paddings.
            canvas.translate(-mPointSize / 2 + mPointLeftPadding, mPointSize / 2 + mPointTopPadding);
            // The larger CLEAR circle cuts a transparent gap of mGapWidth before the dot is filled
            // on top.
            canvas.drawCircle(0, 0, radius, mGapPaint);
            canvas.drawCircle(0, 0, mPointSize / 2, mPaint);

            canvas.restore();
        }
    }


    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RedPointImageView);
        if (ta == null) {
            return;
        }
        mColor = ta.getColor(R.styleable.RedPointImageView_rpivPointColor, mColor);
        mPointSize = ta.getDimension(R.styleable.RedPointImageView_rpivPointSize, mPointSize);
        ta.recycle();
    }

    @Override
    public void bind(String... businessKeys) {
        mRedPointObserverHelper.bind(businessKeys);
        if (ViewCompat.isAttachedToWindow(this)) {
            mRedPointObserverHelper.registerAndNotify(this);
        }
    }

    protected void initViews(Context context, AttributeSet attrs) {
        getAttributes(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        mGapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGapPaint.setStyle(Paint.Style.FILL);
        mGapPaint.setAlpha(255);
        // CLEAR erases pixels that are already drawn. It relies on the offscreen layer from onDraw
        // so it only erases the image.
        mGapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no keys bound, this unregisters instead of registering.
        mRedPointObserverHelper.registerAndNotify(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering keeps the manager's observer set from holding on to a detached view.
        mRedPointObserverHelper.unRegister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer makes the gap's CLEAR mode erase only this view's image, not what
        // the parent drew underneath.
        canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
        canvas.translate(getPaddingLeft(), getPaddingTop());
        drawDrawable(canvas);
        drawPoint(canvas);
        canvas.restore();
    }

    /**
     * A forced dot stays shown across updates until this is set to false.
     */
    public void setForceShowPoint(boolean forceShowPoint) {
        mForceShowPoint = forceShowPoint;
        setDrawPoint(mForceShowPoint || mRedPointObserverHelper.containsAny());
    }

    public void setPointColor(@ColorInt int color) {
        mColor = color;
        postInvalidate();
    }

    public void setPointLeftPadding(float padding) {
        mPointLeftPadding = padding;
        postInvalidate();
    }

    public void setPointPadding(float leftPadding, float topPadding) {
        mPointLeftPadding = leftPadding;
        mPointTopPadding = topPadding;
        postInvalidate();
    }

    public void setPointTopPadding(float padding) {
        mPointTopPadding = padding;
        postInvalidate();
    }

    @Override
    public void update(@NonNull List<RE_FindRedNodes.RedPointInfo> redPointInfoList) {
        mRedPointObserverHelper.updateRedPointInfo(redPointInfoList);

        setDrawPoint(mForceShowPoint || mRedPointObserverHelper.containsAny());
    }

    private void setDrawPoint(boolean drawPoint) {
        mDrawPoint = drawPoint;
        postInvalidate();
    }
}
