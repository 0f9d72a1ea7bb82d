/*
 * Wraps one FinalBitmap loader behind a process-wide singleton and sends image requests through
 * it. The constructor configures the loader once, with four load threads, a 30 MB disk cache under
 * the image cache root and no immediate recycling. The display and load methods then pass a URL
 * and a display config to that loader. The cache and lifecycle methods forward to it only while it
 * is non-null. The placeholder bitmaps for ordinary images and for avatars are read lazily from
 * resource ids, and each config is built once and kept, so the matching setter must run before the
 * first display that uses it.
 */
package net.fenrezo.commons.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.core.FinalBitmapCallBack;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.tools.BitmapUtils;
import net.fenrezo.commons.tools.common.LogManager;
import net.fenrezo.commons.tools.Utils;

/**
 * 图片加载框架控制
 */
@SuppressLint("Wakelock")
public class ImageLoadManager {

    /**
     * Guarded by the class lock both in getInstance and in release, so creating and clearing the
     * instance never interleave.
     */
    private static ImageLoadManager mInstance;
    private Context context;
    private FinalBitmap imageLoader;

    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes, handed to configDiskCacheSize.
     */
    private final static int diskCacheSize = 30 * 1024 * 1024;

    /**
     * Loading and failure placeholder for ordinary images, read once from loadingBgResId. It is
     * shared by the default display config and by the width/height overload of disPlay.
     */
    private Bitmap bitmap;
    private BitmapDisplayConfig displayConfig;
    /**
     * Built on the first avatar display and kept; later changes to avatarBgResId do not reach it.
     */
    private BitmapDisplayConfig avatarDisplayConfig;
    /**
     * Both resource ids stay 0 until their setters run; a config built before that keeps whatever
     * BitmapUtils.readBitMap returned for 0.
     */
    private int loadingBgResId;
    private int avatarBgResId;

    /**
     * Creates and configures the loader at once; getInstance passes the application context, so
     * the singleton does not keep the caller's context.
     */
    public ImageLoadManager(Context context) {
        this.context = context;
        initFinalBitmap();
    }

    // --------------------------------------加载框架配置--------------------------------------------------

    private BitmapDisplayConfig getAvatarDisplayConfig() {
        // One bitmap serves as both the loading and the failure image, at a fixed 150 by 150 size.
        if (avatarDisplayConfig == null) {
            avatarDisplayConfig = new BitmapDisplayConfig();
            Bitmap bmp = BitmapUtils.readBitMap(context, avatarBgResId);
            avatarDisplayConfig.setBitmapHeight(150);
            avatarDisplayConfig.setBitmapWidth(150);
            avatarDisplayConfig.setLoadingBitmap(bmp);
            avatarDisplayConfig.setLoadfailBitmap(bmp);
            avatarDisplayConfig.setAnimationType(1);
        }

        return avatarDisplayConfig;
    }

    private BitmapDisplayConfig getBitmapDisplayConfig() {
        if (displayConfig == null) {
            displayConfig = new BitmapDisplayConfig();
            // Reuses the placeholder if the width/height overload of disPlay has already read it.
            if (bitmap == null)
                bitmap = BitmapUtils.readBitMap(context, loadingBgResId);
            displayConfig.setLoadingBitmap(bitmap);
            displayConfig.setLoadfailBitmap(bitmap);
            displayConfig.setAnimationType(1);
        }

        return displayConfig;
    }

    // -------------------------------框架获取-----------------------------------------------------------------------------------

    public static ImageLoadManager getInstance(Context context) {
        // Concurrent first calls still create a single instance, because the check and the
        // construction happen under the class lock.
        synchronized (ImageLoadManager.class) {
            if (mInstance == null) {
                mInstance = new ImageLoadManager(context.getApplicationContext());
            }
        }
        return mInstance;
    }

    /**
     * 图片加载框架初始化
     */
    private void initFinalBitmap() {

        // 获得图片加载器实例
        imageLoader = FinalBitmap.create(context);
        // All configuration happens here, before any display call, because every public method
        // works through this one loader.
        imageLoader.configBitmapLoadThreadSize(4);
        imageLoader.configDiskCachePath(CacheFileUtils.getCacheImageRootPath()); // 设置图片缓存路径
        imageLoader.configDiskCacheSize(diskCacheSize); // 图片缓存大小.30M
        imageLoader.configRecycleImmediately(false);
    }


    /**
     * Drops one entry from both the memory cache and the disk cache, using the path as the key
     * exactly as given. It does not apply the encoding that some load methods use.
     */
    public void cleanBitmap(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (imageLoader != null) {
            imageLoader.clearMemoryCache(filePath);
            imageLoader.clearDiskCache(filePath);
        }
    }

    /**
     * 清除所有缓存文件
     */
    public void cleanCache() {
        if (imageLoader != null)
            imageLoader.clearCache();
    }

    /**
     * 清除内存缓存
     */
    public void clearMemoryCache() {
        if (imageLoader != null)
            imageLoader.clearMemoryCache();
    }

    /**
     * 清除内存缓存
     */
    public void clearMemoryCache(String key) {
        // Empty keys are ignored, and any exception from the loader is printed instead of thrown.
        if (imageLoader != null && !TextUtils.isEmpty(key)) {
            try {
                imageLoader.clearMemoryCache(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This overload and the callback form of loadImage are the only ones that pass the URL through
     * Utils.encodeString. The ImageView overloads hand it over unchanged, because Java picks the
     * more specific ImageView signature.
     */
    public void disPlay(View view, String imageUrl, BitmapDisplayConfig displayConfig) {
        imageLoader.display(view, Utils.encodeString(imageUrl), displayConfig);
    }

    public void disPlay(ImageView imageView, String imageUrl) {
        disPlay(imageView, imageUrl, getBitmapDisplayConfig());
    }

    /**
     * Passes the shared placeholder as both loading and failure image with an explicit size,
     * without using any display config.
     */
    public void disPlay(ImageView imageView, String imageUrl, int width, int height) {
        LogManager.e("", "imageUrl------>" + imageUrl);
        if (bitmap == null) {
            bitmap = BitmapUtils.readBitMap(context, loadingBgResId);
        }
        imageLoader.display(imageView, imageUrl, width, height, bitmap, bitmap);
    }


    public void disPlay(ImageView imageView, String imageUrl, BitmapDisplayConfig displayConfig) {
        LogManager.e("", "imageUrl------>" + imageUrl);
        // An empty URL never reaches the loader; the view gets the config's failure bitmap
        // directly, for example the avatar placeholder when called from disPlayAvatar.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageBitmap(displayConfig.getLoadfailBitmap());
        } else {
            imageLoader.display(imageView, imageUrl, displayConfig);
        }
    }

    public void disPlayAvatar(ImageView imageView, String imageUrl) {
        disPlay(imageView, imageUrl, getAvatarDisplayConfig());
    }

    /**
     * Returns only what the loader's cache can supply, initialising the loader first if needed. It
     * returns null for an empty URL, for a released loader, or when an OutOfMemoryError is thrown.
     */
    public Bitmap getBitMap(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl) || imageLoader == null) {
            return null;
        }
        Bitmap bp = null;
        try {
            if (!imageLoader.mInit) {
                imageLoader.init();
            }
            bp = imageLoader.getBitmapFromCache(imageUrl);
        } catch (OutOfMemoryError e) {
            // 内存不足时不返回图片
        }
        return bp;
    }

    public void loadAvatarImage(ImageView imageView, String imageUrl) {
        disPlayAvatar(imageView, imageUrl);
    }

    public void loadImage(ImageView imageView, String imageUrl) {
        disPlay(imageView, imageUrl);
    }

    public void loadImage(ImageView imageView, String imageUrl, BitmapDisplayConfig displayConfig) {
        disPlay(imageView, imageUrl, displayConfig);
    }

    /**
     * Passes no display config to the callback overload.
     */
    public void loadImage(String imageUrl, FinalBitmapCallBack finalBitmapCallBack) {
        loadImage(imageUrl, finalBitmapCallBack, null);
    }

    public void loadImage(String imageUrl, FinalBitmapCallBack finalBitmapCallBack,
                          BitmapDisplayConfig config) {
        LogManager.e("", "imageUrl------>" + imageUrl);
        // Loads without a target view; the outcome is reported only through the callback.
        imageLoader.display(Utils.encodeString(imageUrl), config, finalBitmapCallBack);
    }

    /**
     * The lifecycle calls do nothing once release has nulled the loader.
     */
    public void onDestroy() {
        if (imageLoader != null)
            imageLoader.onDestroy();
    }

    public void onPause() {
        if (imageLoader != null)
            imageLoader.onPause();
    }

    public void onResume() {
        if (imageLoader != null)
            imageLoader.onResume();
    }

    /**
     * The singleton is dropped after this, so the next getInstance creates a new manager with its
     * own loader.
     */
    public void release() {
        // The loader is destroyed before its cache is closed. The field is then nulled, so the
        // cache and lifecycle methods above become no-ops.
        onDestroy();
        if (imageLoader != null)
            imageLoader.closeCache();
        imageLoader = null;
        synchronized (ImageLoadManager.class) {
            if (mInstance == this)
                mInstance = null;
        }
    }


    /**
     * Takes effect only if it is called before the first avatar display, since the avatar config
     * is built once.
     */
    public void setAvatarBgResId(int avatarBgResId) {
        this.avatarBgResId = avatarBgResId;
    }

    /**
     * Takes effect only if it is called before the default config or the shared placeholder is
     * first built.
     */
    public void setLoadingBgResId(int loadingBgResId) {
        this.loadingBgResId = loadingBgResId;
    }
}
