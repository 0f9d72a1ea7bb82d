/*
 * Response holding a list of vote options as M_VoteInfo entries, the same type PostInfoBean uses.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_VoteList extends RE_Result {

    private List<M_VoteInfo> optionDTOs;



    public List<M_VoteInfo> getOptionDTOs() {
        return optionDTOs;
    }

    public void setOptionDTOs(List<M_VoteInfo> optionDTOs) {
        this.optionDTOs = optionDTOs;
    }
}
