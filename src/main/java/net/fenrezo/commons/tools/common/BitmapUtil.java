/*
 * Decodes, rotates, scales and saves bitmaps. getBitmapFromFile reads the bounds first, gets a
 * sample size from computeSampleSize, then decodes the pixels, turning exceptions and
 * out-of-memory errors into a null result. getDegreeBitmap chains that decode with the EXIF angle
 * from readPictureDegree and getRotateBitmap. saveBitmap creates the file before writing and
 * returns null on failure.
 */
package net.fenrezo.commons.tools.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import androidx.annotation.RawRes;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.commons.config.ConfigManager;

public class BitmapUtil {

    /**
     * lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels, and
     * upperBound is the largest that keeps the short side at least minSideLength; -1 means no
     * limit. For 4000 by 3000 with 600 and 480000, lowerBound is ceil(sqrt(25)) = 5 and upperBound
     * is min(6, 5) = 5, so 5 is returned. When the bounds cross, the pixel limit wins.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = (double) options.outWidth;
        double h = (double) options.outHeight;
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / (double) maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / (double) minSideLength), Math.floor(h / (double) minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        } else {
            return maxNumOfPixels == -1 && minSideLength == -1 ? 1 : (minSideLength == -1 ? lowerBound : upperBound);
        }
    }

    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        byte roundedSize;
        // For example 5 becomes 8 through 1, 2, 4, 8; sizes above 8 instead round up to a multiple
        // of 8, so 10 becomes 16.
        if (initialSize <= 8) {
            // Round up to the next power of two
            roundedSize = 1;

            while (roundedSize < initialSize) {
                roundedSize = (byte) (roundedSize << 1);
            }

            return roundedSize;
        } else {
            return (initialSize + 7) / 8 * 8;
        }
    }

    /**
     * The File is returned even if creating it fails; that exception is only logged and shows up
     * when a stream is opened.
     */
    private static File createFile(String path) {
        File file = new File(path);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    public static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is compressed at quality 100 in the ConfigManager format; reading the bytes
        // after close still works for a ByteArrayOutputStream.
        bitmap.compress(ConfigManager.IMAGE_FORAMT, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public static Bitmap getBitmapFromByte(byte[] bitmapByteArray) {
        if (bitmapByteArray != null) {
            return BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.length);
        }

        return null;
    }

    public static Bitmap getBitmapFromFile(File file) {
        return getBitmapFromFile(file, 0, 0, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight) {
        return getBitmapFromFile(file, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * A limit of 0 means none. Both 0 decodes at full size; a single 0 is derived from the other
     * limit by aspect ratio, so a 4000 by 3000 file with maxHeight 600 gets maxWidth 4000 * 600 /
     * 3000 = 800.
     */
    public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight, Bitmap.Config bitmapConfig) {
        Bitmap bitmap = null;

        try {
            if (file != null && file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this call fills in only outWidth and outHeight and
                // allocates no pixels.
                BitmapFactory.decodeFile(file.getPath(), options);
                if (maxWidth > 0 || maxHeight > 0) {
                    if (maxWidth == 0) {
                        maxWidth = options.outWidth * maxHeight / options.outHeight;
                    }

                    if (maxHeight == 0) {
                        maxHeight = options.outHeight * maxWidth / options.outWidth;
                    }
                    // Because the sample size is rounded up, the result can come out smaller than
                    // the limits: 4000 by 3000 at 800 by 600 samples by 8 to about 500 by 375.
                    options.inSampleSize = computeSampleSize(options, Math.min(maxWidth, maxHeight), maxWidth * maxHeight);
                }

                options.inJustDecodeBounds = false;
                options.inPreferredConfig = bitmapConfig;
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap getBitmapFromPath(String path) {
        return getBitmapFromFile(new File(path), 0, 0, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap getBitmapFromPath(String path, int maxWidth, int maxHeight) {
        return getBitmapFromFile(new File(path), maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap getDegreeBitmap(String path, int maxWidth, int maxHeight) {
        // The limits apply to the stored, unrotated dimensions, and the decoded result is rotated
        // upright afterwards.
        int angle = readPictureDegree(path);
        Bitmap bitmap = BitmapUtil.getBitmapFromPath(path, maxWidth, maxHeight);
        return getRotateBitmap(bitmap, angle);
    }

    public static Bitmap getResBitmap(Context context, @RawRes int rawId) {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        InputStream inputStream = context.getResources().openRawResource(rawId);
        try {
            // The stream is closed in finally even if decoding throws.
            return BitmapFactory.decodeStream(inputStream, null, localOptions);
        } finally {
            IOUtil.closeQuietly(inputStream);
        }
    }

    public static Bitmap getRotateBitmap(Bitmap b, float rotateDegree) {
        // A null bitmap or a zero angle returns the same instance; otherwise a new rotated bitmap
        // is made and the source is left as it is.
        if (b != null && rotateDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateDegree);
            Bitmap rotaBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
            return rotaBitmap;
        }

        return b;
    }

    private static int readPictureDegree(String path) {
        int degree = 0;
        if (!TextUtils.isEmpty(path)) {
            try {
                ExifInterface exifInterface = new ExifInterface(path);

                // 读取图片中相机方向信息
                int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three pure rotations map to degrees; mirrored orientations, a missing
                // tag and read failures all give 0.
                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return degree;
    }

    /**
     * Returns formarPath on success and null if an IOException occurs while opening or writing;
     * the stream is closed in finally even if compressing fails. PNG is lossless, so qua has no
     * effect for it.
     */
    public static String saveBitmap(String formarPath, Bitmap mBitmap, int qua, Bitmap.CompressFormat format) {
        String saveName = formarPath;
        try {
            createFile(saveName);
            FileOutputStream fileOutputStream = new FileOutputStream(saveName);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            try {
                mBitmap.compress(format, qua, bufferedOutputStream);
                bufferedOutputStream.flush();
            } finally {
                bufferedOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            saveName = null;
        }
        return saveName;
    }

    public static String saveBitmapJPEG(String formarPath, Bitmap mBitmap) {
        return saveBitmap(formarPath, mBitmap, 100, Bitmap.CompressFormat.JPEG);
    }

    public static String saveBitmapPNG(String formarPath, Bitmap mBitmap) {
        return saveBitmap(formarPath, mBitmap, 100, Bitmap.CompressFormat.PNG);
    }

    /**
     * Each axis is stretched on its own to exactly w by h, so aspect ratio is not kept: 100 by 50
     * to 26 by 26 scales by 0.26 and 0.52. Filtering is on for smoother output.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, int w, int h) {
        Bitmap pBmp = null;
        if (bmp == null) {
            return null;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = (float) w / width;
        float scaleHeight = (float) h / height;
        matrix.postScale(scaleWidht, scaleHeight);
        pBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        return pBmp;
    }

}
