/*
 * Serializable data holder for a shared post with three string fields (pId, shareSchoolId,
 * content). Each field is read and written only through its getter and setter, with no checks, so
 * any of them may be null.
 */
package net.fenrezo.ensentol.model;

import java.io.Serializable;

public class M_PostShare implements Serializable {
    private String pId;
    private String shareSchoolId;
    private String content;

    public String getContent() {
        return content;
    }

    public String getPId() {
        return pId;
    }

    public String getShareSchoolId() {
        return shareSchoolId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public void setShareSchoolId(String shareSchoolId) {
        this.shareSchoolId = shareSchoolId;
    }
}
