package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * A work in the teacher's cloud disk.
 */
public class M_Work implements Serializable {
    private String workName;

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }
}
