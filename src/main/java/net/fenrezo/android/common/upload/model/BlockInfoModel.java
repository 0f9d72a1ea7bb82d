package net.fenrezo.android.common.upload.model;

import java.io.Serializable;

/**
 * One block of a split file: where its bytes were written, their md5 and the block's position.
 */
public class BlockInfoModel implements Serializable {
    public String path;
    public String md5;
    public int blockIndex;

    public BlockInfoModel() {
    }

    public BlockInfoModel(String path, String md5, int blockIndex) {
        this.path = path;
        this.md5 = md5;
        this.blockIndex = blockIndex;
    }
}
