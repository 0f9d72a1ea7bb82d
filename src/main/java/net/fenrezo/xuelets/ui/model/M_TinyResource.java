/*
 * Holds one file of a work request as plain strings: its url, a smallUrl, its extension and, for
 * recordings, its length.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * A file of a work request (picture or recording); totalTime is the length of a recording.
 */
public class M_TinyResource implements Serializable {
    private String url;
    private String smallUrl;
    private String fileExtension;
    /**
     * totalTime is text, not a number, and stays null unless set, as it does for a picture.
     */
    private String totalTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
