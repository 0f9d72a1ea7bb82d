/*
 * Cuts a file into 10 MiB blocks and reports a BlockInfoModel for each block through
 * IProgressCallBack. Callers run bindData, then setCallBack, then one of the two start methods.
 * startDiskSplit copies each block into a .part file on a four-thread pool and hashes it, sharing
 * one read channel and the synchronized result list. startMemorySplit hashes mapped regions one
 * after another on XLExecutor.DEFAULT and writes no files. getBytes reads a single block on
 * demand, and stop closes the shared channel and shuts down the pool.
 */
package net.fenrezo.android.common.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class FileSplitHelper {

    private List<BlockInfoModel> mResultArray;
    private int mBlockCount;
    private File mSourceFile;
    private String mDestDir;
    private String mFileName;

    private IProgressCallBack mCallBack;
    private FileInputStream mFileInputStream;
    private FileChannel mFileChannel;

    private ExecutorService mExecutorService;

    /**
     * Nothing in this class assigns it again, so block i always starts at byte i * 10,485,760.
     */
    private int mBlockSize = MIN_BLOCK_SIZE;

    public static final int MIN_BLOCK_SIZE = 10 * 1024 * 1024;

    public FileSplitHelper() {
        mDestDir = getSplitTempDir();
        // Placeholder until bindData recomputes the count from the file length.
        mBlockCount = 10;
    }

    public static void clearSplitTempDir() {
        XLFileManager.cleanDir(getSplitTempDir());
    }

    // 获取 block 的数目
    public static int getBlockCount(long fileSize, int blockSize) {
        return MathUtils.getGreedyDivision(fileSize, blockSize);
    }

    private static String getSplitTempDir() {
        return XLFileManager.getDir(XLDataType.Temp, "tempUploadSplitDir/");
    }

    public void bindData(File sourceFile) {
        // The count uses the same block size as the offsets in splitFile and getBytes, so the
        // loops and the offset math agree.
        mBlockCount = getBlockCount(sourceFile.length(), MIN_BLOCK_SIZE);

        mSourceFile = sourceFile;
        mResultArray = new ArrayList<>(mBlockCount);
        mFileName = mSourceFile.getName();
    }

    public int getBlockSize() {
        return mBlockSize;
    }

    /*
    根据blockIndex 获取 byte[]
     */
    public byte[] getBytes(int blockIndex) {
        FileChannel fileChannel = null;
        try {
            fileChannel = new RandomAccessFile(mSourceFile, "r").getChannel();
            // For a 26,214,400-byte file, block 2 starts at 20,971,520, so 5,242,880 bytes remain
            // and the last block is shorter than the block size.
            long needLoadSize = Math.min(mSourceFile.length() - (long) blockIndex * mBlockSize, mBlockSize);
            MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, (long) blockIndex * mBlockSize, needLoadSize).load();
            byte[] blockArray = new byte[(int) needLoadSize];
            mappedByteBuffer.get(blockArray, 0, mappedByteBuffer.remaining());
            fileChannel.close();
            return blockArray;
        } catch (Exception e) {
            e.printStackTrace();
            IOUtil.closeQuietly(fileChannel);
        }
        // An index past the end gives a negative size, which map rejects with an exception, so the
        // method returns null.
        return null;
    }

    public void setCallBack(IProgressCallBack callBack) {
        mCallBack = callBack;
    }

    // 根据index 分割文件
    public File splitFile(int index) {
        // For index 3 of "clip.mp4" the part file is "clip.mp4_3.part" in the temp split
        // directory.
        File partFile = new File(String.format("%s/%s_%d.part", mDestDir, mFileName, index));
        long needLoadSize = Math.min(mSourceFile.length() - (long) index * mBlockSize, mBlockSize);
        MappedByteBuffer mappedByteBuffer = null;
        FileChannel fileChannel = null;
        RandomAccessFile out = null;
        try {
            // Reads through the shared mFileChannel that startDiskSplit opens, so this runs only
            // after that method starts. Mapping does not move the channel position, so pool
            // threads can map different regions at the same time.
            mappedByteBuffer = mFileChannel.map(FileChannel.MapMode.READ_ONLY, (long) index * mBlockSize, needLoadSize);
            if (!partFile.exists()) {
                partFile.createNewFile();
            }
            out = new RandomAccessFile(partFile, "rw");
            fileChannel = out.getChannel();
            // The read-write mapping grows the part file to needLoadSize, and put copies the whole
            // source region into it.
            fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, needLoadSize).put(mappedByteBuffer);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The part file is returned only when the copy succeeded; otherwise null is returned.
        return partFile;
    }

    //方式一 ------------------- 将文件在磁盘上分割成分段文件
    public void startDiskSplit() {
        // Shutting down the old pool stops new work from being submitted to it before a new pool
        // replaces it.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        final ExecutorService executorService = Executors.newFixedThreadPool(4);
        mExecutorService = executorService;
        mResultArray.clear();
        // Clears part files left by earlier runs, so the directory holds only this run's blocks.
        XLFileManager.cleanDir(mDestDir);

        IOUtil.closeQuietly(mFileInputStream);
        IOUtil.closeQuietly(mFileChannel);
        try {
            mFileInputStream = new FileInputStream(mSourceFile);
            mFileChannel = mFileInputStream.getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            executorService.shutdown();
            mCallBack.onError();
            return;
        }

        // Blocks finish in any order, so the result list is ordered by completion, and each entry
        // carries its block index.
        for (int index = 0; index < mBlockCount; index++) {
            final int blockIndex = index;
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    File file = splitFile(blockIndex);
                    if (file == null) {
                        // Only the first failing block reports the error, and nothing is
                        // reported after stop.
                        synchronized (mResultArray) {
                            // The pool is already shut down after an earlier failure, after stop
                            // or after success, so only the first failure reports onError.
                            if (executorService.isShutdown()) {
                                return;
                            }
                            executorService.shutdownNow();
                        }
                        mCallBack.onError();
                        return;
                    }
                    String md5String = MD5Util.md5(file);
                    boolean done;
                    synchronized (mResultArray) {
                        mResultArray.add(new BlockInfoModel(file.getPath(), md5String, blockIndex));
                        // The size check happens inside the lock, so exactly one task sees the
                        // count reached and reports success.
                        done = mResultArray.size() == mBlockCount;
                    }

                    if (done) {
                        // done
                        IOUtil.closeQuietly(mFileInputStream);
                        IOUtil.closeQuietly(mFileChannel);
                        executorService.shutdown();
                        mCallBack.onSuccess(mResultArray);
                    }
                }
            });
        }

    }

    //方式二 ------------------- 将文件切片在内存中切割
    public void startMemorySplit() {
        // Runs on its own executor and file handle, so stop does not affect this mode.
        mResultArray.clear();
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile randomAccessFile = null;
                try {
                    MappedByteBuffer mappedByteBuffer;
                    randomAccessFile = new RandomAccessFile(mSourceFile, "r");
                    FileChannel fileChannel = randomAccessFile.getChannel();
                    for (int i = 0; i < mBlockCount; i++) {
                        long needLoadSize = Math.min(mSourceFile.length() - (long) i * mBlockSize, mBlockSize);
                        mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, (long) i * mBlockSize, needLoadSize).load();
                        String md5String = MD5Util.md5(mappedByteBuffer);
                        // Each entry gets an empty path, because the blocks stay in memory and no
                        // part file exists.
                        mResultArray.add(new BlockInfoModel("", md5String, i));
                    }
                    fileChannel.close();
                    // Success is reported only if every block maps. Any exception is printed and
                    // reported through onError.
                    mCallBack.onSuccess(mResultArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    IOUtil.closeQuietly(randomAccessFile);
                    mCallBack.onError();
                }
            }
        });
    }

    public int getBlockCount() {
        return mBlockCount;
    }

    public void stop() {
        // Closing the channel makes later map calls in running tasks throw, so splitFile returns
        // null; the pool is already shut down, so those tasks exit without calling onError.
        IOUtil.closeQuietly(mFileInputStream);
        IOUtil.closeQuietly(mFileChannel);
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
    }

    /**
     * Both callbacks run on worker threads, not on the main thread.
     */
    public interface IProgressCallBack {
        void onSuccess(List<BlockInfoModel> result);

        void onError();
    }
}
