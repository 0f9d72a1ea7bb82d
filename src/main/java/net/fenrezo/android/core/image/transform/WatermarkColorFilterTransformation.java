/*
 * Glide bitmap transformation that draws a watermark bitmap onto the loaded image at a gravity
 * position and then applies a color filter to the merged result. Both steps are handed to
 * ImageTools: combineBitmap builds the merged bitmap using Glide's pool, and filterColor works on
 * that output. equals, hashCode and updateDiskCacheKey all read the same three fields (watermark
 * bitmap, gravity and color), so Glide's memory and disk caches treat instances with matching
 * fields as one transformation.
 */
package net.fenrezo.android.core.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import net.fenrezo.android.core.image.ImageTools;

public class WatermarkColorFilterTransformation extends BitmapTransformation {

    private static final String ID = "net.fenrezo.android.core.image.transform.WatermarkColorFilterTransformation";
    /**
     * Encoded once with Glide's key charset and written first into each disk cache key, so these
     * keys stay apart from other transformations fed the same field values.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private Bitmap mWaterMarkBitmap;
    private int mWatermarkGravity;
    @ColorInt
    int mColor;//位图的颜色过滤

    public WatermarkColorFilterTransformation(Bitmap bitmap, int gravity, @ColorInt int color) {
        mWaterMarkBitmap = bitmap;
        mWatermarkGravity = gravity;
        mColor = color;
    }

    /**
     * The cast requires the resource to resolve to a BitmapDrawable; any other drawable type
     * throws ClassCastException before the main constructor runs.
     */
    public WatermarkColorFilterTransformation(Context context, @DrawableRes int resId, int gravity, @ColorInt int color) {
        this(((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap(), gravity, color);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof WatermarkColorFilterTransformation) {
            WatermarkColorFilterTransformation that = (WatermarkColorFilterTransformation) o;
            // The int fields are compared before the bitmap, and mWaterMarkBitmap is dereferenced
            // directly, so this instance is expected to hold a non-null watermark.
            return that.mWatermarkGravity == mWatermarkGravity && that.mColor == mColor && mWaterMarkBitmap.equals(that.mWaterMarkBitmap);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Nests Util.hashCode so color, gravity and watermark all feed the result under a fixed
        // class seed, using the same fields as equals so equal instances hash alike.
        return Util.hashCode(-918719641, Util.hashCode(mWaterMarkBitmap, Util.hashCode(mWatermarkGravity, mColor)));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Merging comes first so the color filter covers both the source image and the watermark,
        // not the source alone.
        Bitmap combine = ImageTools.combineBitmap(toTransform, mWaterMarkBitmap, outWidth, outHeight, mWatermarkGravity, pool);
        return ImageTools.filterColor(combine, mColor);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Each int goes in as 4 big-endian bytes, the ByteBuffer default, following the ID bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mWaterMarkBitmap.hashCode()).array());
        messageDigest.update(ByteBuffer.allocate(4).putInt(mWatermarkGravity).array());
        messageDigest.update(ByteBuffer.allocate(4).putInt(mColor).array());
    }
}
