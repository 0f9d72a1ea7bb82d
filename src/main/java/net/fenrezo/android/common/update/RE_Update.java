package net.fenrezo.android.common.update;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Reply to the version check. The detail comes as upDatail (also sent as upDetail) or, from some
 * servers, as wrapper.
 */
public class RE_Update extends RE_Result {
    public M_UpDetailDTO upDatail;
    public M_UpDetailDTO wrapper;

    /**
     * Writes the same field as upDatail.
     */
    public void setUpDetail(M_UpDetailDTO upDetail) {
        this.upDatail = upDetail;
    }
}
