package net.fenrezo.android.common.compress.info;

/**
 * The source of one compression and what it becomes: output path, frame size (rotation applied
 * by the player) and bit rate.
 */
public class VideoInfo {
    private final String mSourcePath;
    private final String mOutPath;
    private Size mOutSize;
    private int mBitRate;
    private int mRotation;

    public VideoInfo(String sourcePath, String outPath) {
        mSourcePath = sourcePath;
        mOutPath = outPath;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public String getOutPath() {
        return mOutPath;
    }

    public Size getOutSize() {
        return mOutSize;
    }

    public int getBitRate() {
        return mBitRate;
    }

    public int getRotation() {
        return mRotation;
    }

    public void set(Size outSize, int bitRate, int rotation) {
        mOutSize = outSize;
        mBitRate = bitRate;
        mRotation = rotation;
    }
}
