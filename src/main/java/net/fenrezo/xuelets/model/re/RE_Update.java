/*
 * Holds one M_UpDetail, which is null until either setter stores a reference.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_UpDetail;

public class RE_Update extends RE_Result {
    private M_UpDetail upDetail;

    public M_UpDetail getUpDetail() {
        return this.upDetail;
    }

    /**
     * Writes the same upDetail field as setUpDetail, so either name sets what getUpDetail returns.
     */
    public void setUpDatail(M_UpDetail upDetail) {
        this.upDetail = upDetail;
    }

    public void setUpDetail(M_UpDetail upDetail) {
        this.upDetail = upDetail;
    }
}
