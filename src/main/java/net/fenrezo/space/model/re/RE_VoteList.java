/*
 * Carries vote options as a list of M_VoteInfo, the type PostInfoBean uses for voteInfos, behind
 * plain accessors.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_VoteInfo;

public class RE_VoteList extends RE_Result {
    private List<M_VoteInfo> optionDTOs;

    public List<M_VoteInfo> getOptionDTOs() {
        return optionDTOs;
    }

    public void setOptionDTOs(List<M_VoteInfo> optionDTOs) {
        this.optionDTOs = optionDTOs;
    }
}
