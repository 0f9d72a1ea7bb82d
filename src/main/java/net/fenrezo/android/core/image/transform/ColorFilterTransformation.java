/*
 * Tints a bitmap with one ARGB color as a Glide transformation by handing the source bitmap and
 * color to ImageTools.filterColor. Equality, hash code and disk-cache key all come from the color
 * alone, so Glide treats two instances with the same color as interchangeable when caching.
 */
package net.fenrezo.android.core.image.transform;

import android.graphics.Bitmap;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import net.fenrezo.android.core.image.ImageTools;

public class ColorFilterTransformation extends BitmapTransformation {
    private static final String ID = "net.fenrezo.android.core.image.transform.ColorFilterTransformation";
    /**
     * Written first into the disk-cache key, so this class's keys differ from those of other
     * transformations that feed in the same int.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    @ColorInt
    private int mColor;

    public ColorFilterTransformation(@ColorInt int color) {
        mColor = color;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ColorFilterTransformation) {
            return ((ColorFilterTransformation) o).mColor == mColor;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Util.hashCode(179964413, mColor);
    }


    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return ImageTools.filterColor(toTransform, mColor);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        // Appends the color as four big-endian bytes; for example 0xFF000000 adds FF 00 00 00
        // after the id bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mColor).array());
    }


}
