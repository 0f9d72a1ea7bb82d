package net.fenrezo.commons.datacache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

/**
 * Paths of the old layer's cache folders (images, voices, downloads) under the app's directories,
 * and small file helpers.
 */
public class CacheFileUtils {
    private static final int SMALL_IMAGE_SIZE = 1280;

    public static String getDownLoadsRootPath() {
        return XLFileManager.getDownloadDir(XLDataType.Public);
    }

    public static String getCacheImageRootPath() {
        return XLFileManager.getDir(XLDataType.Cache, "images");
    }

    public static String getCacheImagePath(String fileName) {
        return getCacheImageRootPath() + File.separator + fileName;
    }

    public static String getVoiceCacheRootPath() {
        return XLFileManager.getDir(XLDataType.Cache, "voices");
    }

    public static String getVoiceCachePath(String voiceMd5) {
        return getVoiceCacheRootPath() + File.separator + voiceMd5;
    }

    /**
     * The upload type code of the file (FileTypes), from its extension.
     */
    public static String getFileType(File file) {
        return XLFileExtension.getFileType(file.getName());
    }

    /**
     * A new file (not yet created) named by the current time with the given extension, in the cache
     * folder dir (made when missing).
     */
    public static File getNewFile(String dir, String extension) {
        File folder = new File(XLFileManager.getDir(XLDataType.Cache, dir.startsWith("/") ? dir.substring(1) : dir));
        folder.mkdirs();
        return new File(folder, System.currentTimeMillis() + extension);
    }

    public static boolean isExists(String path) {
        return FileUtil.isExists(path);
    }

    public static boolean delete(String path) {
        return FileUtil.delete(path);
    }

    public static void deleteLocalCacheImage(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Free space of the external storage in MB.
     */
    public static int freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (int) (stat.getAvailableBytes() / (1024 * 1024));
    }

    public static float getFileSizeForMB(long size) {
        return size / 1024f / 1024f;
    }

    /**
     * A copy of the image, scaled down to at most SMALL_IMAGE_SIZE pixels a side, in the temp
     * folder; the caller deletes it after use. A file that can't be read as an image is copied as is.
     * Returns an empty path when no copy could be made, so nothing is uploaded or deleted.
     */
    public static String getSmallFile(String path) {
        File source = new File(path);
        String target = XLFileManager.getRootDir(XLDataType.Temp) + File.separator + "small_" + source.getName();
        new File(target).getParentFile().mkdirs();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > SMALL_IMAGE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return FileUtil.copy(path, target) ? target : "";
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target;
        } catch (Exception e) {
            return "";
        } finally {
            bitmap.recycle();
        }
    }
}
