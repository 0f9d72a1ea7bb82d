/*
 * Wraps a DiskLruCache in one directory with a size limit. Each entry holds a data file plus a
 * deadline string. Strings are stored as UTF-8 and other types through CacheUtils. Every public
 * put ends in putBytes and every get starts in getBytes, so expiry and key encoding are handled in
 * one place. All access to the shared mCache runs under this object's lock. open lazily reopens
 * the cache when it is missing or closed, and after any failure each call simply finds null and
 * does nothing. A read past the deadline deletes the entry and returns null. DiskLruCache discards
 * existing contents when the stored version differs from appVersion.
 */
package net.fenrezo.android.core.cache;

import android.graphics.Bitmap;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLLibCoreUtils;

/**
 * A size-bounded LRU disk cache of strings, bitmaps and serializable objects in one directory.
 * An expiration (ms) greater than 0 makes an entry unreadable that long after it was put; 0 keeps
 * it. A new appVersion starts an empty cache.
 */
public class XLCache {

    /**
     * Entry slot for the data file. The cache is opened with two values per entry to hold it.
     */
    private static final int INDEX_DATA = 0;
    /**
     * Entry slot for the deadline, stored as epoch milliseconds in text, or 0 for no expiry.
     */
    private static final int INDEX_DEADLINE = 1;

    private final File mDir;
    private final int mAppVersion;
    private final long mMaxSize;
    /**
     * Null after a failed open. Each operation tries to open it again through open().
     */
    private DiskLruCache mCache;

    public XLCache(File dir, int appVersion, long maxSize) {
        this.mDir = dir;
        this.mAppVersion = appVersion;
        this.mMaxSize = maxSize;
        open();
    }

    /**
     * Returns the open cache, opening it again if it is null or closed, or null if that fails.
     */
    private synchronized DiskLruCache open() {
        if (mCache == null || mCache.isClosed()) {
            try {
                mCache = DiskLruCache.open(mDir, mAppVersion, 2, mMaxSize);
            } catch (IOException e) {
                LogManager.e(e);
                mCache = null;
            }
        }
        return mCache;
    }

    /**
     * Every put, get and remove goes through this, so the same caller key always reaches the same
     * entry.
     */
    private static String keyOf(String key) {
        return XLLibCoreUtils.encode(key);
    }

    private synchronized void putBytes(String key, byte[] bytes, long expiration) {
        DiskLruCache cache = open();
        if (cache == null || key == null || bytes == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(keyOf(key));
            // DiskLruCache returns no editor while another edit of the same key is open, and the
            // put is then dropped.
            if (editor == null) {
                return;
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(editor.getFile(INDEX_DATA)))) {
                sink.write(bytes);
            }
            // With expiration 60000 put at time T, the deadline is T + 60000. An expiration of 0
            // or less stores 0, which never expires.
            long deadline = expiration > 0 ? System.currentTimeMillis() + expiration : 0;
            editor.set(INDEX_DEADLINE, String.valueOf(deadline));
            editor.commit();
            // Flushing writes the journal, so the commit is recorded on disk.
            cache.flush();
        } catch (IOException e) {
            LogManager.e(e);
        } finally {
            if (editor != null) {
                // On any failure before commit, the partial edit is abandoned and the old entry,
                // if any, stays.
                editor.abortUnlessCommitted();
            }
        }
    }

    private synchronized byte[] getBytes(String key) {
        DiskLruCache cache = open();
        if (cache == null || key == null) {
            return null;
        }
        try {
            DiskLruCache.Value value = cache.get(keyOf(key));
            if (value == null) {
                return null;
            }
            // A missing or malformed deadline value causes an exception, which is logged and the
            // read returns null.
            long deadline = Long.parseLong(value.getString(INDEX_DEADLINE).trim());
            // Strictly after the deadline. A read at exactly T + 60000 still succeeds.
            if (deadline > 0 && System.currentTimeMillis() > deadline) {
                // An expired entry is deleted on the read that finds it.
                cache.remove(keyOf(key));
                return null;
            }
            try (BufferedSource source = Okio.buffer(Okio.source(value.getFile(INDEX_DATA)))) {
                return source.readByteArray();
            }
        } catch (IOException | NumberFormatException e) {
            LogManager.e(e);
            return null;
        }
    }

    public void put(String key, String value, long expiration) {
        // A null value writes nothing and leaves any existing entry in place.
        putBytes(key, value == null ? null : value.getBytes(StandardCharsets.UTF_8), expiration);
    }

    public void put(String key, Bitmap value, long expiration) {
        putBytes(key, CacheUtils.bitmapToBytes(value), expiration);
    }

    public void put(String key, Serializable value, long expiration) {
        putBytes(key, CacheUtils.objectToBytes(value), expiration);
    }

    public String getAsString(String key) {
        byte[] bytes = getBytes(key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public Bitmap getAsBitmap(String key) {
        return CacheUtils.bytesToBitmap(getBytes(key));
    }

    public Serializable getAsSerializable(String key) {
        // Fails with ClassCastException if the stored bytes deserialize to a type that is not
        // Serializable.
        return (Serializable) CacheUtils.bytesToObject(getBytes(key));
    }

    public synchronized void remove(String key) {
        DiskLruCache cache = open();
        if (cache == null || key == null) {
            return;
        }
        try {
            cache.remove(keyOf(key));
        } catch (IOException e) {
            LogManager.e(e);
        }
    }

    public synchronized void clear() {
        DiskLruCache cache = open();
        if (cache == null) {
            return;
        }
        try {
            // Deletes the whole directory and closes the cache.
            cache.delete();
        } catch (IOException e) {
            LogManager.e(e);
        }
        // Clearing the field makes open() create a fresh, empty cache in the same directory.
        mCache = null;
        open();
    }
}
