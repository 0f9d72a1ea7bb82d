/*
 * Extends RE_Result with a single M_MagicRecordInfo reference, returned as stored; it is null
 * until setRecordInfo assigns it.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_MagicRecordInfo;

public class RE_GenerateMagicRecord extends RE_Result {
    private M_MagicRecordInfo recordInfo;

    public M_MagicRecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(M_MagicRecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }
}
