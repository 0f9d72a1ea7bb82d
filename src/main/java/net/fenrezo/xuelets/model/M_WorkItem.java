/*
 * Groups an item id and text with a list of M_Resource objects through plain accessors. getFiles
 * returns the stored list itself, so a caller's changes to it show in this object, and it is null
 * until setFiles runs.
 */
package net.fenrezo.xuelets.model;

import net.fenrezo.commons.resourceselect.model.M_Resource;

import java.util.List;

public class M_WorkItem {
    private List<M_Resource> files;
    private String itemContext;
    private String itemId;

    public List<M_Resource> getFiles() {
        return files;
    }

    public String getItemContext() {
        return itemContext;
    }

    public String getItemId() {
        return itemId;
    }

    public void setFiles(List<M_Resource> files) {
        this.files = files;
    }

    public void setItemContext(String itemContext) {
        this.itemContext = itemContext;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
