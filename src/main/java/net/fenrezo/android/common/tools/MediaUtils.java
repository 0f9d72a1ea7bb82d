/*
 * Puts images and videos where the system gallery can show them and tells the media scanner about
 * them. The View-taking entry points first request storage permission through XLPermissionHelper
 * and, only when it is granted, run the save on XLExecutor.DEFAULT and report through
 * SaveCallBack; when permission is refused the callback is never called. Bitmaps are JPEG-encoded
 * into a file from XLFileManager, retrying at lower quality after OutOfMemoryError, while existing
 * files are copied into a public Environment directory.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

/**
 * 更新media库可以让用户直接在相册看到图片
 */

public class MediaUtils {
    /**
     * Requests a scan of the whole external storage root by broadcasting a file URI for it.
     */
    public static void refreshMediaContent(Context context) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * 保存请求授权
     */
    public static void saveBitmapToGallery(final Context context, View view, final Bitmap bitmap, final boolean autoRefresh, final SaveCallBack saveCallBack) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    XLExecutor.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The path is null for a null bitmap, empty on failure, and otherwise
                            // the saved file's absolute path.
                            String path = saveBitmapToGallery(context, bitmap, autoRefresh);
                            if (saveCallBack != null) {
                                saveCallBack.saveFinish(path);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 保存文件到相册
     *
     * @param context         context
     * @param fileAbsoultPath 要保存的文件路径
     * @param screenMediaType {@link Environment#DIRECTORY_PICTURES} {@link Environment#DIRECTORY_MOVIES}
     */
    public static boolean saveMediaToGallery(Context context, String fileAbsoultPath, String screenMediaType) {
        File file = new File(fileAbsoultPath);

        // The copy keeps the source file name inside the chosen public directory, so a file of
        // that name already there is overwritten.
        File pictures = Environment.getExternalStoragePublicDirectory(screenMediaType);
        File outFile = new File(pictures, file.getName());
        pictures.mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            // Canonical paths catch relative or linked paths to the same file; opening an output
            // stream on the source itself would truncate it before anything is read.
            if (file.getCanonicalFile().equals(outFile.getCanonicalFile())) {
                // The file already lies in the public directory; it only needs to be scanned.
                MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{outFile.toString()}, null, null);
                return true;
            }
            in = new FileInputStream(file);
            out = new FileOutputStream(outFile);
            // Copies in 1 KB chunks until read reports -1 at end of stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Streams are closed here on success; on an exception the catch closes whichever were
            // opened.
            in.close();
            out.close();

            //为该路径添加媒体库中
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{outFile.toString()}, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
            return false;
        }
    }

    /**
     * 保存视频请求授权
     */
    public static void saveVideoToGallery(final Context context, final String filePath, View view, final SaveCallBack saveCallBack) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    XLExecutor.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean isSuccess = saveMediaToGallery(context, filePath, Environment.DIRECTORY_MOVIES);
                            if (saveCallBack != null) {
                                // Reports the original source path, not the copy in the movies
                                // directory, and an empty string on failure.
                                saveCallBack.saveFinish(isSuccess ? filePath : "");
                            }
                        }
                    });
                }
            }
        });
    }

    public static void refreshMediaContent(Context context, String path) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://" + path);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * 保存bitmap
     *
     * @param context     context
     * @param bitmap      bitmap
     * @param autoRefresh 是否自动刷新图库
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap, boolean autoRefresh) {
        // Starts at full JPEG quality; the private overload lowers it only after OutOfMemoryError.
        return saveBitmapToGallery(context, bitmap, autoRefresh, 100);
    }

    //OOM时降低质量递归重试
    private static String saveBitmapToGallery(Context context, Bitmap bitmap, boolean autoRefresh, int quality) {
        if (bitmap == null) {
            return null;
        }

        // Names the file after the current time in milliseconds.
        String fileName = new Date().getTime() + ".jpg";
        File file = new File(XLFileManager.getPhotoFile(XLDataType.Public, fileName));
        boolean result = true;
        try {
            BitmapUtil.saveBitmapWithQuality(file.getPath(), bitmap, quality);
        } catch (Exception e) {
            //非OOM的保存失败，例如Bitmap.compress内部的NullPointerException
            LogManager.e(e);

            result = false;
            // A partly written file is deleted so a failed save leaves no file behind.
            if (file.exists()) {
                file.delete();
            }
            result = false;
        } catch (OutOfMemoryError error) {
            // Asks for a garbage collection before retrying with a smaller output.
            System.gc();

            result = false;

            if (file.exists()) {
                file.delete();
            }

            // Quality steps 100, 85, 70, 55, 40: 40 is not above 50, so an OutOfMemoryError at
            // that fifth attempt ends in failure.
            if (quality > 50) {
                return saveBitmapToGallery(context, bitmap, autoRefresh, quality - 15);
            } else {
                result = false;
            }
        }

        // Only a successful save is scanned, and only when the caller asked for it.
        if (result && autoRefresh) {
            refreshMediaContent(context, file.getAbsolutePath());
        }
        // An empty string signals failure here; null is returned only for a null bitmap.
        return result ? file.getAbsolutePath() : "";
    }

    public interface SaveCallBack {
        /**
         * Receives the saved path, or an empty or null string when nothing was saved.
         */
        void saveFinish(String path);
    }

}
