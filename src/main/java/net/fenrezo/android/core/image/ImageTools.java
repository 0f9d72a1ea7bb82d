/*
 * Bitmap helpers that tint, gray out, circle-crop and overlay images, plus a tint toggle for an
 * ImageView. Each drawing method allocates an ARGB_8888 target, wraps it in a Canvas and draws the
 * source through a Paint. The pooled variants get that target from generateBitmap, which tries a
 * Glide BitmapPool before it allocates. Circle cropping pairs generateBitmap with
 * generateBitmapShader, which center-crops the source into the target size. Overlaying uses
 * generatePosition to place the second bitmap by one of nine gravity constants, and the short
 * overloads forward to the full forms with fixed defaults.
 */
package net.fenrezo.android.core.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.core.common.XLLibCoreUtils;

public class ImageTools {
    /**
     * The gravity values number a 3x3 grid row by row, so value / 3 gives the row (top, center,
     * bottom) and value % 3 gives the column (left, center, right).
     */
    public static final int TOP_LEFT = 0;
    public static final int TOP_CENTER = 1;
    public static final int TOP_RIGHT = 2;
    public static final int CENTER_RIGHT = 5;
    public static final int BOTTOM_RIGHT = 8;
    public static final int BOTTOM_CENTER = 7;
    public static final int BOTTOM_LEFT = 6;
    public static final int CENTER_LEFT = 3;
    public static final int CENTER = 4;

    /**
     * This source-retained int-def lets lint flag int arguments outside the nine gravity values
     * wherever the annotation is applied.
     */
    @IntDef({TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_RIGHT, BOTTOM_RIGHT, BOTTOM_CENTER, BOTTOM_LEFT, CENTER_LEFT, CENTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {

    }

    //小图合成大图
    public static Bitmap combineBitmap(Bitmap bitmap, Bitmap maskDrawable, int width, int height) {
        // Stretches bitmap to width x height, using the source size where either is zero or less,
        // and centers maskDrawable on it without a pool.
        return combineBitmap(bitmap, maskDrawable, width, height, CENTER, null);
    }

    public static Bitmap cropCircle(Bitmap bitmap, int borderSize, int borderColor) {
        // Passing 0 for both sizes makes the circle crop keep the source's own width and height.
        return cropCircle(bitmap, 0, 0, borderSize, borderColor, null);
    }

    public static Bitmap fade(Bitmap bitmap) {
        // Multiplies every pixel by gray, which darkens the image; like filterColor, it recycles
        // the input.
        return filterColor(bitmap, Color.GRAY);
    }


    /*
     *给图片加上颜色遮罩
     *@param bitmap 绘图的图片
	 *@param color 颜色
	 * @return bitmap 返回绘制完颜色遮罩的图片
	 */
    public static Bitmap filterColor(Bitmap bitmap, @ColorInt int color) {
        //创建一个空位图(透明)
        Bitmap emptyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        //获取画布对象
        Canvas canvas = new Canvas(emptyBitmap);
        //创建画笔Paint,并设置抗锯齿
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //PorterDuffColorFilter,画笔滤镜颜色过滤器，第一个参数显示画笔颜色，第二个参数使用过滤模式
        PorterDuffColorFilter porterColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        //设置滤镜
        paint.setColorFilter(porterColorFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The source is recycled once it has been drawn, so callers must not use or display the
        // passed bitmap afterwards.
        bitmap.recycle();
        return emptyBitmap;
    }

    //灰色滤镜
    public static Bitmap grayBitmap(Bitmap bitmap) {
        Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(grayBitmap);
        Paint paint = new Paint();

        ColorMatrix grayMatrix = new ColorMatrix();
        // Saturation 0 maps each pixel to its gray level and keeps alpha; unlike filterColor, this
        // method leaves the input bitmap usable.
        grayMatrix.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(grayMatrix);
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return grayBitmap;
    }

    /**
     * Returns null for a null source, and otherwise an ARGB_8888 bitmap of the requested size,
     * where a size of zero or less falls back to the source's dimension. Example: (0, 50) on a
     * 200x100 source gives 200x50.
     */
    private static Bitmap generateBitmap(Bitmap source, int width, int height, @Nullable BitmapPool pool) {
        if (source == null) {
            return null;
        }

        width = width <= 0 ? source.getWidth() : width;
        height = height <= 0 ? source.getHeight() : height;

        Bitmap result = null;
        if (pool != null) {
            result = pool.get(width, height, Config.ARGB_8888);
        }

        // A pool miss, or having no pool, falls through to a fresh allocation.
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        }
        return result;
    }

    /**
     * Builds a shader that scales the source uniformly to fill width x height and centers it,
     * which crops the overflowing axis; zero sizes fall back to the source size.
     */
    private static BitmapShader generateBitmapShader(Bitmap source, int width, int height) {
        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();

        width = width == 0 ? sourceWidth : width;
        height = height == 0 ? sourceHeight : height;

        BitmapShader shader;
        float scale;
        float dx = 0;
        float dy = 0;
        // Cross-multiplying compares aspect ratios without division: a source wider than the
        // target scales to the target height and shifts left. Example: 200x100 into 100x100 gives
        // 20000 > 10000, scale 1.0 and dx -50, so the middle 100 columns show.
        if (sourceWidth * height > width * sourceHeight) {
            scale = height / (float) sourceHeight;
            dx = (width - sourceWidth * scale) * 0.5f;
        } else {
            scale = width / (float) sourceWidth;
            dy = (height - sourceHeight * scale) * 0.5f;
        }

        Matrix shaderMatrix = new Matrix();
        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels, and postTranslate applies them after the scale, so
        // the shift is in target pixels and is not scaled again.
        shaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        // CLAMP repeats edge pixels wherever the drawn circle reaches past the scaled image, for
        // example a rounding pixel at an edge.
        shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);

        return shader;
    }

    public static Bitmap cropCircle(Bitmap source, int size) {
        // Square crop of side size, with a white border that is XLLibCoreUtils.dip2px(1) pixels
        // wide.
        return cropCircle(source, size, size, XLLibCoreUtils.dip2px(1), Color.WHITE, null);
    }

    /**
     * Returns the top-left corner at which a w x h item sits in the container, keeping a margin of
     * 10% of the free space on the sides it hugs. Example: a 100x100 container and a 20x20 item
     * give space 80 and margin 8, so TOP_RIGHT yields (72, 8) and CENTER yields (40, 40).
     */
    public static Point generatePosition(int container_w, int container_h, int w, int h, int gravity) {
        Point pt = new Point();
        int space_x = container_w - w;
        int space_y = container_h - h;

        int dis_x = (int) (space_x * 0.1f);
        int dis_y = (int) (space_y * 0.1f);

        // An unknown gravity matches no case and leaves the point at (0, 0); an item larger than
        // the container gives negative coordinates.
        switch (gravity) {
            case TOP_LEFT:
                pt.set(dis_x, dis_y);
                break;
            case TOP_CENTER:
                pt.set((int) (space_x * 0.5f), dis_y);
                break;
            case TOP_RIGHT:
                pt.set(space_x - dis_x, dis_y);
                break;
            case CENTER_RIGHT:
                pt.set(space_x - dis_x, (int) (space_y * 0.5f));
                break;
            case BOTTOM_RIGHT:
                pt.set(space_x - dis_x, space_y - dis_y);
                break;
            case BOTTOM_CENTER:
                pt.set((int) (space_x * 0.5f), space_y - dis_y);
                break;
            case BOTTOM_LEFT:
                pt.set(dis_x, space_y - dis_y);
                break;
            case CENTER_LEFT:
                pt.set(dis_x, (int) (space_y * 0.5f));
                break;
            case CENTER:
                pt.set((int) (space_x * 0.5f), (int) (space_y * 0.5f));
                break;
        }

        return pt;
    }

    /**
     * Returns null only when bitmap is null; maskDrawable is drawn at its own pixel size and is
     * not scaled.
     */
    public static Bitmap combineBitmap(Bitmap bitmap, Bitmap maskDrawable, int width, int height, int gravity, @Nullable BitmapPool pool) {
        Bitmap combin = generateBitmap(bitmap, width, height, pool);
        if (combin == null) {
            return null;
        }
        Canvas canvas = new Canvas(combin);
        // The whole source is stretched to the result size, and its aspect ratio is not kept.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, combin.getWidth(), combin.getHeight()), null);
        Point pt = generatePosition(combin.getWidth(), combin.getHeight(), maskDrawable.getWidth(), maskDrawable.getHeight(), gravity);
        canvas.drawBitmap(maskDrawable, pt.x, pt.y, null);
        return combin;
    }

    /**
     * Draws a circle of diameter min(width, height), centered in the result and filled with the
     * center-cropped source, ringed by borderSize pixels of borderColor.
     */
    public static Bitmap cropCircle(Bitmap bitmap, int width, int height, int borderSize, int borderColor, @Nullable BitmapPool pool) {
        if (bitmap == null) {
            return null;
        }
        width = width == 0 ? bitmap.getWidth() : width;
        height = height == 0 ? bitmap.getHeight() : height;

        Bitmap result = generateBitmap(bitmap, width, height, pool);
        if (result == null) {
            return null;
        }

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(result);
        // The circle is centered on the result, as the shader centers the crop.
        float radius = Math.min(result.getWidth(), result.getHeight()) / 2.f;
        float cx = result.getWidth() / 2.f;
        float cy = result.getHeight() / 2.f;
        // The border is drawn as a full filled circle, and the image circle drawn next has a
        // radius borderSize smaller, so only the outer ring stays visible. Example: 100x100 with
        // border 3 leaves a ring from radius 47 to 50.
        if (borderSize > 0) {
            paint.setColor(borderColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        // The shader gets the width and height after the zero fallback, which match the result, so
        // the crop and the circle share one center.
        paint.setShader(generateBitmapShader(bitmap, width, height));
        canvas.drawCircle(cx, cy, radius - borderSize, paint);

        return result;
    }

    /**
     * Applies the same gray multiply as fade(Bitmap) as a view tint that leaves the bitmap
     * untouched, or clears any color filter when fade is false.
     */
    public static void fade(ImageView imageView, boolean fade) {
        if (fade) {
            imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.clearColorFilter();
        }
    }

}
