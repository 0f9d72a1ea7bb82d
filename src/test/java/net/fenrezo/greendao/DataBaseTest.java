package net.fenrezo.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.media.ImageCacheProvider;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.image.cache.IImageCacheProvider;
import net.fenrezo.greendao.entity.ImageCacheEntity;
import net.fenrezo.xuelets.TestApp;

/** The greenDAO database through the image cache records that XLApplication hands to the image cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBaseTest {

    @Test
    public void cacheRecordsAreKeptReplacedAndPurgedWhenExpired() {
        TestApp.init();
        // Reopened on first use, for the signed-in user (or the app) of this run.
        XLDataBaseManager.getInstance().close();
        XLDataBaseManager.getInstance().openDb();
        XLDataBaseManager.getInstance().delete(ImageCacheEntity.class);
        IImageCacheProvider cache = new ImageCacheProvider();
        long now = System.currentTimeMillis() / 1000;
        cache.insertOrUpdate("https://img.example/a.jpg", 1, now);
        cache.insertOrUpdate("https://img.example/a.jpg", 2, now + 60);
        cache.insertOrUpdate("https://img.example/old.jpg", 5, now - 40L * 86400);
        assertEquals(2, cache.query("https://img.example/a.jpg").tickCount);
        assertEquals(2, XLDataBaseManager.getInstance().queryCount(ImageCacheEntity.class));

        // The first run only notes the time; a run 30 days after the last one drops records older than 30 days.
        ImageCacheProvider.clearExpiredRecord();
        XLDataManager.put(XLDataType.Cache, "IMAGE_CLEAN_LAST_DAY_KEY", String.valueOf(System.currentTimeMillis() - 31L * 86400000));
        ImageCacheProvider.clearExpiredRecord();
        assertNull(cache.query("https://img.example/old.jpg"));

        cache.deleteCache("https://img.example/a.jpg");
        assertEquals(0, XLDataBaseManager.getInstance().queryCount(ImageCacheEntity.class));
    }
}
