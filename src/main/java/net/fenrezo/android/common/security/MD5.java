/*
 * Computes MD5 digests as 32-character lowercase hex strings for strings, whole files and byte
 * ranges of files. Each encode fills a MessageDigest and passes it to messageDigestToHex, which
 * digests a clone, so the digest passed in keeps its state. The range variant with md5sum feeds
 * the same bytes into that caller-owned digest too, so a caller passing one digest over
 * consecutive ranges also gets a digest of all of them. The file variants return an empty string
 * for a path that is not a file or on any read error.
 */
package net.fenrezo.android.common.security;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.fenrezo.android.common.tools.IOUtil;

public class MD5 {

	public static String encode(String str) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
		// getBytes() uses the platform default charset, so non-ASCII text can hash differently
		// from MD5Util.md5(String), which uses UTF-8.
		md5.update(str.getBytes());
		return messageDigestToHex(md5);
	}

	public static String messageDigestToHex(MessageDigest md5) {
		MessageDigest md5copy = null;
		try {
			// digest() resets the object it is called on; working on a clone leaves md5 with its
			// data, so the caller can keep updating it.
			md5copy = (MessageDigest) md5.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// A digest that cannot be cloned yields the literal "error", not an empty string.
			return "error";
		}
		byte[] mdBytes = md5copy.digest();
		StringBuilder strBuf = new StringBuilder();

		for (int offset = 0; offset < mdBytes.length; offset++) {
			// toHexString drops leading zeros, so byte 0x07 gives "7" and is padded to "07";
			// masking with 0xFF turns a negative byte such as -1 into 255, which prints as "ff".
			if (Integer.toHexString(0xFF & mdBytes[offset]).length() == 1) {
				strBuf.append("0").append(
						Integer.toHexString(0xFF & mdBytes[offset]));
			} else {
				strBuf.append(Integer.toHexString(0xFF & mdBytes[offset]));
			}
		}
		// 输出32位的摘要
		return strBuf.toString();
	}

	// the data is chunk by MB
	public static String encode(File file, long offset, long data_size,
			MessageDigest md5sum) {
		// Directories and missing paths give an empty string before anything is opened.
		if (!file.isFile()) {
			return "";
		}
		MessageDigest md5 = null;
		FileInputStream in = null;
		// 1 MiB buffer, so each read takes at most 1,048,576 bytes.
		byte buffer[] = new byte[1048576];
		int len = 0;
		long all_readed = 0;
		long one_read = 0;
		try {
			md5 = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// The value returned by skip is ignored; if fewer bytes are skipped or the offset is
			// past the end, the loop simply reads what remains or stops at -1.
			in.skip(offset);
			while (all_readed < data_size) {
				// Each read asks for the rest of the range, capped at the buffer size: a data_size
				// of 2,500,000 reads 1,048,576, then 1,048,576, then 402,848; the int cast happens
				// only once the remainder fits the buffer.
				one_read = data_size - all_readed;
				len = in.read(buffer, 0,
						one_read > 1048576 ? 1048576 : (int) one_read);
				// End of file before data_size bytes ends the range early, and the digest covers
				// only the bytes read.
				if (len == -1) {
					break;
				}
				md5.update(buffer, 0, len);
				// The caller's md5sum gets the same bytes; this method updates it but never
				// digests or resets it.
				md5sum.update(buffer, 0, len);
				all_readed += len;
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On error the stream is closed quietly and "" is returned, while md5sum may already
			// hold part of the range.
			IOUtil.closeQuietly(in);
			return "";
		}
		return messageDigestToHex(md5);
	}

	// the data is chunk by KB
	public static String encode(File file, long offset, long data_size) {
		if (!file.isFile()) {
			return "";
		}
		MessageDigest md5 = null;
		FileInputStream in = null;
		// Same range hash as the MB variant, with a 1 KiB buffer and no external digest.
		byte buffer[] = new byte[1024];
		int len = 0;
		long all_readed = 0;
		long one_read = 0;
		try {
			md5 = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			in.skip(offset);
			while (all_readed < data_size) {
				one_read = data_size - all_readed;
				len = in.read(buffer, 0,
						one_read > 1024 ? 1024 : (int) one_read);
				if (len == -1) {
					break;
				}
				md5.update(buffer, 0, len);
				all_readed += len;
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			IOUtil.closeQuietly(in);
			return "";
		}
		return messageDigestToHex(md5);
	}

	public static String encode(File file) {
		if (!file.isFile()) {
			return "";
		}
		MessageDigest md5 = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len = 0;
		try {
			md5 = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Hashes the whole file in 1 KiB reads until read returns -1.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				md5.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			IOUtil.closeQuietly(in);
			return "";
		}
		return messageDigestToHex(md5);
	}
}
