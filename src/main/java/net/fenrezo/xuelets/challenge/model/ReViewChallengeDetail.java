/*
 * Server reply for reviewing a challenge: its id, unit id and the list of question records.
 */
package net.fenrezo.xuelets.challenge.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReViewChallengeDetail extends RE_Result {
    public String challengeId;
    public String unitId;
    public List<ChallengeQuestionInfoDTO> questInfoDTOs;
}
