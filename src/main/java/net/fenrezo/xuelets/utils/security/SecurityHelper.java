/*
 * Computes checksums and message digests over bytes, strings or file ranges, feeding several
 * algorithms at once. The constructor registers one accumulator per algorithm name, a CRC32 for
 * "CRC32" in any case and a MessageDigest otherwise, keyed by the name as given. The update
 * methods push the same data into the named accumulators, or into all of them when no name is
 * passed. getEncode reads the current results without resetting them, so updating can continue
 * after a read.
 */
package net.fenrezo.xuelets.utils.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.zip.CRC32;

import net.fenrezo.android.common.tools.IOUtil;

public class SecurityHelper {
	public static class SecurityError extends Exception {
		public SecurityError(String detailMessage) {
			super(detailMessage);
		}
	}

	/**
	 * Insertion order sets the order of getEncode's output when no names are passed.
	 */
	private LinkedHashMap<String, Object> digestHashMap = new LinkedHashMap<String, Object>();

	public SecurityHelper(String... codes) throws SecurityError {
		for (String code : codes) {
			if (!digestHashMap.containsKey(code)) {
				// Only the CRC32 check ignores case; other names go to MessageDigest.getInstance,
				// and an unknown one throws SecurityError.
				if ("CRC32".equals(code.toUpperCase())) {
					CRC32 crc32 = CreateCRC32();
					digestHashMap.put(code, crc32);
				} else {
					MessageDigest digest = CreateMessageDigest(code);
					digestHashMap.put(code, digest);
				}
			}
		}
	}

	public static String MessageDigestToHex(MessageDigest digest)
			throws SecurityError {
		MessageDigest copy = null;
		// Digesting a clone leaves the original's state intact, so later updates continue from the
		// same data.
		try {
			copy = (MessageDigest) digest.clone();
		} catch (CloneNotSupportedException e) {
			throw new SecurityError("Clone error!");
		}
		byte[] encryption = copy.digest();
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < encryption.length; i++) {
			// Pads single-digit bytes, e.g. 0x0A gives "a", written as "0a", so each byte yields
			// two lowercase hex characters.
			if (Integer.toHexString(0xFF & encryption[i]).length() == 1) {
				strBuf.append("0").append(
						Integer.toHexString(0xFF & encryption[i]));
			} else {
				strBuf.append(Integer.toHexString(0xFF & encryption[i]));
			}
		}

		return strBuf.toString();
	}

	public static String CRC32ToString(CRC32 crc32) {
		return crc32.getValue() + "";
	}

	public static MessageDigest CreateMessageDigest(String code)
			throws SecurityError {
		try {
			return MessageDigest.getInstance(code);
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityError(e.getMessage());
		}
	}

	public static CRC32 CreateCRC32() {
		return new CRC32();
	}

	public LinkedHashMap<String, String> getEncode(String... codes)
			throws SecurityError {
		// No names means every registered name, in registration order.
		if (codes == null || codes.length == 0) {
			codes = new String[digestHashMap.keySet().size()];
			codes = digestHashMap.keySet().toArray(codes);
		}
		LinkedHashMap<String, String> encodes = new LinkedHashMap<String, String>();
		for (String code : codes) {
			// Names not registered in the constructor are skipped silently.
			if (digestHashMap.containsKey(code)) {
				Object object = digestHashMap.get(code);
				if (object == null) {
					throw new SecurityError(code + " is null!");
				}
				String encode;
				if (object.getClass() == CRC32.class) {
					CRC32 crc32 = (CRC32) object;
					encode = CRC32ToString(crc32);
				} else {
					MessageDigest digest = (MessageDigest) object;
					encode = MessageDigestToHex(digest);
				}
				// Removing first moves a repeated name to the end, so ("a", "b", "a") yields the
				// order b, a.
				if (encodes.containsKey(code)) {
					encodes.remove(code);
				}
				encodes.put(code, encode);
			}
		}
		return encodes;
	}

	public void updateForBytes(byte[] buffer, int offset, int length,
			String... codes) throws SecurityError {
		if (codes == null || codes.length == 0) {
			codes = new String[digestHashMap.keySet().size()];
			// The array is presized, so toArray fills it in place.
			digestHashMap.keySet().toArray(codes);
		}
		for (String code : codes) {
			if (digestHashMap.containsKey(code)) {
				Object object = digestHashMap.get(code);
				if (object == null) {
					throw new SecurityError(code + " is null!");
				}
				if (object.getClass() == CRC32.class) {
					CRC32 crc32 = (CRC32) object;
					crc32.update(buffer, offset, length);
				} else {
					MessageDigest digest = (MessageDigest) object;
					digest.update(buffer, offset, length);
				}
			}
		}
	}

	public void updateForString(String text, String... codes)
			throws SecurityError {
		// Uses the platform default charset, so results can differ between platforms for non-ASCII
		// text.
		byte[] buffer = text.getBytes();
		updateForBytes(buffer, 0, buffer.length, codes);
	}

	public void updateForFile(File file, long offset, long length,
			String... codes) throws SecurityError {
		if (!file.isFile()) {
			throw new SecurityError("Is not a file!");
		}

		// Reads in chunks of up to 1 MiB; a length of 2.5 MiB is fed as 1, 1 and 0.5 MiB.
		byte[] buffer = new byte[1024 * 1024];

		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			inputStream.skip(offset);
			int len;
			long complete = 0;
			while (complete < length) {
				if (length - complete > buffer.length) {
					len = buffer.length;
				} else {
					len = (int) (length - complete);
				}
				len = inputStream.read(buffer, 0, len);
				// End of file ends the loop quietly, so a range beyond the file hashes only the
				// bytes present.
				if (len == -1) {
					break;
				}
				complete += len;
				updateForBytes(buffer, 0, len, codes);
			}
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new SecurityError(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new SecurityError(e.getMessage());
		} finally {
			IOUtil.closeQuietly(inputStream);
		}
	}

	public void updateForFile(File file, String... codes) throws SecurityError {
		if (!file.isFile()) {
			throw new SecurityError("Is not a file!");
		}
		// Covers the whole file, from offset 0 for its full length.
		updateForFile(file, 0, file.length(), codes);
	}
}
