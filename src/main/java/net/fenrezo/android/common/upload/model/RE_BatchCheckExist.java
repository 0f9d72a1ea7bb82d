package net.fenrezo.android.common.upload.model;

import java.util.List;

import net.fenrezo.android.core.http.IExpectApiResult;

/**
 * Reply to asking which files (by md5 key) the server already holds; data lists those it has.
 */
public class RE_BatchCheckExist implements IExpectApiResult {
    public boolean status;
    public List<String> data;

    public boolean checkExist(String fileKey) {
        return data != null && fileKey != null && data.contains(fileKey);
    }

    public boolean isSuccess() {
        return status;
    }
}
