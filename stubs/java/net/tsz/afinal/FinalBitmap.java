// Stand-in for afinal's FinalBitmap (net.tsz.afinal, not on Maven Central, the app's modified build): loads images from
// http(s) addresses or local paths on a thread pool, keeps them in a memory LRU and a disk cache folder.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import net.fenrezo.android.core.http.interceptor.BackendInterceptor;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.core.FinalBitmapCallBack;

public class FinalBitmap {
    /** The app's "xl.server" setting applies here as to its other HTTP. */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().addInterceptor(new BackendInterceptor()).build();
    public boolean mInit;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<View, String> pending = Collections.synchronizedMap(new WeakHashMap<View, String>());
    private int threadSize = 3;
    private String diskCachePath;
    private long diskCacheSize = 10 * 1024 * 1024;
    private boolean paused;
    private ExecutorService pool;
    private LruCache<String, Bitmap> memory;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context.getApplicationContext());
    }

    public FinalBitmap configBitmapLoadThreadSize(int size) {
        if (size >= 1) {
            threadSize = size;
        }
        return this;
    }

    public FinalBitmap configDiskCachePath(String path) {
        diskCachePath = path;
        return this;
    }

    public FinalBitmap configDiskCacheSize(int size) {
        diskCacheSize = size;
        return this;
    }

    /**
     * The flag is ignored in this stub; afinal's FinalBitmap stores it in its configuration and
     * recycles bitmaps with it.
     */
    public FinalBitmap configRecycleImmediately(boolean recycleImmediately) {
        return this;
    }

    public synchronized void init() {
        if (mInit) {
            return;
        }
        if (diskCachePath == null) {
            diskCachePath = new File(context.getCacheDir(), "afinal").getPath();
        }
        new File(diskCachePath).mkdirs();
        pool = Executors.newFixedThreadPool(threadSize);
        memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        mInit = true;
    }

    public void display(ImageView imageView, String url, BitmapDisplayConfig config) {
        display((View) imageView, url, config);
    }

    public void display(ImageView imageView, String url, int width, int height, Bitmap loading, Bitmap fail) {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setBitmapWidth(width);
        config.setBitmapHeight(height);
        config.setLoadingBitmap(loading);
        config.setLoadfailBitmap(fail);
        display((View) imageView, url, config);
    }

    public void display(final View view, final String url, final BitmapDisplayConfig config) {
        init();
        Bitmap cached = url == null ? null : memory.get(url);
        if (cached != null) {
            show(view, cached);
            return;
        }
        show(view, config == null ? null : config.getLoadingBitmap());
        if (url == null || url.isEmpty()) {
            show(view, config == null ? null : config.getLoadfailBitmap());
            return;
        }
        pending.put(view, url);
        pool.execute(() -> {
            final Bitmap bmp = load(url, config);
            main.post(() -> {
                if (url.equals(pending.get(view))) {
                    pending.remove(view);
                    show(view, bmp != null ? bmp : config == null ? null : config.getLoadfailBitmap());
                }
            });
        });
    }

    public void display(final String url, final BitmapDisplayConfig config, final FinalBitmapCallBack callBack) {
        init();
        if (callBack != null) {
            callBack.OnBitmapLoadStart();
        }
        pool.execute(() -> {
            final Bitmap bmp = url == null ? null : load(url, config);
            main.post(() -> {
                if (callBack == null) {
                    return;
                }
                if (bmp != null) {
                    callBack.onBitmapLoadSucess(bmp);
                } else {
                    callBack.onBitmapLoadFailed();
                }
            });
        });
    }

    /** The bitmap from the memory cache, else from the disk cache; null when neither holds it. */
    public Bitmap getBitmapFromCache(String url) {
        init();
        Bitmap bmp = memory.get(url);
        if (bmp == null) {
            File f = diskFile(url);
            if (f.exists()) {
                bmp = BitmapFactory.decodeFile(f.getPath());
                if (bmp != null) {
                    memory.put(url, bmp);
                }
            }
        }
        return bmp;
    }

    public void clearMemoryCache() {
        if (memory != null) {
            memory.evictAll();
        }
    }

    public void clearMemoryCache(String key) {
        if (memory != null && key != null) {
            memory.remove(key);
        }
    }

    public void clearDiskCache(String key) {
        init();
        diskFile(key).delete();
    }

    public void clearCache() {
        clearMemoryCache();
        init();
        File[] files = new File(diskCachePath).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void closeCache() {
        // Here this only empties the memory cache; afinal's closeCache also closes its disk cache
        // on a background task.
        clearMemoryCache();
    }

    /** Loads wait until onResume (as while a list scrolls). */
    public void onPause() {
        // Unlike afinal, whose onPause makes running loads end early, this stub blocks each load
        // in load() until onResume is called.
        synchronized (pending) {
            paused = true;
        }
    }

    public void onResume() {
        synchronized (pending) {
            paused = false;
            pending.notifyAll();
        }
    }

    public void onDestroy() {
        // Only forgets the pending views here; afinal's onDestroy closes the cache instead, and
        // this stub leaves the thread pool running.
        pending.clear();
    }

    private Bitmap load(String url, BitmapDisplayConfig config) {
        try {
            synchronized (pending) {
                while (paused) {
                    pending.wait();
                }
            }
            Bitmap bmp = getBitmapFromCache(url);
            if (bmp != null) {
                return bmp;
            }
            String path = url;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                File f = diskFile(url);
                try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(f)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                }
                trimDisk();
                path = f.getPath();
            } else if (url.startsWith("file://")) {
                path = url.substring(7);
            }
            bmp = decode(path, config == null ? 0 : config.getBitmapWidth(), config == null ? 0 : config.getBitmapHeight());
            if (bmp != null) {
                memory.put(url, bmp);
            }
            return bmp;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            int sample = 1;
            while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, o);
    }

    private void trimDisk() {
        File[] files = new File(diskCachePath).listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && total > diskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File diskFile(String url) {
        String name;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        return new File(diskCachePath, name);
    }

    private static void show(View view, Bitmap bmp) {
        if (view instanceof ImageView) {
            if (bmp == null) {
                ((ImageView) view).setImageDrawable(null);
            } else {
                ((ImageView) view).setImageBitmap(bmp);
            }
        } else if (view != null) {
            view.setBackground(bmp == null ? null : new BitmapDrawable(view.getResources(), bmp));
        }
    }
}
