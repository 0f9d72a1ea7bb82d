/*
 * Static helpers for files on the device: copying, creating and deleting files, measuring files,
 * directories and free space, turning byte counts into short text, taking a file name from a path
 * or URL, and trimming a folder to its newest files. A downloaded URL maps to a cache path named
 * by the MD5 of the URL, and getCacheFile checks that path after trying the URL as a local path.
 */
package net.fenrezo.android.common.file;

import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.file.XLUriHelper;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.greendao.entity.VideoCacheRecord;

/**
 * File Util
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class FileUtil {

    /**
     * Clear the cache.
     */
    public static void cleanCache() {
        // The clearing runs on XLExecutor.DEFAULT, so this returns before the cache files and
        // VideoCacheRecord rows are removed.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                XLFileManager.cleanCache();
                XLDataBaseManager.getInstance().delete(VideoCacheRecord.class);
            }
        });
    }

    public static boolean copy(String src, String dest) {
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            return false;
        }

        File destFile = new File(dest);
        // The old destination is deleted first, so a failed copy does not leave the earlier file
        // in place.
        XLFileManager.delete(destFile.getPath());
        File parent = destFile.getParentFile();
        if (parent.exists() || parent.mkdirs()) {
            boolean result = false;
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(srcFile);
                out = new FileOutputStream(destFile);
                IOUtil.copy(in, out);
                // result becomes true only after IOUtil.copy returns; any Throwable is logged and
                // false is returned.
                result = true;
            } catch (Throwable e) {
                LogManager.d(e.getMessage(), e);
            } finally {
                IOUtil.closeQuietly(in);
                IOUtil.closeQuietly(out);
            }
            return result;
        }
        return false;
    }

    public static boolean createFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // An existing file is deleted so that createNewFile makes a fresh empty one and
            // returns true; otherwise the parent directories are created first.
            file.delete();
        } else {
            file.getParentFile().mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Uri createFileUri(File file) {
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The Uri is returned even if createNewFile threw, since the exception is only printed.
        return XLUriHelper.getFileUri(file);
    }

    public static boolean delete(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        } else
            return false;
    }

    public static String formatFileSize(long size) {
        // Zero needs its own case because the "#.00" pattern formats 0 as ".00", which the final
        // replace would reduce to just "B".
        if (size == 0) {
            return "0.0B";
        }
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = null;
        // Thresholds are powers of 1024. Example: 1536 takes the K branch as 1.5, formatted
        // "1.50K"; 2048 gives "2.00K", which the replace trims to "2K".
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString.replace(".00", "");
    }

    public static String generateCachePath(String url) {
        String extension = XLFileExtension.getFileExtension(url);
        // Hashing the URL gives each URL one stable file name, so the same URL always maps to the
        // same path in the cache download directory.
        String fileName = MD5Util.md5(url);

        return String.format(
                "%s/%s.%s", XLFileManager.getDownloadDir(XLDataType.Cache), fileName,
                extension);
    }

    public static long getAvailableSpace(String path) {
        StatFs statFs = new StatFs(path);
        return statFs.getAvailableBytes();
    }

    public static File getCacheFile(String url) {
        // The argument is first tried as a local path; only if nothing exists there is it looked
        // up as a URL in the cache. Returns null when neither exists.
        File file = new File(url);
        if (file.exists()) {
            return file;
        }
        File cacheFile = new File(generateCachePath(url));
        if (cacheFile.exists()) {
            return cacheFile;
        }
        return null;
    }

    public static long getCacheSize() {
        File cacheDir = XLApp.get().getCacheDir();
        File externalCacheDir = XLApp.get().getExternalCacheDir();
        long cacheDirSize = getFileOrDirSize(cacheDir);
        // The external cache is added only when it is present and its path differs from the
        // internal one by CommonUtil.equalsIgnoreCase, so one directory is not counted twice.
        if (externalCacheDir != null
                && !CommonUtil.equalsIgnoreCase(cacheDir.getPath(), externalCacheDir.getPath())
                ) {
            cacheDirSize += getFileOrDirSize(externalCacheDir);
        }
        return cacheDirSize;
    }

    public static String getFileFullNameByPath(String filePath) {
        if (filePath == null) {
            return null;
        }
        int splitIndex = filePath.lastIndexOf(File.separator);
        // Example: "/a/b.txt" gives "b.txt"; with no separator, -1 becomes 0 and the whole string
        // is returned.
        splitIndex = splitIndex == -1 ? 0 : splitIndex + 1;
        return filePath.substring(splitIndex);
    }

    public static String getFileFullNameByUrl(String url) {
        if (url == null) {
            return null;
        }
        int endIndex = url.indexOf("?");
        endIndex = endIndex == -1 ? url.length() : endIndex;
        int splitIndex = url.lastIndexOf("/", endIndex);
        splitIndex = splitIndex == -1 ? 0 : splitIndex + 1;

        return url.substring(splitIndex, endIndex);
    }

    public static long getFileOrDirSize(File file) {

        if (!file.exists()) {
            return 0;
        }

        if (!file.isDirectory()) {
            return file.length();
        }

        long dirSize = 0;

        // listFiles can return null, for example without read access; that directory then adds
        // nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                dirSize += getFileOrDirSize(child);
            }
        }

        return dirSize;
    }

    public static List<File> getFolderHistoryList(String folderName, File currFolder) {
        List<File> parentList = new ArrayList<>(8);

        // Walks upward, inserting each parent at index 0 so the list runs outermost first.
        // Example: folderName "/r" and currFolder "/r/a/b/c" give [/r/a, /r/a/b]. Neither the
        // start folder nor folderName is included, and if no parent matches, the walk goes on to
        // the filesystem root.
        while (currFolder.getParentFile() != null
                && !TextUtils.equals(folderName, currFolder.getParentFile().getPath())) {
            currFolder = currFolder.getParentFile();
            parentList.add(0, currFolder);
        }

        return parentList;
    }

    public static boolean isExists(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return new File(path).exists();
    }

    /**
     * 保留dir目录中最新的maxFiles个文件，其他删除
     *
     * @param dir      路径
     * @param maxFiles 最大值
     */
    public static void keepRecentFiles(String dir, final int maxFiles) {
        if (TextUtils.isEmpty(dir)) return;
        File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) return;
        File[] files = file.listFiles();
        if (files.length <= maxFiles) return;
        // Sorting newest first by lastModified leaves the files to delete at the end. Example: 5
        // files with maxFiles 3 delete indices 3 and 4, the two oldest.
        Arrays.sort(files, (lhs, rhs) -> Long.compare(rhs.lastModified(), lhs.lastModified()));
        for (int i = 0, count = files.length - maxFiles; i < count; i++) {
            File f = files[i + maxFiles];
            f.delete();
        }
    }

}
