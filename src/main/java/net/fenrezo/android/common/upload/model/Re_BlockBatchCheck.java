package net.fenrezo.android.common.upload.model;

import java.util.List;

import net.fenrezo.android.core.http.IExpectApiResult;

/**
 * Reply to asking which blocks of an upload the server already holds; data lists their hashes.
 */
public class Re_BlockBatchCheck implements IExpectApiResult {
    public boolean status;
    public List<String> data;

    public boolean isBlockExist(String blockHash) {
        return data != null && blockHash != null && data.contains(blockHash);
    }

    public boolean isSuccess() {
        return status;
    }
}
