/*
 * Converts cache values to and from byte arrays: any object through Java serialization, and
 * bitmaps as PNG. Null input gives null. An empty array given to either decoder also gives null.
 * Serialization errors are logged and give null. XLCache uses these methods to store its
 * non-string values.
 */
package net.fenrezo.android.core.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.fenrezo.android.core.common.LogManager;

/**
 * Byte conversions of cached values: Java serialization for objects, PNG for bitmaps. Null in,
 * or a failure, gives null.
 */
public class CacheUtils {

    public static byte[] objectToBytes(Object object) {
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream at the end of this block flushes everything into bytes before
        // toByteArray is read.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (Exception e) {
            LogManager.e(e);
            return null;
        }
        return bytes.toByteArray();
    }

    public static Object bytesToObject(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // The caller must cast the result. Bytes that are not a valid serialized stream are
            // logged and give null.
            return in.readObject();
        } catch (Exception e) {
            LogManager.e(e);
            return null;
        }
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect. Round trips keep every pixel.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // BitmapFactory returns null for bytes it cannot decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
