/*
 * Holds a challenge outcome ready for display: both sides' ChallengerInfo, rank change, award
 * data, result code and a few totals.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.AccAwardDTO;
import net.fenrezo.xuelets.ui.model.ChallengerInfo;

public class RE_ChallengeResult extends RE_Result implements Serializable {

    public static final int RESULT_FAIL = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_SAME = 2;

    public String rankUp;
    public ChallengerInfo attack;
    public ChallengerInfo defend;
    public AccAwardDTO accAwardDTO;
    /**
     * Starts at -1, outside the three RESULT_ codes (0, 1, 2), so an unset result matches none of
     * them.
     */
    public int result = -1;
    public String aclId;
    public int consumeIntegration;
    public String globalRank;

}
