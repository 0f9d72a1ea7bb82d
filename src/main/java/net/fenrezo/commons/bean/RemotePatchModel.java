/*
 * Plain holder that pairs a patch id with the URL it is fetched from, filled through its setters
 * and read through its getters.
 */
package net.fenrezo.commons.bean;

public class RemotePatchModel {
    private String patchId;
    private String url;

    public String getPatchId() {
        return patchId;
    }

    public String getUrl() {
        return url;
    }

    public void setPatchId(String patchId) {
        this.patchId = patchId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
