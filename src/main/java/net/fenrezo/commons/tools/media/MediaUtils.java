/*
 * Static helpers that put bitmaps, image files and video files into the device gallery. Each
 * public save method first requests storage permission and, if it is accepted, hands the work to
 * the xUtils task controller; a refusal does nothing. Bitmaps are inserted through MediaStore and
 * then followed by a scan broadcast for the external storage root. Files go through
 * saveMediaToGallery, which copies them into a public folder and asks the media scanner to index
 * the copy.
 */
package net.fenrezo.commons.tools.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.commons.common.XLPermissionHelper;
import org.xutils.x;

public class MediaUtils {

    public static void refreshMediaContent(Context context) {
        //刷新相册
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }


    public static void saveBitmapToGallery(final Context context, View view, final Bitmap bitmap) {
        // A null bitmap returns before any permission prompt is shown.
        if (bitmap == null) {
            return;
        }
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean accept) {
                if (accept) {
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            // The title is the current time in milliseconds, so two saves a
                            // millisecond apart get different titles.
                            String name = String.valueOf(new Date().getTime());
                            // The description is empty, and the returned URI is ignored.
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, "");
                            refreshMediaContent(context);
                        }
                    });
                }
            }
        });
    }


    public static void saveImageToGallery(final Context context, final String filePath, View view) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean accept) {
                if (accept) {
                    x.task().autoPost(new Runnable() {
                        @Override
                        public void run() {
                            // Images land in the DCIM public folder.
                            saveMediaToGallery(context, filePath, Environment.DIRECTORY_DCIM);
                        }
                    });
                }
            }
        });
    }


    public static void saveMediaToGallery(Context context, String filePath, String folderType) {
        // Copy the file into the public directory of the given type.
        File file = new File(filePath);
        File path = Environment.getExternalStoragePublicDirectory(folderType);
        // The copy keeps the source file name, and an existing file with that name is overwritten.
        File copy = new File(path, file.getName());
        // The result of mkdirs is ignored; if the folder cannot be created, opening the output
        // stream throws and the catch handles it.
        path.mkdirs();
        InputStream is = null;
        OutputStream os = null;
        try {
            // Canonical paths resolve relative segments and links. This check stops the code from
            // opening the same file for reading and for writing, which would truncate it to zero
            // bytes before the copy starts.
            if (file.getCanonicalFile().equals(copy.getCanonicalFile())) {
                // The file already lies in the target folder; it only needs to be scanned.
                MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{copy.toString()}, null, null);
                return;
            }
            is = new FileInputStream(file);
            os = new FileOutputStream(copy);
            // The copy runs in 1024-byte chunks; a 2500-byte file is read as 1024, 1024 and 452
            // bytes, then read returns -1.
            byte[] data = new byte[1024];
            int count = -1;
            while ((count = is.read(data)) != -1) {
                os.write(data, 0, count);
            }
            // The streams are closed before the scan so the copy is complete on disk when the
            // scanner reads it; the finally block covers paths where an exception skipped these
            // lines.
            is.close();
            os.close();
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{copy.toString()}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(is);
            IOUtil.closeQuietly(os);
        }

    }

    public static void saveVideoToGallery(final Context context, final String filePath, View view) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean accept) {
                if (accept) {
                    x.task().autoPost(new Runnable() {
                        @Override
                        public void run() {
                            // Videos land in the Movies public folder.
                            saveMediaToGallery(context, filePath, Environment.DIRECTORY_MOVIES);
                        }
                    });
                }
            }
        });
    }

}
