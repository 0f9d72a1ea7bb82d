/*
 * Storage the cache manager uses to read, write and delete per-URL tick counts and expiry times,
 * and to list the whitelisted hosts.
 */
package net.fenrezo.android.core.image.cache;

/**
 * 为ImageLoader提供缓存供应的任务
 */
public interface IImageCacheProvider {

    ImageCacheTinyEntity query(String url);

    void deleteCache(String url);

    void insertOrUpdate(String url, int tickCount, long cacheEndTime);

    String[] getWhiteHostList();
}
