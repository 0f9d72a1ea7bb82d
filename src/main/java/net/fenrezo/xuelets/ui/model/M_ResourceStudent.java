/*
 * Extends M_Resource with a student name and id.
 */
package net.fenrezo.xuelets.ui.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_Resource;

public class M_ResourceStudent extends M_Resource implements Serializable {
    /**
     * serialize=false makes fastjson leave both fields out when writing JSON; reading is
     * unaffected.
     */
    @JSONField(serialize = false)
    public String studentName;
    @JSONField(serialize = false)
    public String studentId;
}
