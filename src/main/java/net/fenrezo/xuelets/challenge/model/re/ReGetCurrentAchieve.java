/*
 * Reply of ChallengeApi.getCurrentAchieve; its one field, achieveDTO, holds a list of
 * ChallengeServerAchieve, and the getter returns that same list object.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.ChallengeServerAchieve;

public class ReGetCurrentAchieve extends RE_Result {

    private List<ChallengeServerAchieve> achieveDTO;

    public List<ChallengeServerAchieve> getAchieveDTO() {
        return achieveDTO;
    }

    public void setAchieveDTO(List<ChallengeServerAchieve> achieveDTO) {
        this.achieveDTO = achieveDTO;
    }
}
