package net.fenrezo.android.core.image.cache;

/**
 * 缓存信息slim model
 */
public class ImageCacheTinyEntity {

    //更新版本号
    public int tickCount;

    //过期时间
    public long cacheEndTime;
}
