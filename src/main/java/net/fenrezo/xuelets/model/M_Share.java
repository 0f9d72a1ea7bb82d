/*
 * Carries share data as five String fields with plain getters and setters, and is Serializable so
 * instances can be passed or stored in serialized form.
 */
package net.fenrezo.xuelets.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's members, and adding,
 * removing or renaming a field changes that id.
 */
public class M_Share implements Serializable{
    private String content;

    private String icon;

    private String pId;

    private String shareSchoolId;

    private String sourceLoad;

    public String getContent() {
        return this.content;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getPId() {
        return this.pId;
    }

    public String getShareSchoolId() {
        return this.shareSchoolId;
    }

    public String getSourceLoad() {
        return sourceLoad;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public void setShareSchoolId(String shareSchoolId) {
        this.shareSchoolId = shareSchoolId;
    }

    public void setSourceLoad(String sourceLoad) {
        this.sourceLoad = sourceLoad;
    }
}
