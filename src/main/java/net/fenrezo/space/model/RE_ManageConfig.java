/*
 * A result carrying a space's manager configuration as a ManageConfig, stored in the field named
 * space.
 */
package net.fenrezo.space.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 获取空间管理员配置
 */

public class RE_ManageConfig extends RE_Result {

    private ManageConfig space;

    public ManageConfig getSpace() {
        return space;
    }

    public void setSpace(ManageConfig space) {
        this.space = space;
    }
}
