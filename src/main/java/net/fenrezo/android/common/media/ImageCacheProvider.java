/*
 * Keeps image cache metadata, a tick count and a cache end time, in database rows keyed by the MD5
 * of the image URL, so the row key depends only on the URL string. insertOrUpdate, query and
 * deleteCache hash the URL the same way before touching the row. clearExpiredRecord prunes old
 * rows at most once per 30 days, using a timestamp kept in the cache store.
 */
package net.fenrezo.android.common.media;

import android.text.TextUtils;

import java.util.Date;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.image.cache.IImageCacheProvider;
import net.fenrezo.android.core.image.cache.ImageCacheTinyEntity;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.greendao.entity.ImageCacheEntity;

/**
 * 描述：确保APP不同版本的磁盘缓存KEY不变
 */
public class ImageCacheProvider implements IImageCacheProvider{

    private static final String[] WHITE_HOST = new String[]{
            "ul.images.example",
            "dl.images.example",
            "avatar.images.example",
    };


    private static final String IMAGE_CLEAN_LAST_DAY_KEY = "IMAGE_CLEAN_LAST_DAY_KEY";

    //与磁盘缓存保持同则，默认30天
    public static void clearExpiredRecord() {
        String lastRecord = XLDataManager.getAsString(XLDataType.Cache, IMAGE_CLEAN_LAST_DAY_KEY);
        long nowTime = new Date().getTime();
        // On the first run only the current time is stored, so nothing is deleted until 30 days
        // later.
        if (TextUtils.isEmpty(lastRecord)) {
            XLDataManager.put(XLDataType.Cache, IMAGE_CLEAN_LAST_DAY_KEY, nowTime + "");
            return;
        }
        long lastTime = ConvertUtil.toLong(lastRecord);
        // 30 days in milliseconds is 2,592,000,000, above the int maximum, so the L suffix keeps
        // the product from overflowing.
        long originMillis = 30 * 86400000L;
        if (nowTime - lastTime < originMillis) {
            //没有超过指定天
            return;
        }
        //保持与磁盘缓存一致，删除过期30天的数据
        long startTime = (nowTime - originMillis) / 1000;
        // startTime is in seconds: with now at 3,000,000,000 ms it is (3,000,000,000 -
        // 2,592,000,000) / 1000 = 408,000, and rows whose cacheEndTime is below that are deleted.
        XLDataBaseManager.getInstance().deleteDataLessThan(ImageCacheEntity.class, "cacheEndTime", startTime);
        XLDataManager.put(XLDataType.Cache, IMAGE_CLEAN_LAST_DAY_KEY, nowTime + "");
    }

    private String encryptUrl(String url) {
        return MD5Util.md5(url);
    }

    @Override
    public String[] getWhiteHostList() {
        return WHITE_HOST;
    }

    @Override
    public void deleteCache(String imgUrl) {
        String key = encryptUrl(imgUrl);
        ImageCacheEntity entity = new ImageCacheEntity();
        entity.setImageUrl(key);
        XLDataBaseManager.getInstance().delete(entity);
    }

    @Override
    public void insertOrUpdate(String imgUrl, int tickCount, long cacheEndTime) {
        String key = encryptUrl(imgUrl);
        ImageCacheEntity entity = new ImageCacheEntity();
        entity.setImageUrl(key);
        entity.setTickCount(tickCount);
        entity.setCacheEndTime(cacheEndTime);
        // insertOrReplace overwrites any row with the same hashed URL, so a repeat call replaces
        // both values.
        XLDataBaseManager.getInstance().insertOrReplace(entity);
    }

    @Override
    public ImageCacheTinyEntity query(String imgUrl) {
        String key = encryptUrl(imgUrl);
        ImageCacheEntity entity = XLDataBaseManager.getInstance().queryById(ImageCacheEntity.class, key);
        // No row yields null; otherwise only the two metadata fields are copied into the smaller
        // result.
        if (entity == null) {
            return null;
        }
        ImageCacheTinyEntity tinyEntity = new ImageCacheTinyEntity();
        tinyEntity.cacheEndTime = entity.getCacheEndTime();
        tinyEntity.tickCount = entity.getTickCount();
        return tinyEntity;
    }
}
