/*
 * A serializable bean for one app-center entry, filled through setters and read through getters
 * with no logic of its own. Its banner pictures are M_TinyImage objects, each holding only a URL.
 * The optional school details are a separate M_EliteSchoolInfo object.
 */
package net.fenrezo.xuelets.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.xuelets.magicwork.model.M_TinyImage;

/**
 * An app of the app center as a student sees it: name, title, icon, description, screenshots and
 * type ("T", "E", or "M" for a school's page with its details).
 */
public class M_StoreInfo implements Serializable {
    private String storeName;
    private String title;
    private String applyIcon;
    private String applyDesc;
    /**
     * The type is a free String that is not checked against any set of allowed values, so an
     * unexpected code is stored unchanged.
     */
    private String type;
    /**
     * Each image carries only a URL string, and loading the picture is left to whoever displays
     * it.
     */
    private List<M_TinyImage> images;
    /**
     * Nothing here links this field to the type. It can be set or left null whatever the type
     * holds.
     */
    private M_EliteSchoolInfo eliteSchoolInfo;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApplyIcon() {
        return applyIcon;
    }

    public void setApplyIcon(String applyIcon) {
        this.applyIcon = applyIcon;
    }

    public String getApplyDesc() {
        return applyDesc;
    }

    public void setApplyDesc(String applyDesc) {
        this.applyDesc = applyDesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<M_TinyImage> getImages() {
        return images;
    }

    public void setImages(List<M_TinyImage> images) {
        this.images = images;
    }

    public M_EliteSchoolInfo getEliteSchoolInfo() {
        return eliteSchoolInfo;
    }

    public void setEliteSchoolInfo(M_EliteSchoolInfo eliteSchoolInfo) {
        this.eliteSchoolInfo = eliteSchoolInfo;
    }
}
