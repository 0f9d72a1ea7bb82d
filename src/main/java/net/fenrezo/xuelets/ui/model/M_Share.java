/*
 * Holds what a share carries: a school id, a resource address, content text, an icon and a pId.
 * Each is a string set and read through plain accessors with no checks.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

public class M_Share implements Serializable {
    private String shareSchoolId;
    private String sourceLoad;  //资源地址
    private String content;
    private String icon;
    /**
     * pId keeps its lower-case p in the accessor names getpId and setpId, and callers must use
     * them as written.
     */
    private String pId;

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getShareSchoolId() {
        return shareSchoolId;
    }

    public String getSourceLoad() {
        return sourceLoad;
    }

    public String getpId() {
        return pId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setShareSchoolId(String shareSchoolId) {
        this.shareSchoolId = shareSchoolId;
    }

    public void setSourceLoad(String sourceLoad) {
        this.sourceLoad = sourceLoad;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }
}
