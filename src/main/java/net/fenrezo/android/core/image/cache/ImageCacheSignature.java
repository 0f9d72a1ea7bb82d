/*
 * Glide cache key whose identity is the signature string that the cache manager returns for a URL.
 * The string is fixed at construction, so a tick bump only affects keys built afterwards. The disk
 * key digest, equals and hashCode all use that one string.
 */
package net.fenrezo.android.core.image.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * glide用缓存实体
 */
public class ImageCacheSignature implements Key {

    private String mImageUrl;

    public ImageCacheSignature(String imageUrl) {
        this.mImageUrl = ImageHttpCacheManager.getInstance().generateSignature(imageUrl);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(mImageUrl.getBytes());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageCacheSignature) {
            ImageCacheSignature signature = (ImageCacheSignature) o;
            return TextUtils.equals(mImageUrl, signature.mImageUrl);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mImageUrl.hashCode();
    }
}
