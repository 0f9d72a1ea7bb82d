package net.fenrezo.android.common.upload.model;

import net.fenrezo.android.core.http.IExpectApiResult;

/**
 * The file server's reply to a whole-file upload: status tells success, fileKey names the stored
 * file.
 */
public class Re_FileUpload implements IExpectApiResult {
    public boolean status;
    public String fileKey;
    public String url;
    public String host;
    public String error;

    public boolean isSuccess() {
        return status;
    }
}
