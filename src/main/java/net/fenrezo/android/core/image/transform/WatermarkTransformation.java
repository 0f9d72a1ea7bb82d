/*
 * Glide bitmap transformation that overlays a watermark bitmap on the loaded image at a given
 * gravity. The drawing and the pooled bitmap allocation are left to ImageTools.combineBitmap.
 * Equality, hashCode and the disk cache key are all built from the same two fields, the watermark
 * bitmap and the gravity, so Glide reuses a cached result only for instances that agree on both.
 */
package net.fenrezo.android.core.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import net.fenrezo.android.core.image.ImageTools;

public class WatermarkTransformation extends BitmapTransformation {

    private static final String ID = "net.fenrezo.android.core.image.transform.WatermarkTransformation";
    /**
     * Written first into every disk cache key so keys from this class don't collide with other
     * transformations that hash the same numbers.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private Bitmap mWaterMarkBitmap;
    private int mWatermarkGravity;

    public WatermarkTransformation(Bitmap bitmap, int gravity) {
        mWaterMarkBitmap = bitmap;
        mWatermarkGravity = gravity;
    }

    public WatermarkTransformation(Context context, @DrawableRes int resId, int gravity) {
        // Resolves the drawable resource to its bitmap; the cast needs a BitmapDrawable, and any
        // other drawable type throws ClassCastException.
        this(((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap(), gravity);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof WatermarkTransformation) {
            WatermarkTransformation that = (WatermarkTransformation) o;
            // Gravity is checked before the bitmap; mWaterMarkBitmap is dereferenced directly, so
            // this instance is expected to hold a non-null watermark.
            return that.mWatermarkGravity == mWatermarkGravity && mWaterMarkBitmap.equals(that.mWaterMarkBitmap);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes gravity and watermark under a fixed class seed, matching the fields compared in
        // equals.
        return Util.hashCode(-470202330, Util.hashCode(mWaterMarkBitmap, mWatermarkGravity));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return ImageTools.combineBitmap(toTransform, mWaterMarkBitmap, outWidth, outHeight, mWatermarkGravity, pool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Each value is written as 4 big-endian bytes after the ID, so the key changes when either
        // the watermark hash or the gravity changes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mWaterMarkBitmap.hashCode()).array());
        messageDigest.update(ByteBuffer.allocate(4).putInt(mWatermarkGravity).array());
    }
}
