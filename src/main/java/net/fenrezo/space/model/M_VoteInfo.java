/*
 * Describes one vote option: its text, an optional file, sort order, support count and an own-vote
 * flag. Everything except the file is a string, behind plain accessors.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_Resource;

/**
 * 投票信息
 */

public class M_VoteInfo implements Serializable {
    private String content;
    private M_Resource file;
    private String isVoteByMyself;
    private String optionId;
    /**
     * Because this is a string, ordering by it compares text, so "10" sorts before "9" unless it
     * is parsed to a number first.
     */
    private String sort;
    /**
     * Also a string, so parse it before adding or comparing counts.
     */
    private String supportCount;

    public String getContent() {
        return content;
    }

    public M_Resource getFile() {
        return file;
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

    public void setFile(M_Resource file) {
        this.file = file;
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
