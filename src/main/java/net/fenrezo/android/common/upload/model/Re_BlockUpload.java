/*
 * The server's reply for one sent block: status marks success, alongside a save token and an
 * error.
 */
package net.fenrezo.android.common.upload.model;

import net.fenrezo.android.core.http.IExpectApiResult;

/**
 * Reply to one uploaded block.
 */
public class Re_BlockUpload implements IExpectApiResult {
    public boolean status;
    public String saveToken;
    public String error;

    public boolean isSuccess() {
        return status;
    }
}
