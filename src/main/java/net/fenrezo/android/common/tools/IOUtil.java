/*
 * Stream and file helpers: closing without throwing, copying a stream to its end, and writing a
 * string to a file as UTF-8. writeStr closes its writer through closeQuietly in finally, on
 * success and on failure.
 */
package net.fenrezo.android.common.tools;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class IOUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any exception from close is swallowed, and a null closeable does nothing.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int len;
        // Reads 8192-byte chunks until read returns -1. For example, 20000 bytes take writes of
        // 8192, 8192 and 3616, and 20000 is returned. Neither stream is closed here.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            total += len;
        }
        out.flush();
        return total;
    }

    /**
     * Writes the text as UTF-8 into the file, creating its folder; false when that fails.
     */
    public static boolean writeStr(String filePath, String content) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is ignored. If the folder can't be made, the FileOutputStream
            // constructor throws and false is returned.
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            // FileOutputStream replaces any existing content, and null content leaves an empty
            // file.
            writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            writer.write(content == null ? "" : content);
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(writer);
        }
    }
}
