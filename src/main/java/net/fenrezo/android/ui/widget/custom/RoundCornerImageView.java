/*
 * Draws an image view whose four corners can each be rounded with its own radius, and can
 * optionally fix its height to a width/height ratio. When rounding is active, draw renders the
 * normal view into an off-screen ARGB bitmap, punches out each corner's outer region with a
 * DST_OUT paint, then copies the bitmap onto the real canvas. Radii and ratio are read once in
 * init, and setHasRound decides whether rounding is on and creates the paints. onSizeChanged
 * rebuilds the corner paths for the new size and drops the bitmap, so the next draw recreates it
 * at the new dimensions.
 */
package net.fenrezo.android.ui.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import net.fenrezo.android.common.R;

@SuppressLint("AppCompatCustomView")
public class RoundCornerImageView extends androidx.appcompat.widget.AppCompatImageView {


    /**
     * Corner radii in pixels; a value of zero or less leaves that corner square, and no path is
     * built for it.
     */
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    /**
     * Cached corner shapes in view coordinates. The init*Path methods only build a path while it
     * is null, so resetRoundPath must clear them before they are rebuilt for a new size.
     */
    private Path topLeftPath;
    private Path topRightPath;
    private Path bottomLeftPath;
    private Path bottomRightPath;

    /**
     * View-sized off-screen buffer that mCanvasOrigin draws into; it is created lazily in draw and
     * discarded in onSizeChanged.
     */
    private Bitmap mTmpBitmap;

    private boolean hasRound;

    private Canvas mCanvasOrigin;
    /**
     * Shared oval bounds reused by every path builder, which is why each builder calls setEmpty
     * before set.
     */
    private final RectF mTmpRectF = new RectF();
    /**
     * Width divided by height; 0 disables ratio sizing in onMeasure.
     */
    private float ratio = 0;

    public RoundCornerImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Created only when some radius is positive, so they stay null otherwise; draw reads them only
     * after canDrawRound has passed.
     */
    private Paint roundPaint;
    private Paint defaultPaint;

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The zero-size check keeps draw from asking Bitmap.createBitmap for a 0-wide or 0-high
     * bitmap, which throws.
     */
    private boolean canDrawRound() {
        return hasRound && getWidth() != 0 && getHeight() != 0;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The shared radius is the default for each corner attribute. For example, radius=12px
            // with bottomLeftRadius=0 gives corners 12, 12, 0, 12.
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);

            if (ta != null) {
                // 读取 radius 填充到四个角的半径里
                final int size = ta.getDimensionPixelSize(R.styleable.RoundCornerImageView_radius, 0);

                // 读取每个角的半径
                topLeftRadius = ta.getDimensionPixelSize(R.styleable.RoundCornerImageView_topLeftRadius, size);
                topRightRadius = ta.getDimensionPixelSize(R.styleable.RoundCornerImageView_topRightRadius, size);
                bottomLeftRadius = ta.getDimensionPixelSize(R.styleable.RoundCornerImageView_bottomLeftRadius, size);
                bottomRightRadius = ta.getDimensionPixelSize(R.styleable.RoundCornerImageView_bottomRightRadius, size);

                ta.recycle();
            }

            // The ratio comes from a separate styleable, read from the same attribute set.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);

            if (typedArray != null) {
                ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 0);
                typedArray.recycle();
            }
        }

        // Runs even without attrs; in that case all radii are 0, so hasRound ends up false and the
        // view draws normally.
        setHasRound();
    }

    /**
     * Builds the sliver between the corner point and the quarter arc, which DST_OUT later erases.
     * With height 100 and r 10: move to (0,90), line to (0,100), line to (10,100), then an arc on
     * the oval (0,80,20,100) from 90° (10,100) sweeping to 180° (0,90), then close.
     */
    private void initBottomLeftPath() {
        if (bottomLeftRadius > 0) {
            if (bottomLeftPath == null) {
                Path p = new Path();

                int height = getHeight();

                // 顶部往下
                p.moveTo(0, height - bottomLeftRadius);

                // 左边往下
                // 将起点移动到左下角，再往下移动 bottomLeftRadius
                p.lineTo(0, height);

                // 底部向右
                // 再向右平移 bottomLeftRadius
                p.lineTo(bottomLeftRadius, height);

                // 弧型 底部之上
                mTmpRectF.setEmpty();
                // 这是一个Range 从 最左边 至 [左边 + bottomLeftRadius * 2]
                mTmpRectF.set(0, height - 2 * bottomLeftRadius, 2 * bottomLeftRadius, height);
                // 起始角度为 90度
                // 角度大小为 90度
                p.arcTo(mTmpRectF, 90, 90);
                p.close();

                bottomLeftPath = p;
            }
        } else {
            bottomLeftPath = null;
        }
    }

    /**
     * Mirror of the bottom-left case: it runs from (w-r,h) to the corner (w,h) and up to (w,h-r),
     * then arcs from 0° (the oval's right point) through 90° back to (w-r,h).
     */
    private void initBottomRightPath() {
        if (bottomRightRadius > 0) {
            if (bottomRightPath == null) {
                Path p = new Path();

                int width = getWidth();
                int height = getHeight();

                // 水平向右移动至右边起点
                p.moveTo(width - bottomRightRadius, height);

                // 水平向右画一条线到右下角
                p.lineTo(width, height);

                // 垂直向上画一条线 bottomRightRadius
                p.lineTo(width, height - bottomRightRadius);

                // 弧型 底部之上
                // 置空矩形
                mTmpRectF.setEmpty();
                // 右下角 向左上 bottomRightRadius * 2
                mTmpRectF.set(width - 2 * bottomRightRadius, height - 2 * bottomRightRadius, width, height);
                // 起始角度
                // 角度大小
                p.arcTo(mTmpRectF, 0, 90);
                p.close();

                bottomRightPath = p;
            }
        } else {
            bottomRightPath = null;
        }
    }

    /**
     * Relies on canDrawRound having ruled out a zero size before this is called.
     */
    private void initCanvasOrigin() {
        if (mTmpBitmap == null) {
            mTmpBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCanvasOrigin = new Canvas(mTmpBitmap);
        }
    }

    /**
     * 根据矩形的距离和弧的半径，来获取path
     */
    private void initTopLeftPath() {
        // The arc starts at -90°, the top point (r,0), and sweeps -90° counter-clockwise to the
        // left point (0,r), which closes the top-left sliver back at its start.
        if (topLeftRadius > 0) {
            if (topLeftPath == null) {
                Path p = new Path();

                // 顶部 向右 0 下 radius
                p.moveTo(0, topLeftRadius);
                // 尽左边的顶部起点
                p.lineTo(0, 0);
                // 向右 radius
                p.lineTo(topLeftRadius, 0);

                // 弧型 顶部之下
                // 置空矩形
                mTmpRectF.setEmpty();
                // 设置矩形
                // 矩形起点
                // 右下角坐标
                mTmpRectF.set(0, 0, topLeftRadius * 2, topLeftRadius * 2);
                // 从角度-90 开始
                // 角度大小 -90度
                p.arcTo(mTmpRectF, -90, -90);
                p.close();

                topLeftPath = p;
            }
        } else {
            topLeftPath = null;
        }
    }

    private void initTopRightPath() {
        if (topRightRadius > 0) {
            if (topRightPath == null) {
                Path p = new Path();

                int width = getWidth();

                // 顶部右边起点 向下
                p.moveTo(width, topRightRadius);

                // 垂直向上
                p.lineTo(width, 0);

                // 水平向左
                p.lineTo(width - topRightRadius, 0);

                // 弧型 顶部之下
                // 置空矩形
                mTmpRectF.setEmpty();
                // The oval is the 2r square flush with the top-right corner. The arc runs
                // clockwise from its top point (w-r,0) to its right point (w,r).
                mTmpRectF.set(width - 2 * topRightRadius, 0, width, 2 * topRightRadius);
                p.arcTo(mTmpRectF, -90, 90);
                p.close();

                topRightPath = p;
            }
        } else {
            topRightPath = null;
        }
    }

    /**
     * Clearing all four paths makes the null checks in the init*Path methods rebuild them using
     * the current width and height.
     */
    private void resetRoundPath() {
        bottomRightPath = null;
        bottomLeftPath = null;
        topRightPath = null;
        topLeftPath = null;
    }

    private void setHasRound() {
        hasRound =
                topLeftRadius > 0 ||
                        topRightRadius > 0 ||
                        bottomLeftRadius > 0 ||
                        bottomRightRadius > 0;

        if (hasRound && roundPaint == null) {
            roundPaint = new Paint();
            roundPaint.setColor(Color.WHITE);
            roundPaint.setAntiAlias(true);
            // DST_OUT keeps destination pixels only where the source is transparent, so filling a
            // corner path clears those pixels. Only the paint's alpha matters here, not the white
            // colour.
            roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            defaultPaint = new Paint();
            // A null xfermode means the bitmap is composited onto the real canvas with normal
            // source-over blending.
            defaultPaint.setXfermode(null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!canDrawRound()) {
            super.draw(canvas);
            return;
        }

        initCanvasOrigin();

        // The bitmap is reused across frames. Without clearing it, the previous frame's pixels
        // would show through transparent parts of the new content, and the corner cut-outs would
        // be painted over.
        mCanvasOrigin.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Renders the background and image into the buffer instead of the real canvas.
        super.draw(mCanvasOrigin);
        if (topLeftPath != null) {
            mCanvasOrigin.drawPath(topLeftPath, roundPaint);
        }

        if (topRightPath != null) {
            mCanvasOrigin.drawPath(topRightPath, roundPaint);
        }

        if (bottomLeftPath != null) {
            mCanvasOrigin.drawPath(bottomLeftPath, roundPaint);
        }

        if (bottomRightPath != null) {
            mCanvasOrigin.drawPath(bottomRightPath, roundPaint);
        }
        // The bitmap and the paths both use view coordinates, so the bitmap is drawn at the
        // origin.
        canvas.drawBitmap(mTmpBitmap, 0, 0, defaultPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a ratio set, the height becomes exactly width / ratio, truncated. For example,
        // width 301 and ratio 1.5 give 200.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = heightMeasureSpec;
        if (ratio != 0) {
            int h = (int) (width / ratio);
            height = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Paths are cleared before the size check, so a resize to zero leaves no paths built for
        // the old size.
        resetRoundPath();

        if (!canDrawRound()) {
            return;
        }

        initTopLeftPath();
        initTopRightPath();
        initBottomLeftPath();
        initBottomRightPath();

        // The next draw recreates the buffer at w×h through initCanvasOrigin.
        if (mTmpBitmap != null) {
            mTmpBitmap.recycle();
            mTmpBitmap = null;
            mCanvasOrigin = null;
        }
    }

    /**
     * Only stores the value; it is applied at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
