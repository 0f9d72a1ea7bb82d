package net.fenrezo.android.common.upload.model;

import net.fenrezo.android.core.http.IExpectApiResult;

/**
 * Reply to opening a block upload: the host the blocks go to and the token that ties them
 * together.
 */
public class Re_BlockInit implements IExpectApiResult {
    public boolean status;
    public String host;
    public String savetoken;

    public boolean isSuccess() {
        return status;
    }
}
