/*
 * Helpers for Android bitmaps: decoding image files at a bounded size through subsampling,
 * rotating by EXIF orientation, scaling and center-cropping, fitting a bitmap into an ImageView,
 * and encoding bitmaps to files under a quality or kilobyte limit. Most decode, scale and save
 * paths catch OutOfMemoryError and retry, either with limits multiplied by ERROR_SCALE or with
 * JPEG/PNG quality lowered by ERROR_QUALITY_MINUS. The nested CompressFactory runs one pipeline:
 * read the EXIF angle and image bounds, choose target dimensions and a kilobyte budget, decode
 * through compress, rotate, and save through saveBitmapWithSize. compressImageThumb wraps that
 * pipeline and copies the source to the target path when no new file was produced.
 */
package net.fenrezo.android.common.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.http.XLErrorReporter;

/**
 * 图片，bitmap操作一般都在这进行
 */
public class BitmapUtil {
    public static final int ERROR_QUALITY_MINUS = 15;//图片保存本地失败时，  图片质量递减的因子
    /**
     * Used by scaleBitmapByMaxSize as both the width cap and the height cap.
     */
    private static final int OPENGL_MAX_SIZE = 4096;
    /**
     * Multiplies both the size limits and the running scale on each out-of-memory retry. Retries
     * continue while scale is above 0.5, so the scales tried are 1.0, 0.8, 0.64, 0.512 and 0.4096:
     * five attempts in all.
     */
    private static final float ERROR_SCALE = 0.8F;

    /* 压缩图片, 按最大限制*/
    public static Bitmap compress(String filePath, int maxWidth, int maxHeight) {
        return compress(filePath, maxWidth, maxHeight, 1.0F);
    }

    /**
     * 图片压缩, 鲁班压缩算法
     * @param fromPath 原路径
     * @param toPath 导出路径
     * @return 导出文件
     */
    public static File compressImageThumb(String fromPath, String toPath) {
        // Returns null when the source is missing or the compressor threw; otherwise it may return
        // the source file itself.
        File destFile = CompressFactory.compressImage(fromPath, toPath);
        if (destFile == null) {
            return null;
        }
        // The compressor hands back the source file when it decides no compression is needed or
        // decoding fails, so the source is copied to make sure toPath exists.
        if (CommonUtil.equals(destFile.getPath(), fromPath)) {
            FileUtil.copy(fromPath, toPath);
            destFile = new File(toPath);
        }
        return destFile;
    }

    /**
     * lowerBound is the smallest factor that brings w*h within maxNumOfPixels; upperBound is the
     * largest factor that keeps the shorter side at or above minSideLength; -1 disables either
     * bound. Example: 4000x3000 with minSide 750 and maxPixels 750000 gives lowerBound
     * ceil(sqrt(16)) = 4 and upperBound min(5, 4) = 4, so the result is 4.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                               int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // If the image is too small for minSideLength yet too large for the pixel budget, the
        // pixel budget wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        }
        if (minSideLength == -1) {
            return lowerBound;
        }
        return upperBound;
    }

    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                         int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        // Small factors are rounded up to a power of two: 3 becomes 4 and 5 becomes 8. Larger
        // factors are rounded up to a multiple of 8, so 10 becomes (17 / 8) * 8 = 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Any existing file is deleted first, so the later write starts from an empty file. An
     * IOException is only printed, and the caller then tries to open the path anyway.
     */
    private static void createFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getBitmapFromFile(File file) {
        // Zero for both limits makes getBitmapFromFile use the image's own bounds, which yields a
        // sample size of 1.
        return getBitmapFromFile(file, 0, 0, Bitmap.Config.ARGB_8888);
    }

    /**
     * The extension is compared case-insensitively. A missing or unknown extension falls back to
     * JPEG.
     */
    public static Bitmap.CompressFormat getCompressFormat(String path) {
        String extension = XLFileExtension.getFileExtension(path);
        if (TextUtils.isEmpty(extension)) {
            return Bitmap.CompressFormat.JPEG;
        }
        extension = extension.toLowerCase();
        switch (extension) {
            case "png":
                return Bitmap.CompressFormat.PNG;
            case "webp":
                return Bitmap.CompressFormat.WEBP;
            case "jpeg":
            case "jpg":
            default:
                return Bitmap.CompressFormat.JPEG;
        }
    }

    public static Bitmap getDegreeBitmap(String path, int maxWidth, int maxHeight) {
        // The width and height limits apply to the image as it is stored, before the EXIF rotation
        // is applied.
        int angle = readPictureDegree(path);
        Bitmap bitmap = getBitmapFromFile(new File(path), maxWidth, maxHeight);
        return getRotateBitmap(bitmap, angle);
    }

    private static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only decode: no pixels are allocated, and only outWidth and outHeight
        // are filled.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /* 旋转图片*/
    public static Bitmap getRotateBitmap(Bitmap bitmap, float rotateDegree) {
        // A null bitmap or a zero angle returns the same instance. Otherwise a new rotated bitmap
        // is created, and the original is not recycled.
        if (bitmap != null && rotateDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateDegree);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    private static int readPictureDegree(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int iRotate = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int iOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Any orientation value other than the three pure rotations, including the mirrored
            // ones, leaves the angle at 0. A read failure is logged and also gives 0.
            switch (iOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    iRotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    iRotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    iRotate = 90;
                    break;
            }
        } catch (Exception e) {
            LogManager.e(e);
        }
        return iRotate;
    }

    public static void saveBitmap(String fileName, Bitmap bitmap) {
        saveBitmapWithQuality(fileName, bitmap, 100);
    }

    /**
     * Returns false for a null bitmap. The format comes from the file extension, and the parent
     * directory is created before the file is recreated empty.
     */
    public static boolean saveBitmapWithQuality(String fileName, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return false;
        }

        boolean outOfMemoryFlag = false;

        Bitmap.CompressFormat compressFormat = getCompressFormat(fileName);
        BufferedOutputStream stream = null;
        boolean success = false;
        try {
            XLLibCoreUtils.createParentDir(fileName);
            createFile(fileName);
            stream = new BufferedOutputStream(new FileOutputStream(fileName));
            bitmap.compress(compressFormat, quality, stream);
            stream.flush();
            success = true;
        } catch (IOException e) {
            LogManager.e(e);
        } catch (OutOfMemoryError e) {
            outOfMemoryFlag = true;
            XLErrorReporter.get().handle(e);
            LogManager.e(e);
            // The stream is closed in finally before any retry, so the retry reopens and truncates
            // the same file.
            System.gc();

        } finally {
            IOUtil.closeQuietly(stream);
        }

        // Retries stop once quality is 50 or below. A call starting at 60 tries 60 and then 45,
        // and the result of the last attempt is returned.
        if (outOfMemoryFlag && quality > 50) {
            quality -= ERROR_QUALITY_MINUS;
            success = saveBitmapWithQuality(fileName, bitmap, quality);
        }
        return success;
    }

    public static File saveBitmapWithSize(String fileName, long sizeK, Bitmap bitmap) {
        // Compression starts at full quality and steps down only if the encoded size exceeds sizeK
        // kilobytes.
        return saveBitmap(fileName, bitmap, sizeK, 100);
    }

    /**
     * Returns the scale applied to the bitmap, or -1 when the view is shown unscaled.
     */
    public static float bindImageAdjustViewBounds(@NonNull Bitmap bitmap, @NonNull ImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams == null) {
            imageView.setImageBitmap(bitmap);
            return -1;
        }
        float imgHeight = layoutParams.height;
        float imgWidth = layoutParams.width;

        float realHeight = bitmap.getHeight();
        float realWidth = bitmap.getWidth();

        // MATCH_PARENT and WRAP_CONTENT are negative layout values, so only explicit pixel sizes
        // get matrix scaling.
        if (imgHeight <= 0 || imgWidth <= 0 || realHeight <= 0 || realWidth <= 0) {
            imageView.setImageBitmap(bitmap);
            return -1;
        }

        // The smaller ratio makes the whole image fit the view. Example: a 300x300 view and a
        // 600x400 bitmap give min(0.5, 0.75) = 0.5.
        float ratio = Math.min(imgHeight / realHeight, imgWidth / realWidth);
        Matrix matrix = new Matrix();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
        matrix.postScale(ratio, ratio);
        imageView.setImageMatrix(matrix);
        imageView.setImageBitmap(bitmap); // Load the image into ImageView

        return ratio;
    }

    /**
     * 使图片恢复原始比例大小
     *
     * @param bitmap 原图片
     * @param ratio  当前图片相对于原图片的缩放比例
     * @return 恢复原比例的原图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        // This is the inverse of bindImageAdjustViewBounds: a ratio of 0.5 turns 200x100 into
        // 400x200. A ratio of zero is not guarded.
        int targetWidth = (int) (bitmap.getWidth() / ratio);
        int targetHeight = (int) (bitmap.getHeight() / ratio);
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
    }

    /**
     * 使图片的大小不超过OPENGL界限
     *
     * @param bitmap 原图片
     * @return 不超过OPENGL的图片
     */
    public static Bitmap scaleBitmapByMaxSize(Bitmap bitmap) {
        return scaleBitmap(bitmap, OPENGL_MAX_SIZE, OPENGL_MAX_SIZE);
    }

    /**
     * Squares the bitmap.
     *
     * @param bitmap      The bitmap to square.
     * @param size        The size of the resulting square.
     * @param shouldRecyle if set to true, it recycles the original bitmap.
     * @return The squared and cropped bitmap.
     */
    public static Bitmap squareAndCropCenter(final Bitmap bitmap, final int size, final boolean shouldRecyle) {
        // When the bitmap is already size x size, it is returned as is and is not recycled, even
        // if shouldRecyle is set.
        final int xPixels = bitmap.getWidth();
        final int yPixels = bitmap.getHeight();

        if (xPixels == size && yPixels == size) {
            return bitmap;
        }

        // Scaling by the shorter side makes that side exactly size, and the longer side overflows
        // and is cropped. Example: 200x100 to size 50 gives 0.5, so the scaled image is 100x50.
        final float dstPerSrc = (float) size / Math.min(xPixels, yPixels);

        final Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        final int newWidth = Math.round(bitmap.getWidth() * dstPerSrc);
        final int newHeight = Math.round(bitmap.getHeight() * dstPerSrc);

        final Canvas canvas = new Canvas(result);
        // Translating by half the overflow centers the image. In the example above this is (50 -
        // 100) / 2 = -25 horizontally and 0 vertically.
        canvas.translate((size - newWidth) / 2.0f, (size - newHeight) / 2.0f);
        canvas.scale(dstPerSrc, dstPerSrc);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // Recycling happens only after drawing, because the canvas reads from the source bitmap.
        if (shouldRecyle) {
            bitmap.recycle();
        }
        return result;
    }

    /* 有限度的压缩图片, 返回一个压缩后的bitmap, 在scale的极限范围内压缩*/
    private static Bitmap compress(String filePath, int maxWidth, int maxHeight, float scale) {
        // The first pass reads only the image bounds. The second pass decodes pixels with the
        // chosen sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        int sampleSize = 1;

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            //half-height   half-width
            final int halfHeight = actualHeight / 2;
            final int halfWidth = actualWidth / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / sampleSize) > maxHeight && (halfWidth / sampleSize) > maxWidth) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        //		--------------------------simulate final scale--------------------------
        float rateHeight = (float) actualHeight / maxHeight;
        int rateHeightCeil = (int) Math.ceil(rateHeight);
        float rateWidth = (float) actualWidth / maxWidth;
        int rateWidthCeil = (int) Math.ceil(rateWidth);

        // The final inSampleSize is the larger of the two ceiled ratios. Example: 3000x2000 into
        // 1000x1000 gives ceil(2) and ceil(3), so 3.
        if (rateHeightCeil > 1 || rateWidthCeil > 1) {
            if (rateHeightCeil > rateWidthCeil) {
                options.inSampleSize = rateHeightCeil;
            } else {
                options.inSampleSize = rateWidthCeil;
            }
        }

        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            LogManager.e(e);
            System.gc();
            // Each retry shrinks both limits by 0.8, and null is returned once the scale budget is
            // used up.
            if (scale > 0.5f) {
                return compress(filePath, (int) (maxWidth * ERROR_SCALE), (int) (maxHeight * ERROR_SCALE), ERROR_SCALE * scale);
            }
        }
        return null;
    }

    /**
     * A zero limit is derived from the other limit and the aspect ratio, and two zero limits mean
     * full size.
     */
    public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight) {
        return getBitmapFromFile(file, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * 保存bitmap为file
     */
    private static File saveBitmap(String fileName, Bitmap bitmap, long sizeK, int quality) {
        // The parent directories are created here because the compress path below opens the file
        // without the createParentDir call that saveBitmapWithQuality makes.
        File file = new File(fileName);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }

        // getByteCount is the in-memory pixel size, not the encoded size. A 1000x1000 ARGB_8888
        // bitmap counts as 4,000,000 bytes, so small bitmaps skip size-limited compression
        // entirely.
        int byteCount = bitmap.getByteCount();

        long maxByteCount = sizeK * 1024;
        // A sizeK of zero or below makes the limit equal to the bitmap's own byte count, so the
        // direct save below always runs.
        if (maxByteCount <= 0) {
            maxByteCount = byteCount;//  if 0, means no limit of bitmap size.
        }

        //bitmap的byteCount 小于等于 预期byteCount, 不用压缩直接保存bitmap即可
        if (byteCount <= maxByteCount) {
            // This direct path always writes at quality 100, ignoring the quality argument.
            return saveBitmapWithQuality(fileName, bitmap, 100) ? file : null;
        }

        //bitmap超过大小时需压缩
        boolean outOfMemoryFlag = false;
        Bitmap.CompressFormat compressFormat = getCompressFormat(fileName);

        ByteArrayOutputStream byteArrayOutputStream = null;
        BufferedOutputStream fileOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Encoding happens in memory, so each quality attempt can be measured before anything
            // touches the file.
            bitmap.compress(compressFormat, quality, byteArrayOutputStream);
            //compress
            int newQuality = quality;//new quality大小为预期质量
            // Quality drops by 6 per pass while it is above 6, so from 100 the last try is quality
            // 4. The final buffer is written even if it is still over the limit.
            while (byteArrayOutputStream.size() > maxByteCount && newQuality > 6) {
                byteArrayOutputStream.reset();
                newQuality -= 6;//每次递减6
                bitmap.compress(compressFormat, newQuality, byteArrayOutputStream);
            }

            //mem to file
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(fileName));
            byteArrayOutputStream.writeTo(fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e) {
            LogManager.e(e);
            return null;
        } catch (OutOfMemoryError e) {
            outOfMemoryFlag = true;
            LogManager.e(e);
        } finally {
            IOUtil.closeQuietly(fileOutputStream);
            IOUtil.closeQuietly(byteArrayOutputStream);
            // The in-memory copy is closed and a collection is requested before any out-of-memory
            // retry.
            System.gc();
        }

        //内存不足时，降低图片质量重试
        if (outOfMemoryFlag && quality > 50) {
            // After an out-of-memory error the file is returned whether or not it was written. OOM
            // retries use the same 100, 85, 70, 55, 40 steps as the starting quality.
            quality -= ERROR_QUALITY_MINUS;
            return saveBitmap(fileName, bitmap, sizeK, quality);
        }
        return file;
    }

    /**
     * 有限度的压缩图片, 返回有限度压缩后的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        return scaleBitmap(bitmap, maxWidth, maxHeight, 1.0F);
    }

    private static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight, Bitmap.Config inPreferredConfig) {
        return getBitmapFromFile(file, maxWidth, maxHeight, inPreferredConfig, 1.0F);
    }


    /* 当bitmap的大小超过限制范围时，对bitmap进行等比缩放, 不回收原图*/
    private static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight, float scale) {
        // The original is never recycled here, and it is returned unchanged when it already fits
        // within both limits.
        int outWidth = bitmap.getWidth();
        int outHeight = bitmap.getHeight();
        //图片达到显示标准的大小范围, 则不进行压缩
        if (outWidth <= maxWidth && outHeight <= maxHeight) {
            return bitmap;
        }
        float ratio = (outWidth * 1.0F) / outHeight;
        //宽超出更多, 按宽缩放到最大尺寸, 否则按高缩放
        if (outWidth - maxWidth > outHeight - maxHeight) {
            // The side that overshoots its limit by more is pinned to that limit, and the other
            // side follows the aspect ratio. Example: 5000x2000 into 4096x4096 overshoots only in
            // width, so it becomes 4096x1638.
            outHeight = (int) (maxWidth / ratio);
            outWidth = maxWidth;
        } else {
            outWidth = (int) (maxHeight * ratio);
            outHeight = maxHeight;
        }

        // A recycled source cannot be scaled, so it is handed back as is.
        if (bitmap.isRecycled()) {
            return bitmap;
        }
        Bitmap scaledBitmap;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);
        } catch (OutOfMemoryError e) {
            LogManager.e(e);
            System.gc();
            // Once the scale budget is spent, the unscaled original is returned instead of null.
            if (scale <= 0.5f) {
                return bitmap; //缩放失败, 返回原图
            }
            // The retry shrinks the already-fitted dimensions by 0.8 rather than the caller's
            // limits.
            return scaleBitmap(bitmap, (int) (outWidth * ERROR_SCALE), (int) (outHeight * ERROR_SCALE), ERROR_SCALE * scale);
        }


        return scaledBitmap;
    }

    /**
     * Returns null when the file is missing, when decoding fails, or when the out-of-memory
     * retries are used up.
     */
    private static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight, Bitmap.Config inPreferredConfig, float scale) {
        try {
            if (file != null && file.exists()) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(file.getPath(), options);
                if (maxWidth == 0 && maxHeight == 0) {
                    maxWidth = options.outWidth;
                    maxHeight = options.outHeight;
                } else if (maxWidth == 0) {
                    maxWidth = options.outWidth * maxHeight / options.outHeight;
                } else if (maxHeight == 0) {
                    maxHeight = options.outHeight * maxWidth / options.outWidth;
                }

                // The shorter limit serves as the minimum side, and the limit area serves as the
                // pixel budget. Example: 4000x3000 with limits 1000x750 gives a sample size of 4.
                options.inSampleSize = computeSampleSize(options, Math.min(maxWidth, maxHeight), maxWidth * maxHeight);

                options.inJustDecodeBounds = false;
                // The pixel config only matters for the real decode, so it is set after the bounds
                // pass.
                options.inPreferredConfig = inPreferredConfig;

                return BitmapFactory.decodeFile(file.getPath(), options);
            }

        } catch (Exception e) {
            LogManager.e(e);
        } catch (OutOfMemoryError e) {
            LogManager.e(e);
            System.gc();

            // The retry keeps the same config and shrinks both limits by 0.8.
            if (scale > 0.5f) {
                return getBitmapFromFile(file, (int) (maxWidth * ERROR_SCALE), (int) (maxHeight * ERROR_SCALE), inPreferredConfig, ERROR_SCALE * scale);
            }
        }
        return null;
    }

    /** 按比例计算宽度*/
    public static int calcRatioWidth(int height, int width, int baseHeight) {
        // Scales width by baseHeight / height. Example: 200 wide at height 100 becomes 100 at
        // baseHeight 50.
        return (int) (((baseHeight * 1.0F) / height) * width);
    }


    /**
     * Holds one compressor, chosen when the class is first initialized, behind ICompressOpe.
     */
    static class CompressFactory {
        final static ICompressOpe mOperator;

        static {
            mOperator = new CompressOpeLuban();
        }

        interface ICompressOpe {
            File compress(String fromPath, String toPath);
        }


        /**
         * Exceptions from the compressor are logged and turned into null, which compressImageThumb
         * passes on.
         */
        static File compressImage(String fromPath, String toPath) {
            try {

                return mOperator.compress(fromPath, toPath);
            } catch (Exception e) {
                LogManager.e(e);
            }

            return null;
        }

        /**
         * Chooses target dimensions and a kilobyte budget from the image's aspect ratio and
         * height, then decodes, rotates by EXIF and saves. The source file is returned unchanged
         * when it is small enough or cannot be decoded.
         */
        static class CompressOpeLuban implements ICompressOpe {
            @Override
            public File compress(String fromPath, String toPath) {
                File file = new File(fromPath);
                // A missing source gives null rather than a file.
                if (!file.exists()) {
                    return null;
                }

                //		--------------------------rotate angle--------------------------
                int degree = BitmapUtil.readPictureDegree(fromPath);
                //		--------------------------target width height   quality--------------------------
                int[] imageSize = BitmapUtil.getImageSize(fromPath);
                double fromWidth = imageSize[0];
                double fromHeight = imageSize[1];
                //odd to even
                if (fromWidth % 2 == 1) {
                    // Odd dimensions are bumped to even, so later divisions by 2 or 4 come out
                    // whole.
                    fromWidth += 1;
                }
                if (fromHeight % 2 == 1) {
                    fromHeight += 1;
                }

                int toWidth = (int) fromWidth;
                int toHeight = (int) fromHeight;
                // Throughout the branches below, quality ends up as the kilobyte limit passed to
                // saveBitmapWithSize, not as an encoder quality.
                double ratio = fromWidth / fromHeight;
                double quality = 100;//默认初始品质
                // The first branch covers portrait images from square down to 720/1280 (0.5625).
                // Narrower portraits go to the second branch, and anything at or below 0.5 or
                // wider than square goes to the last.
                if (ratio <= 1 && ratio > 0.5625) {//long-width
                    if (fromHeight <= 1800) {//不大于1800

                        // Example: 1080x1440 at 300 KB or more gives 1555200 / 2768896 * 300,
                        // about 168 KB, and keeps the full dimensions.
                        if ((file.length() / 1024) < 300) {//300k
                            return file;
                        }

                        quality = (toWidth * toHeight) / Math.pow(1664, 2) * 300;
                        quality = quality < 60 ? 60 : quality;
                    } else if (fromHeight >= 1800 && fromHeight < 4990) {//不小于1800 且 小于4990

                        // Example: 3000x4000 is halved to 1500x2000, and the budget is 3000000 /
                        // 6225025 * 300, about 144 KB.
                        toWidth = (int) fromWidth / 2;//rate is assured: 2
                        toHeight = (int) fromHeight / 2;//rate is assured: 2
                        quality = (toWidth * toHeight) / Math.pow(2495, 2) * 300;
                        quality = quality < 60 ? 60 : quality;
                    } else if (fromHeight >= 4990 && fromHeight < 10240) {//不小于4990 且 小于10240

                        toWidth = (int) fromWidth / 4;//rate is assured: 4
                        toHeight = (int) fromHeight / 4;//rate is assured: 4
                        // Heights from 4990 up to 10240 are quartered, with a budget of at least
                        // 100 KB.
                        quality = (toWidth * toHeight) / Math.pow(2560, 2) * 300;
                        quality = quality < 100 ? 100 : quality;
                    } else {
                        int multiple = (int) (fromHeight / 1280);//eg: 11245 -> 8
                        toWidth = (int) fromWidth / multiple;
                        toHeight = (int) fromHeight / multiple;
                        quality = (toWidth * toHeight) / Math.pow(2560, 2) * 300;
                        quality = quality < 100 ? 100 : quality;
                    }
                    //short-width
                } else if (ratio <= 0.5625 && ratio > 0.5) {
                    // Images under 1280 tall and under 200 KB are kept as they are.
                    if (fromHeight < 1280 && (file.length() / 1024) < 200) {//提前返回
                        return file;
                    }
                    // Heights under 1280 would give 0, so multiple is clamped to 1. Example:
                    // 720x1280 stays 720x1280 with a budget of 921600 / 3686400 * 400 = 100 KB.
                    int multiple = (int) (fromHeight / 1280);//eg: 1280,1200 -> 1
                    multiple = multiple == 0 ? 1 : multiple;
                    toWidth = (int) fromWidth / multiple;
                    toHeight = (int) fromHeight / multiple;
                    quality = (toWidth * toHeight) / (1280 * 720 * 4.0) * 400;
                    quality = quality < 100 ? 100 : quality;

                } else {
                    // 1280 / ratio is the height that a 1280-wide image of this shape would have.
                    // Example: 4000x3000 gives ceil(3000 / 960) = 4, so the target is 1000x750.
                    int multiple = (int) Math.ceil(fromHeight / (1280.0 / ratio));
                    toWidth = (int) fromWidth / multiple;
                    toHeight = (int) fromHeight / multiple;
                    // For the 1000x750 example, the budget is 750000 / 1228800 * 500, about 305
                    // KB, with a floor of 100.
                    quality = (toWidth * toHeight) / (1280.0 * (1280.0 / ratio)) * 500;
                    quality = quality < 100 ? 100 : quality;
                }

                //		--------------------------bitmap--------------------------
                Bitmap tagBitmap = BitmapUtil.compress(fromPath, toWidth, toHeight);
                // The target dimensions act only as limits for the sampled decode, and a failed
                // decode falls back to the untouched source file.
                if (tagBitmap == null) {
                    return file;
                }

                //		--------------------------rotate angle--------------------------
                tagBitmap = BitmapUtil.getRotateBitmap(tagBitmap, degree);
                // The rotated bitmap is saved to toPath with the computed kilobyte budget, and the
                // saved file, or null if the save failed, becomes the result.
                if (tagBitmap == null) {
                    return file;
                }
                //		--------------------------bitmap to file--------------------------
                return BitmapUtil.saveBitmapWithSize(toPath, (long) quality, tagBitmap);
            }
        }
    }
}
