/*
 * Serializable bean for one activity entry: two picture URLs, a target URL, a title and two int
 * flags. It holds values only and performs no checks or conversion.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

public class M_Activities implements Serializable {

    private String rootPicUrl;
    private String innerPicUrl;
    private String rootUrl;
    /**
     * An int flag rather than a boolean; callers decide which values count as video, and it
     * defaults to 0.
     */
    private int isVideo;
    /**
     * Also an int flag with a default of 0. The spelling isVaild carries into the accessors, so it
     * must match wherever the property is looked up by name.
     */
    private int isVaild;
    private String title;

    public String getInnerPicUrl() {
        return innerPicUrl;
    }

    public int getIsVaild() {
        return isVaild;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public String getRootPicUrl() {
        return rootPicUrl;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setInnerPicUrl(String innerPicUrl) {
        this.innerPicUrl = innerPicUrl;
    }

    public void setIsVaild(int isVaild) {
        this.isVaild = isVaild;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public void setRootPicUrl(String rootPicUrl) {
        this.rootPicUrl = rootPicUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
