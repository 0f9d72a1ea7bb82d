package app.net.util.disk;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.BufferedSink;
import okio.Okio;

/**
 * A size-bounded LRU disk cache of byte streams under string keys.
 */
public class DiskCache {

    private final DiskLruCache cache;

    private DiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskCache open(File directory, int appVersion, long maxSize) throws IOException {
        return new DiskCache(DiskLruCache.open(directory, appVersion, 1, maxSize));
    }

    private static String keyOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(key.hashCode());
        }
    }

    public void put(String key, InputStream in) throws IOException {
        DiskLruCache.Editor editor = cache.edit(keyOf(key));
        if (editor == null) {
            return;
        }
        try {
            try (BufferedSink sink = Okio.buffer(Okio.sink(editor.getFile(0)))) {
                sink.writeAll(Okio.source(in));
            }
            editor.commit();
            cache.flush();
        } finally {
            editor.abortUnlessCommitted();
        }
    }

    /**
     * The stored stream, or null when the key is absent or unreadable.
     */
    public InputStream get(String key) {
        try {
            DiskLruCache.Value value = cache.get(keyOf(key));
            return value == null ? null : new FileInputStream(value.getFile(0));
        } catch (IOException e) {
            return null;
        }
    }

    public boolean remove(String key) {
        try {
            return cache.remove(keyOf(key));
        } catch (IOException e) {
            return false;
        }
    }

    public void close() throws IOException {
        cache.close();
    }
}
