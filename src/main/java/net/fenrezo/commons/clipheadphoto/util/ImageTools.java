/*
 * Saves bitmaps as PNG files on external storage and decodes an image file scaled down toward a
 * target size. Both save methods write only when external storage is mounted, delete the created
 * file if writing throws, and close the stream in finally. convertToBitmap reads the image bounds
 * first, then decodes with a sample size taken from the size ratio, returning null on any
 * exception.
 */
package net.fenrezo.commons.clipheadphoto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public final class ImageTools {
    /**
     * 保存裁剪的头像到SD卡
     *
     * @param bitmap     the bitmap to save as PNG
     * @param filefolder the target folder
     * @param filename   the target file name
     */
    public static void savePhotoToSDCard(Bitmap bitmap, String filefolder,
                                         String filename) {
        // When storage is not mounted the method returns without writing and without reporting
        // anything.
        if (checkSDCardAvailable()) {
            File file = new File(filefolder, filename);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                if (bitmap != null) {
                    // PNG is lossless, so the quality value 100 has no effect; the stream is
                    // flushed only when compress reports success.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            fileOutputStream)) {
                        fileOutputStream.flush();
                    }
                }
            } catch (Exception e) {
                // Removes the file the stream created, so a failed write leaves no partial image
                // behind.
                file.delete();
                e.printStackTrace();
            } finally {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存裁剪的头像到SD卡
     *
     * @param bitmap the bitmap to save as PNG
     * @param path   the target file path
     */
    public static void savePhotoToSDCard(Bitmap bitmap, String path) {
        if (checkSDCardAvailable()) {
            File file = new File(path);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                if (bitmap != null) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            fileOutputStream)) {
                        fileOutputStream.flush();
                    }
                }
            } catch (Exception e) {
                file.delete();
                e.printStackTrace();
            } finally {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检查是否存在SDCard
     */
    public static boolean checkSDCardAvailable() {
        // A read-only mount reports a different state, so this returns false and nothing is saved.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static final Bitmap convertToBitmap(String str, int desWidth, int desHeight) {
        Bitmap bmap = null;
        try {
            BitmapFactory.Options dfOptions = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight, without allocating pixels.
            dfOptions.inJustDecodeBounds = true;

            dfOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(str, dfOptions);

            float widthScale = 0, heightScale = 0;
            // Both scales stay 0 when the image already fits both limits, and the decoder treats a
            // sample size of 0 as 1.
            if (dfOptions.outWidth > desWidth || dfOptions.outHeight > desHeight) {
                widthScale = (float) dfOptions.outWidth / (float) desWidth;
                heightScale = (float) dfOptions.outHeight / (float) desHeight;
            }

            dfOptions.inJustDecodeBounds = false;

            // Example: a 4000x3000 image with a 1000x1000 target gives scales 4.0 and 3.0, so the
            // sample size is 4; truncation turns 2.5 into 2, and the decoder rounds down to a
            // power of two, so the result can stay larger than the target.
            int ss = (int) Math.max(widthScale, heightScale);

            dfOptions.inSampleSize = ss;
            WeakReference<Bitmap> wr = new WeakReference<Bitmap>(BitmapFactory.decodeFile(str, dfOptions));
            bmap = wr.get();

            // If decodeFile returned null, this call throws and the catch returns null.
            bmap = Bitmap.createBitmap(bmap, 0, 0, bmap.getWidth(), bmap.getHeight(), null, true);
        } catch (Exception ex) {
            bmap = null;
            ex.printStackTrace();
            return bmap;
        }
        return bmap;
    }

}
