package net.fenrezo.commons.upload.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

/**
 * Splits a file into blocks of step bytes for the block upload.
 */
public class BlockUploadHelper {
    public static final long step = 4 * 1024 * 1024;

    /**
     * Block index of the file (the last one may be shorter) as a file in the temp folder, or null
     * when it can't be read.
     */
    public static File getBlock(File file, long index) {
        long start = index * step;
        int size = (int) Math.min(step, file.length() - start);
        if (size <= 0) {
            return null;
        }
        File block = new File(XLFileManager.getRootDir(XLDataType.Temp), file.getName() + "." + index + ".block");
        block.getParentFile().mkdirs();
        byte[] data = new byte[size];
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); FileOutputStream out = new FileOutputStream(block)) {
            in.seek(start);
            in.readFully(data);
            out.write(data);
            return block;
        } catch (IOException e) {
            return null;
        }
    }
}
