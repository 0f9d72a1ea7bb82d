/*
 * Carries the values of a share: title, content, icon, type, redirect type, source, a pId and a
 * school id. It has no fastjson annotation, so values are written through its setters.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * The likes, comments and shares of a post, and whether the user liked or collected it.
 */
public class M_PostShare implements Serializable {
    private String icon;

    public String getIcon() {
        return icon;
    }
    /**
     * redirectType and type are both kept as text and stored exactly as given, with no check on
     * their values.
     */
    private String redirectType;

    public String getRedirectType() {
        return redirectType;
    }
    private String sourceLoad;

    public String getSourceLoad() {
        return sourceLoad;
    }
    private String title;

    public String getTitle() {
        return title;
    }
    private String type;

    public String getType() {
        return type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRedirectType(String redirectType) {
        this.redirectType = redirectType;
    }

    public void setSourceLoad(String sourceLoad) {
        this.sourceLoad = sourceLoad;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
    private String content;

    public String getContent() {
        return content;
    }
    /**
     * pId is exposed as getPId and setPId, and bean-style tools derive the property name from
     * these accessor names, so keep them in step if the field is renamed.
     */
    private String pId;

    public String getPId() {
        return pId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }
    /**
     * shareSchoolId is written through its setter and has no getter in this class.
     */
    private String shareSchoolId;

    public void setShareSchoolId(String shareSchoolId) {
        this.shareSchoolId = shareSchoolId;
    }
}
