/*
 * Crops a bitmap to a circle with a border as a Glide transformation, passing the drawing to
 * ImageTools.cropCircle along with Glide's requested output size and bitmap pool. Border width and
 * border color together identify an instance. Equals, hashCode and the disk-cache key each use
 * both fields, so Glide caches results separately for each width and color pair.
 */
package net.fenrezo.android.core.image.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import net.fenrezo.android.core.image.ImageTools;

public class CropCircleTransformation extends BitmapTransformation {

    private static final String ID = "net.fenrezo.android.core.image.transform.CropCircleTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    /**
     * The 0 initializer is always replaced by the constructor's value.
     */
    private int mBorderPx = 0;
    private int mBorderColor;

    public CropCircleTransformation(int borderPx, int borderColor) {
        this.mBorderPx = borderPx;
        this.mBorderColor = borderColor;

    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof CropCircleTransformation) {
            CropCircleTransformation target = (CropCircleTransformation) o;
            return target.mBorderPx == mBorderPx && target.mBorderColor == mBorderColor;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the two border values together, then folds in a fixed seed, so the hash matches
        // equals, which compares the same two fields.
        int result = Util.hashCode(1504471600, Util.hashCode(mBorderPx, mBorderColor));
        return result;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return ImageTools.cropCircle(toTransform, outWidth, outHeight, mBorderPx, mBorderColor, pool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        // Width then color, each as four big-endian bytes, giving 8 bytes after the id; changing
        // this order would change the keys already stored on disk.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mBorderPx).array());
        messageDigest.update(ByteBuffer.allocate(4).putInt(mBorderColor).array());
    }
}
