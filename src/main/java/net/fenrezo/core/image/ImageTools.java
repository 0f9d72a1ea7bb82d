/*
 * Bitmap drawing helpers for image transformations: circular crops with an optional ring border,
 * watermark compositing at one of nine grid positions, and color tinting or desaturation. Every
 * new bitmap they create is ARGB_8888. The crop and watermark paths size their output through
 * generateBitmap, which can reuse a Glide BitmapPool bitmap before allocating a new one.
 * cropCircle relies on generateBitmapShader to scale and center the source, and combineBitmap
 * relies on generatePosition to place the mark.
 */
package net.fenrezo.core.image;

import android.graphics.Bitmap;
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
import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.tools.DisplayUtil;

public class ImageTools {

    /**
     * Watermark positions laid out row by row on a 3x3 grid, from 0 at top left to 8 at bottom
     * right; Gravity limits int parameters to these values at source level.
     */
    public static final int TOP_LEFT = 0;
    public static final int TOP_CENTER = 1;
    public static final int TOP_RIGHT = 2;
    public static final int CENTER_LEFT = 3;
    public static final int CENTER = 4;
    public static final int CENTER_RIGHT = 5;
    public static final int BOTTOM_LEFT = 6;
    public static final int BOTTOM_CENTER = 7;
    public static final int BOTTOM_RIGHT = 8;

    @IntDef(value = {TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT})
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface Gravity {
    }


    /**
     * 将某个Bitmap处理成圆
     *
     * @param source 原图
     * @param size   最终将要生成图片的宽高
     */
    public static Bitmap cropCircle(Bitmap source, int size) {
        // Square output of side size, with a 1 dp white ring and no pool.
        return cropCircle(source, size, size, DisplayUtil.dip2px(1f), Color.WHITE, null);
    }

    public static Bitmap cropCircle(Bitmap source, int borderPx, int borderColor) {
        // Passing 0 for width and height keeps the source dimensions.
        return cropCircle(source, 0, 0, borderPx, borderColor, null);
    }

    public static Bitmap cropCircle(Bitmap source, int width, int height, int borderPx, int borderColor, @Nullable BitmapPool pool) {
        Bitmap result = null;
        if (source == null) {
            return null;
        }
        // Zero means the source size; it is resolved here, not only in generateBitmap, because the
        // shader below needs the same numbers.
        width = width == 0 ? source.getWidth() : width;
        height = height == 0 ? source.getHeight() : height;

        result = generateBitmap(source, width, height, pool);
        if (result != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(result);
            // The circle fits the shorter side and is centered; for example, a 100x80 result gives
            // radius 40 at (50, 40).
            float radius = Math.min(result.getWidth(), result.getHeight()) / 2f;
            float cx = result.getWidth() / 2f;
            float cy = result.getHeight() / 2f;

            // The border is a full circle in borderColor, and the image circle drawn over it is
            // borderPx smaller, so only a ring borderPx wide stays visible; with radius 40 and
            // borderPx 2 the image fills radius 38.
            if (borderPx > 0) {
                paint.setColor(borderColor);
                canvas.drawCircle(cx, cy, radius, paint);
            }

            paint.setShader(generateBitmapShader(source, width, height));
            // Pixels outside the circle are not drawn, so a freshly created bitmap stays
            // transparent there.
            canvas.drawCircle(cx, cy, radius - borderPx, paint);
        }
        return result;
    }

    public static Bitmap combineBitmap(Bitmap destBitmap, Bitmap markBitmap, int width, int height) {
        // Defaults to a centered mark and no pool.
        return combineBitmap(destBitmap, markBitmap, width, height, CENTER, null);
    }


    /**
     * 按gravity指定的位置，为图制造水印
     *
     * @param destBitmap 原图
     * @param width      最终生成的图片宽度
     * @param height     最终生成的图片高度
     * @param markBitmap 水印图
     */

    public static Bitmap combineBitmap(Bitmap destBitmap, Bitmap markBitmap, int width, int height,
                                       @Gravity int gravity,
                                       @Nullable BitmapPool pool) {
        Bitmap result = null;

        // A null destBitmap makes generateBitmap return null, and that null is returned without
        // drawing.
        if ((result = generateBitmap(destBitmap, width, height, pool)) != null) {
            Canvas canvas = new Canvas(result);
            // The base image is stretched to the result size; the mark is drawn at its own size.
            canvas.drawBitmap(destBitmap, new Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight()), new Rect(0, 0, result.getWidth(), result.getHeight()), null);

            // 生成坐标
            Point point = generatePosition(result.getWidth(), result.getHeight(), markBitmap.getWidth(), markBitmap.getHeight(), gravity);
            // The mark keeps its own pixel size and is drawn with its top-left corner at the
            // computed point.
            canvas.drawBitmap(markBitmap, point.x, point.y, null);

        }
        return result;
    }

    /**
     * @param width   原图宽度
     * @param height  原图高度
     * @param gravity 水印位置
     *
     * @return Point(x, y)
     */
    public static Point generatePosition(int width, int height, int markWidth, int markHeight, @Gravity int gravity) {
        Point position = new Point();

        // widthEx and heightEx are the free space around the mark; edge gravities keep a margin of
        // 10% of that space from the edge.
        int widthEx = width - markWidth;
        int heightEx = height - markHeight;

        int xOffset = (int) (widthEx * 0.1f);
        int yOffset = (int) (heightEx * 0.1f);

        // Example: a 200x100 image with a 50x20 mark leaves free space of 150x80 and offsets of 15
        // and 8, so BOTTOM_RIGHT gives (135, 72), which leaves 15 px on the right and 8 px below.
        // A gravity outside the nine values leaves (0, 0), and a mark larger than the image gives
        // negative coordinates.
        switch (gravity) {
            case ImageTools.BOTTOM_CENTER:
                position.set((int) (widthEx * 0.5f), heightEx - yOffset);
                break;
            case ImageTools.BOTTOM_LEFT:
                position.set(xOffset, heightEx - yOffset);
                break;
            case ImageTools.BOTTOM_RIGHT:
                position.set(widthEx - xOffset, heightEx - yOffset);
                break;
            case ImageTools.CENTER:
                position.set((int) (widthEx * 0.5f), (int) (heightEx * 0.5f));
                break;
            case ImageTools.CENTER_LEFT:
                position.set(xOffset, (int) (heightEx * 0.5f));
                break;
            case ImageTools.CENTER_RIGHT:
                position.set(widthEx - xOffset, (int) (heightEx * 0.5f));
                break;
            case ImageTools.TOP_CENTER:
                position.set((int) (widthEx * 0.5f), yOffset);
                break;
            case ImageTools.TOP_LEFT:
                position.set(xOffset, yOffset);
                break;
            case ImageTools.TOP_RIGHT:
                position.set(widthEx - xOffset, yOffset);
                break;
        }

        return position;
    }

    /**
     * 生成指定宽高的Bitmap，宽高无效时使用原图尺寸，优先从pool复用
     *
     * @param source 原图
     * @return 生成的Bitmap
     */
    private static Bitmap generateBitmap(Bitmap source, int width, int height, @Nullable BitmapPool pool) {
        if (source == null) {
            return null;
        }
        // Non-positive sizes fall back to the source size, so 0 or -1 both keep the original
        // dimension.
        width = width <= 0 ? source.getWidth() : width;
        height = height <= 0 ? source.getHeight() : height;

        Bitmap result = null;
        if (pool != null) {
            // A pooled bitmap of the exact size and ARGB_8888 config is preferred; a new one is
            // created only when there is no pool or it returns none.
            result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        }
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        return result;
    }

    /**
     * @param source 原图
     * @return 按等比例缩放并居中的BitmapShader
     */
    private static BitmapShader generateBitmapShader(Bitmap source, int width, int height) {
        int bWidth = source.getWidth();
        int bHeight = source.getHeight();

        width = width == 0 ? bWidth : width;
        height = height == 0 ? bHeight : height;
        float scale = 0;
        float dx = 0, dy = 0;
        // Center-crop scaling compares aspect ratios by cross-multiplying. A relatively wider
        // source is scaled to the target height and shifted left by half its overflow; otherwise
        // it is scaled to the width and shifted up. For example, a 200x100 source in 100x100 gives
        // scale 1 and dx -50, so the middle 100 columns show.
        if (bWidth * height > width * bHeight) {
            scale = (float) height / bHeight;
            dx = (width - bWidth * scale) * 0.5f;
        } else {
            scale = (float) width / bWidth;
            dy = (height - bHeight * scale) * 0.5f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Offsets are truncated to whole pixels after adding 0.5.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        // CLAMP repeats edge pixels over any area the scaled source does not cover.
        BitmapShader bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        return bitmapShader;
    }

    public static void fade(ImageView imageView, boolean active) {
        if (active) {
            // MULTIPLY with gray darkens every channel of the drawn image; clearColorFilter
            // removes any filter on the view, not only this one.
            imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.clearColorFilter();
        }

    }

    public static Bitmap fade(Bitmap source) {
        // Same gray MULTIPLY as the ImageView variant, but drawn into a new bitmap, and the source
        // is recycled.
        return filterColor(source, Color.GRAY);
    }

    public static Bitmap filterColor(Bitmap source, @ColorInt int color) {
        final Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Each channel of each pixel is multiplied by the color's channel, so white leaves the
        // image unchanged and black turns it black.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(source, 0f, 0f, paint);
        // The source is recycled after drawing, so callers must not use it afterwards; the
        // returned bitmap is a new one of the same size.
        source.recycle();
        return bitmap;
    }

    public static Bitmap grayBitmap(Bitmap source) {
        final Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();

        final ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 gives a grayscale copy; unlike filterColor, the source is not recycled.
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(source, 0f, 0f, paint);

        return bitmap;
    }
}
