package net.fenrezo.android.common.upload.model;

import net.fenrezo.android.core.http.IExpectApiResult;

/**
 * Reply to joining the uploaded blocks into the file: its key once stored.
 */
public class Re_BlockComplete implements IExpectApiResult {
    public boolean status;
    public String fileKey;
    public String url;
    public String error;

    public boolean isSuccess() {
        return status;
    }
}
