/*
 * Computes checksums and digests over bytes, strings or byte ranges of a file, with several
 * algorithms fed the same data at once. The constructor fills an insertion-ordered map from each
 * requested name to a CRC32 or a MessageDigest, and that map is the state every other instance
 * method works on. The update methods push data into the chosen entries, or into all entries when
 * none are named. getEncode then reads each current value without resetting it, so callers may
 * read, feed more data and read again.
 */
package net.fenrezo.commons.tools.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.zip.CRC32;

import net.fenrezo.android.common.tools.IOUtil;

/**
 * Security Helper: CRC32, MD5, SHA, etc.
 *
 */
public class SecurityHelper {

    // algorithm name -> CRC32 or MessageDigest
    private LinkedHashMap<String, Object> digestHashMap = new LinkedHashMap<String, Object>();

    /**
     * Names already in the map are skipped, but keys are stored exactly as given, so "crc32" and
     * "CRC32" become two separate CRC32 entries. An unknown digest name throws SecurityError and
     * aborts construction.
     */
    public SecurityHelper(String... algorithms) throws SecurityError {
        for (String algorithm : algorithms) {
            // Ignore same algorithms
            if (digestHashMap.containsKey(algorithm)) continue;

            // CRC32 is special, must be taken alone
            if ("CRC32".equals(algorithm.toUpperCase())) {
                // The upper-case comparison means any casing of "crc32" selects
                // java.util.zip.CRC32 instead of a MessageDigest lookup.
                digestHashMap.put(algorithm, CreateCRC32());
            } else {
                digestHashMap.put(algorithm, CreateMessageDigest(algorithm));
            }
        }
    }

    public static String CRC32ToString(CRC32 crc32) {
        // Returns the unsigned checksum as a decimal string, not hex; a CRC32 that has seen no
        // data yields "0".
        return "" + crc32.getValue();
    }

    public static CRC32 CreateCRC32() {
        return new CRC32();
    }

    public static MessageDigest CreateMessageDigest(String algorithm) throws SecurityError {
        MessageDigest messageDigest;
        try {
            // getInstance throws NoSuchAlgorithmException for names the installed providers lack;
            // only its message is carried into the SecurityError.
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityError(e.getMessage());
        }
        return messageDigest;
    }

    public static String MessageDigestToHex(MessageDigest messageDigest) throws SecurityError {
        MessageDigest messageDigestCloned;
        try {
            // digest() resets the object it runs on, so it is called on a clone to leave the
            // stored digest's accumulated state intact for later updates and reads.
            messageDigestCloned = (MessageDigest) messageDigest.clone();
        } catch (CloneNotSupportedException e) {
            throw new SecurityError("Clone error!");
        }
        byte[] bHash = messageDigestCloned.digest();

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bHash.length; i++) {
            // Each byte is masked to 0..255 and padded to two hex digits: 0x0A gives "a", then
            // "0a"; -1 gives "ff". The result is twice the digest length, e.g. 32 characters for
            // MD5.
            if (Integer.toHexString(0xFF & bHash[i]).length() == 1) {
                stringBuilder.append("0").append(java.lang.Integer.toHexString(0xFF & bHash[i]));
            } else {
                stringBuilder.append(java.lang.Integer.toHexString(0xFF & bHash[i]));
            }
        }

        return stringBuilder.toString();
    }

    // You can get CRC32 MD5 SHA1 SHA256 SHA512....
    public LinkedHashMap<String, String> getEncode(String... algorithms) throws SecurityError {
        // With no names given, every registered algorithm is read, in constructor order.
        if (algorithms == null || algorithms.length == 0) {
            String[] algorithmTemp = new String[digestHashMap.keySet().size()];
            algorithms = digestHashMap.keySet().toArray(algorithmTemp);
        }
        LinkedHashMap<String, String> retAlgorithms = new LinkedHashMap<String, String>();
        for (String algorithm : algorithms) {
            // Names that were not registered are skipped and produce no entry.
            if (digestHashMap.containsKey(algorithm)) {

                Object algorithmMessageDigest = digestHashMap.get(algorithm);
                if (algorithmMessageDigest == null) {
                    throw new SecurityError(algorithm + " is null!");
                }
                String hex;
                if (algorithmMessageDigest.getClass() == CRC32.class) {
                    hex = CRC32ToString((CRC32) algorithmMessageDigest);
                } else {
                    hex = MessageDigestToHex((MessageDigest) algorithmMessageDigest);
                }
                // Removing before putting moves a repeated name to the end. For ("MD5", "SHA-1",
                // "MD5") the result order is SHA-1, then MD5.
                if (retAlgorithms.containsKey(algorithm)) {
                    retAlgorithms.remove(algorithm);
                }
                retAlgorithms.put(algorithm, hex);
            }
        }
        return retAlgorithms;
    }

    /**
     * Feeds bytes[offset .. offset+count) to each selected algorithm, defaulting to all of them.
     * Unregistered names are ignored, as in getEncode.
     */
    public void updateForBytes(byte[] bytes, int offset, int count, String... algorithms) throws SecurityError {
        if (algorithms == null || algorithms.length == 0) {
            algorithms = new String[digestHashMap.keySet().size()];
            digestHashMap.keySet().toArray(algorithms);
        }
        for (String algorithm : algorithms) {
            if (digestHashMap.containsKey(algorithm)) {
                Object algorithmMessageDigest = digestHashMap.get(algorithm);
                if (algorithmMessageDigest == null) {
                    throw new SecurityError(algorithm + " is null!");
                }
                if (algorithmMessageDigest.getClass() == CRC32.class) {
                    ((CRC32) algorithmMessageDigest).update(bytes, offset, count);
                } else {
                    ((MessageDigest) algorithmMessageDigest).update(bytes, offset, count);
                }
            }
        }
    }

    /**
     * Hashes up to count bytes starting at offset. Reading stops early at end of file, so a count
     * past the file's end hashes only what is there.
     */
    public void updateForFile(File file, long offset, long count, String... algorithms) throws SecurityError {
        if (!file.isFile()) {
            throw new SecurityError("Is not a file!");
        }
        long readed = 0;
        final int READ_SIZE = 1 * 1024 * 1024;

        FileInputStream fileInputStream = null;
        byte[] bytes = new byte[READ_SIZE];

        try {
            fileInputStream = new FileInputStream(file);
            //noinspection ResultOfMethodCallIgnored
            fileInputStream.skip(offset);
            while (readed < count) {
                long needRead = count - readed;
                // Reads at most one 1 MiB buffer per pass. For count 2,500,000 the reads are
                // 1,048,576, then 1,048,576, then 402,848.
                int askRead = needRead > bytes.length ? bytes.length : (int) needRead;
                int actualRead = fileInputStream.read(bytes, 0, askRead);
                if (actualRead == -1) {
                    break;
                }
                updateForBytes(bytes, 0, actualRead, algorithms);
                readed += actualRead;
            }
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Both open and read failures are printed and rewrapped as SecurityError with the
            // original message.
            throw new SecurityError(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new SecurityError(e.getMessage());
        } finally {
            IOUtil.closeQuietly(fileInputStream);
        }

    }

    public void updateForFile(File file, String... algorithms) throws SecurityError {
        if (!file.isFile()) {
            throw new SecurityError("Is not a file!");
        }
        // Hashes the whole file: offset 0 and a count of its current length.
        updateForFile(file, 0, file.length(), algorithms);
    }

    public void updateForString(String string, String... algorithms) throws SecurityError {
        // getBytes() uses the platform default charset, so the same string can hash differently
        // where that default differs.
        byte[] bytes = string.getBytes();
        updateForBytes(bytes, 0, bytes.length, algorithms);
    }

    /**
     * Checked exception that carries only a message. Wrapped causes are not chained.
     */
    public static class SecurityError extends Exception {
        public SecurityError(String detailMessage) {
            super(detailMessage);
        }
    }
}
