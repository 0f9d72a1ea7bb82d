/*
 * Holds a post submitted for publishing: text, type, author id, resources, vote options, share
 * data, an activity, target circles, a start time, an evaluation flag and a vote end time. Each
 * field is private behind a getter and setter that store and return the reference unchanged, with
 * no validation, so lists stay shared with the caller. As a Serializable type, its non-null field
 * values must themselves be serializable for Java serialization to succeed.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * 提交发布的动态
 */

public class M_PostInfo implements Serializable {
    /**
     * Changing this fixed version id makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String textContent;
    private String postType;
    private String studentId;//发布人ID

    private List<M_Resource> resources;
    private List<M_VoteInfo> voteInfos;//选举信息
    private M_PostShare postShare;//点赞分享
    private M_SpaceActivity activity;
    private List<M_ShareCircle> space;
    /**
     * Kept as a string, like voteEndTime, so its format is whatever the caller supplies.
     */
    private String startTime;
    private String allowEvaluation;
    private String voteEndTime;

    public M_SpaceActivity getActivity() {
        return activity;
    }

    public String getAllowEvaluation() {
        return allowEvaluation;
    }
    public M_PostShare getPostShare() {
        return postShare;
    }
    public String getPostType() {
        return postType;
    }
    public List<M_Resource> getResources() {
        return resources;
    }
    public List<M_ShareCircle> getSpace() {
        return space;
    }
    public String getStartTime() {
        return startTime;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getTextContent() {
        return textContent;
    }
    public String getVoteEndTime() {
        return voteEndTime;
    }
    public List<M_VoteInfo> getVoteInfos() {
        return voteInfos;
    }

    public void setActivity(M_SpaceActivity activity) {
        this.activity = activity;
    }

    public void setAllowEvaluation(String allowEvaluation) {
        this.allowEvaluation = allowEvaluation;
    }

    public void setPostShare(M_PostShare postShare) {
        this.postShare = postShare;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public void setSpace(List<M_ShareCircle> space) {
        this.space = space;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
    public void setVoteEndTime(String voteEndTime) {
        this.voteEndTime = voteEndTime;
    }
    public void setVoteInfos(List<M_VoteInfo> voteInfos) {
        this.voteInfos = voteInfos;
    }
}
