/*
 * Response listing challenge records, plus consumeIntegration as an int that is 0 when absent.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_ChallengeRecord;

public class RE_ChallengeRecord extends RE_Result {
    public List<M_ChallengeRecord> challengeList;
    public int consumeIntegration;
}
