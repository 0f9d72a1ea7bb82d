/*
 * Custom View that draws one bitmap, loaded from a resource named in its XML attributes, in one of
 * four shapes: a circle, a rounded rectangle, a crop anchored at the bottom-right corner, or a
 * crop anchored at the top-left corner. The constructor reads the source bitmap, the shape type
 * and a radius from the styled attributes. onMeasure sizes the view to the bitmap plus padding
 * unless the parent fixes the size. onDraw then builds a new shaped bitmap on every pass and
 * stretches it over the measured bounds.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import net.fenrezo.commons.tools.common.BitmapUtil;
import net.fenrezo.xuelets.R;

/**
 * 自定义ImageView
 * 可设置 圆形  和 圆角形  形状的图片
 */

public class ResizeImageView extends View {
    /**
     * Shape codes that onDraw compares against type; type defaults to 0, the circle, when the
     * attribute is absent.
     */
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;
    private static final int TYPE_END = 2;
    private static final int TYPE_TOP = 3;
    private int type;
    private int mRadius;
    /**
     * Source bitmap; onMeasure reads its size for any dimension that is not EXACTLY, so it has to
     * be set by then.
     */
    private Bitmap mSrc;
    /**
     * Size stored by onMeasure and reused by onDraw and createRoundConerImage.
     */
    private int mWidth;
    private int mHeight;

    public ResizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeImageView(Context context) {
        this(context, null);
    }

    public ResizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are resolved against the theme so defStyleAttr can supply defaults; the array
        // is recycled once all values are read.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ResizeImageView, defStyleAttr, 0);
        if(array != null) {
            int length = array.getIndexCount();
            // Only attributes present in the array are visited, so a field keeps its default (null
            // bitmap, type 0, radius 0) when its attribute is missing.
            for(int i = 0; i < length; i++) {
                int attr = array.getIndex(i);
                // indices within R.styleable.ResizeImageView
                switch (attr) {
                    case 1:
                        // The resource is decoded once here; every later measure and draw works
                        // from this bitmap.
                        mSrc = BitmapUtil.getResBitmap(context, array.getResourceId(attr, 0));
                        break;
                    case 2:
                        type = array.getInt(attr, 0);
                        break;
                    case 0:
                        // The fallback is 10dp converted to pixels, for example 30px at a display
                        // density of 3.
                        mRadius = array.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()));
                        break;
                }
            }
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For width, EXACTLY takes the parent's size; otherwise the size is the bitmap width plus
        // horizontal padding, capped by the spec under AT_MOST. For example, a 300px bitmap with
        // 10px padding on each side gives 320, so AT_MOST 200 yields 200 and UNSPECIFIED keeps
        // 320.
        int specMode_w = MeasureSpec.getMode(widthMeasureSpec);
        int specSize_w = MeasureSpec.getSize(widthMeasureSpec);
        if(specMode_w == MeasureSpec.EXACTLY) {
            mWidth = specSize_w;
        }else {
            int width = getPaddingLeft() + getPaddingRight() + mSrc.getWidth();
            if(specMode_w == MeasureSpec.AT_MOST) {
                mWidth = Math.min(width,specSize_w);
            } else {
                mWidth = width;
            }
        }
        // Height follows the same rule, using the vertical padding and the bitmap height.
        int specMode_h = MeasureSpec.getMode(heightMeasureSpec);
        int specSize_h = MeasureSpec.getSize(heightMeasureSpec);
        if(specMode_h == MeasureSpec.EXACTLY) {
            mHeight = specSize_h;
        }else {
            int height = getPaddingTop() + getPaddingBottom() + mSrc.getHeight();
            if(specMode_h == MeasureSpec.AT_MOST) {
                mHeight = Math.min(height, specSize_h);
            } else {
                mHeight = height;
            }
        }
        // The size is stored as well as reported, so drawing uses the same size that was measured.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each shaped bitmap is stretched into this rectangle over the whole measured area,
        // ignoring padding. Its own size therefore changes only resolution and aspect, not
        // placement.
        RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // A type outside 0 to 3 draws nothing. Each helper returns null on OutOfMemoryError, and a
        // null result also skips drawing for that pass.
        switch (type) {
            case TYPE_CIRCLE:
                // The circle uses the shorter side. A 200x120 view scales the source to 120x120
                // and masks it, and the square result is then stretched to 200x120.
                int size = Math.min(mWidth, mHeight);
                mSrc = Bitmap.createScaledBitmap(mSrc,size,size,false);
                Bitmap src_bitmap = createCircleImage(mSrc, size);
                if(src_bitmap != null) {
                    canvas.drawBitmap(src_bitmap, null, rectF, null);
                }
                break;
            case TYPE_ROUND:
                src_bitmap = createRoundConerImage(mSrc);
                if(src_bitmap != null) {
                    canvas.drawBitmap(src_bitmap, null, rectF, null);
                }
                break;
            case TYPE_END:
                // The end and top crops receive the measured size, so the region they cut follows
                // the view's size and aspect.
                src_bitmap = createEndImage(mSrc,getMeasuredWidth(),getMeasuredHeight());
                if(src_bitmap != null) {
                    canvas.drawBitmap(src_bitmap, null, rectF, null);
                }
                break;
            case TYPE_TOP:
                src_bitmap = createTopImage(mSrc,getMeasuredWidth(),getMeasuredHeight());
                if(src_bitmap != null) {
                    canvas.drawBitmap(src_bitmap, null, rectF, null);
                }
                break;
        }
    }

    /**
     * 右下角开始，裁剪按原图大小 超出最大边界 非拉盖
     */
    private Bitmap createEndImage(Bitmap source,int w,int h) {
        // Takes the bottom-right part of the source at its original scale, no larger than the
        // source on either side. For example, a 400x300 source and a 200x500 view give w=200 and
        // h=300, so the 200x300 crop starts at x=200, y=0.
        Bitmap target = null;
        try {
            int ow = source.getWidth();
            int oh = source.getHeight();

            w = Math.min(ow,w);
            h = Math.min(oh,h);
            target = Bitmap.createBitmap(source,ow - w,oh - h,w,h,null,false);
        }catch (OutOfMemoryError e) {
        }
        return target;
    }

    /**
     * 左上角开始截取到最大宽高 非拉盖
     */
    private Bitmap createTopImage(Bitmap source,int w,int h) {
        // Crops from the top-left corner the largest region whose aspect ratio matches w:h, so
        // stretching it into the view keeps its proportions.
        Bitmap target = null;
        try {
            int ow = source.getWidth();
            int oh = source.getHeight();
            int draw_w = ow;
            int draw_h = oh;
            // Compares ow/oh with w/h by cross-multiplying, which avoids integer division. For
            // example, a 400x300 source in a 200x100 view gives 40000 < 60000, so the source is
            // relatively too tall and draw_h = 400*100/200 = 200, a 400x200 crop.
            if(ow * h < oh * w) {//超出底部缩放
                draw_h = ow * h / w;
            } else {                        //超出右侧缩放
                // Otherwise the source is relatively too wide. A 400x300 source in a 100x200 view
                // gives draw_w = 300*100/200 = 150, a 150x300 crop.
                draw_w = oh * w / h;
            }
            target = Bitmap.createBitmap(source,0,0,draw_w,draw_h,null,false);
        }catch (OutOfMemoryError e) {
        }
        return target;
    }

    /**
     * Masks the source to a circle of diameter min. The caller passes a source already scaled to
     * min by min, so the circle covers it; the centre and radius use integer division, so min 101
     * gives 50 for both.
     */
    private Bitmap createCircleImage(Bitmap source, int min) {
        Bitmap bitmap;
        try {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay
            // transparent.
            bitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawCircle(min / 2, min / 2, min / 2, paint);
            // The mode is set only after the circle is drawn. SRC_IN keeps source pixels only
            // where the circle already has coverage, and drawing the circle itself with SRC_IN
            // onto the empty bitmap would leave nothing.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
        }catch (OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Uses the same masking as the circle, but with a rounded rectangle sized to the source and
     * 50px corner radii. The target has the measured view size, so any part of it outside the
     * source rectangle stays transparent, and source pixels beyond the target are cut off.
     */
    private Bitmap createRoundConerImage(Bitmap source) {
        Bitmap bitmap;
        try {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), 50f, 50f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
        }catch (OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

}
