/*
 * Holds one work item's identifier, text content and attached resource list, with getters and
 * setters that store values as given.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

public class M_WorkItem {

    /**
     * itemId : 内容ID
     * itemContext : 内容
     * files : []
     */

    private String itemId;
    private String itemContext;
    /**
     * Null until set; the setter keeps the caller's list itself, so changes to it show here.
     */
    private List<M_Resource> files;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemContext() {
        return itemContext;
    }

    public void setItemContext(String itemContext) {
        this.itemContext = itemContext;
    }

    public List<M_Resource> getFiles() {
        return files;
    }

    public void setFiles(List<M_Resource> files) {
        this.files = files;
    }

}
