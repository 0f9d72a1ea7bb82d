/*
 * Challenge outcome: attacker and defender info, an award object, consumed points and rank
 * strings; being Serializable, its nested objects must be serializable too.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.AccAwardDTO;
import net.fenrezo.xuelets.ui.model.ChallengerInfo;

public class RE_ChallengeResult extends RE_Result implements Serializable {
    public ChallengerInfo attack;
    public ChallengerInfo defend;
    public AccAwardDTO accAwardDTO;
    public int consumeIntegration;
    public String globalRank;
    public String rankUp;
}
