/*
 * Serializable bean for one vote option, with five String fields behind plain getters and setters.
 * sort and supportCount are numbers kept as text, so sorting options by sort compares strings,
 * where "10" comes before "9", unless a caller parses them first.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.io.Serializable;

/**
 * 投票类型实体类
 */
public class M_VoteInfo implements Serializable {

    private String content;
    /**
     * A text flag; the class gives no fixed values for it.
     */
    private String isVoteByMyself;
    private String optionId;
    private String sort;
    private String supportCount;

    public String getContent() {
        return content;
    }

    public String getIsVoteByMyself() {
        return isVoteByMyself;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getSort() {
        return sort;
    }

    public String getSupportCount() {
        return supportCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsVoteByMyself(String isVoteByMyself) {
        this.isVoteByMyself = isVoteByMyself;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }
}
