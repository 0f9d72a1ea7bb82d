// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage: an image to share, by URL or
// bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
    private final String mImageUrl;
    private final Bitmap mBitmap;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
        mBitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mImageUrl = null;
        mBitmap = bitmap;
    }

    public String toUrl() {
        return mImageUrl;
    }

    public Bitmap asBitmap() {
        return mBitmap;
    }
}
