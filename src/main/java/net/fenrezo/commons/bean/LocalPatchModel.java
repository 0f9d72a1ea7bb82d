/*
 * Database entity for the xUtils ORM that records, for each patch id, whether applying that patch
 * succeeded. The table is keyed on patchId, and its creation hook adds a unique index on that
 * column, so there is one row per patch.
 */
package net.fenrezo.commons.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "localPatchList", onCreated = "CREATE UNIQUE INDEX index_name ON localPatchList(patchId)")
public class LocalPatchModel {

    @Column(name = "patchId", isId = true)
    private String patchId;

    @Column(name = "isSuccess")
    private boolean isSuccess;

    public String getPatchId() {
        return patchId;
    }

    public void setPatchId(String patchId) {
        this.patchId = patchId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
