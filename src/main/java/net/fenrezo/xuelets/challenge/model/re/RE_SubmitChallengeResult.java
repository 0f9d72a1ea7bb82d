/*
 * Reply of ChallengeApi.submitChallengeQuestion, with score kept as a string. It implements
 * Serializable, so every non-transient field's object must be serializable too, or Java
 * serialization of it fails.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.AccAwardDTO;
import net.fenrezo.xuelets.challenge.model.ChallengeQuestionInfoDTO;

public class RE_SubmitChallengeResult extends RE_Result implements Serializable {
    public List<ChallengeQuestionInfoDTO> questInfoDTOs;
    public AccAwardDTO accAwardDTO;
    public String aclId; //挑战/砍人记录ID
    public String score;

}
