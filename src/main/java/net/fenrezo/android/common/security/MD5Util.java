/*
 * Computes MD5 digests as lowercase hex strings from a file, byte array, ByteBuffer, input stream
 * or string. The file variant opens a FileInputStream and hands it to the stream variant, which
 * reads it in 1 KB blocks and closes it. Every variant formats each digest byte with %02x, giving
 * 32 characters. Caught exceptions are printed and give an empty string instead of being thrown,
 * and a null string gives null.
 */
package net.fenrezo.android.common.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static final String MD_5 = "MD5";
    /**
     * %02x on a byte prints two lowercase hex digits, for example 0x0A as "0a" and -1 as "ff".
     */
    private static final String _02X = "%02x";
    private static final int BUFFER_SIZE = 1024;

    private static final String CHARSET_UTF_8 = "UTF-8";

    public static String md5(File file) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // md5(InputStream) closes the stream; a file that cannot be opened prints the error
            // and gives an empty string.
            stringBuilder.append(md5(new FileInputStream(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static String md5(byte[] input) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(MD_5);
            messageDigest.update(input, 0, input.length);
            byte[] md5Byte = messageDigest.digest();
            for (byte aMd5Byte : md5Byte) {
                stringBuilder.append(String.format(_02X, aMd5Byte));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static String md5(ByteBuffer input) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(MD_5);
            // update consumes the buffer from its position to its limit and leaves the position at
            // the limit, so hashing the same buffer again without rewinding it hashes no bytes.
            messageDigest.update(input);
            byte[] md5Byte = messageDigest.digest();
            for (byte aMd5Byte : md5Byte) {
                stringBuilder.append(String.format(_02X, aMd5Byte));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static String md5(InputStream inputStream) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(MD_5);
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            // Reads 1024-byte blocks until read reports the end of the stream.
            while ((length = inputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, length);
            }
            byte[] md5Byte = messageDigest.digest();
            for (byte aMd5Byte : md5Byte) {
                stringBuilder.append(String.format(_02X, aMd5Byte));
            }
            // The stream is closed here and again in finally, so a read error or a missing MD5
            // provider still closes it.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    public static String md5(String input) {
        // Null input returns null, while the other overloads always return a string.
        if (input == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(MD_5);
            // Encoding as UTF-8 makes the result independent of the device charset, unlike
            // MD5.encode(String), which uses the platform default.
            byte[] md5Byte = messageDigest.digest(input.getBytes(CHARSET_UTF_8));
            for (byte aMd5Byte : md5Byte) {
                stringBuilder.append(String.format(_02X, aMd5Byte));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
