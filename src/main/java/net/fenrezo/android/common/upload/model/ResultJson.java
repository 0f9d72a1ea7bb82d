/*
 * Mutable holder for the fields of an upload response, all kept as strings and filled through
 * setters. It implements IExpectApiResult and derives success from the status field alone.
 */
package net.fenrezo.android.common.upload.model;

import net.fenrezo.android.core.http.IExpectApiResult;

public class ResultJson implements IExpectApiResult {
    private String blocks;
    private String blockstatus;
    private String error;
    private String extParam;
    private String fileKey;
    private String host;
    private String saveToken;
    private String status;

    public String getBlocks() {
        return blocks;
    }

    public String getBlockstatus() {
        return blockstatus;
    }

    public String getError() {
        return error;
    }

    public String getExtParam() {
        return extParam;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getHost() {
        return host;
    }

    public String getSaveToken() {
        return saveToken;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSuccess() {
        // Success only when status is exactly "true". Null, "TRUE", "1" or any other value counts
        // as failure, and the error field is not consulted.
        return "true".equals(status);
    }

    public void setBlocks(String blocks) {
        this.blocks = blocks;
    }

    public void setBlockstatus(String blockstatus) {
        this.blockstatus = blockstatus;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExtParam(String extParam) {
        this.extParam = extParam;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setSaveToken(String saveToken) {
        this.saveToken = saveToken;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
