/*
 * Response carrying a single attention status string, the same kind of value SpaceJoinEvent holds
 * alongside a space id.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Attention extends RE_Result {

    private String attentionStatus;

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }
}
