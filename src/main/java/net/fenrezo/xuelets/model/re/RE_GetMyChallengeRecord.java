/*
 * Extends RE_Result with a list of M_Record, returned as the same instance setRecords stored, or
 * null before that call.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Record;

public class RE_GetMyChallengeRecord extends RE_Result {
    private List<M_Record> records;

    public List<M_Record> getRecords() {
        return records;
    }

    public void setRecords(List<M_Record> records) {
        this.records = records;
    }
}
