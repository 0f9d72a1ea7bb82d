// Stand-in for afinal's BitmapDisplayConfig (net.tsz.afinal, not on Maven Central): size, loading/failure bitmaps, animation.
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {
    private int bitmapWidth;
    private int bitmapHeight;
    private Bitmap loadingBitmap;
    private Bitmap loadfailBitmap;
    private int animationType;
    private ThumbnailEnum thumbnailEnum;
    private Bitmap waterMarkBitmap;

    /** What a local file is shown as: its own picture or a frame of a video. */
    public enum ThumbnailEnum { IMAGE, VIDEO }

    public ThumbnailEnum getThumbnailEnum() {
        return thumbnailEnum;
    }

    public void setThumbnailEnum(ThumbnailEnum thumbnailEnum) {
        this.thumbnailEnum = thumbnailEnum;
    }

    public Bitmap getWaterMarkBitmap() {
        return waterMarkBitmap;
    }

    public void setWaterMarkBitmap(Bitmap waterMarkBitmap) {
        this.waterMarkBitmap = waterMarkBitmap;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public Bitmap getLoadingBitmap() {
        return loadingBitmap;
    }

    public void setLoadingBitmap(Bitmap loadingBitmap) {
        this.loadingBitmap = loadingBitmap;
    }

    public Bitmap getLoadfailBitmap() {
        return loadfailBitmap;
    }

    public void setLoadfailBitmap(Bitmap loadfailBitmap) {
        this.loadfailBitmap = loadfailBitmap;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }
}
