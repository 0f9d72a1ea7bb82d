/*
 * Holds a circle post's data: the student id, the target circles, the text, the post type and the
 * evaluation flag as strings, plus a vote end time and vote items. Every field is set through a
 * setter or a public field and read back unchanged, and nothing here checks that the fields agree
 * with each other.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.space.model.M_CirclePublishPostVote;

import java.io.Serializable;
import java.util.List;

public class M_CirclePublishPost implements Serializable {
    /**
     * A fixed serialVersionUID lets Java read back objects written before compatible member
     * changes; without it the id is derived from the class shape, and any such change makes
     * reading fail.
     */
    private static final long serialVersionUID = 1L;
    private String studentId;
    private List<M_CircleInfo> circleInfos;
    private String textContent;
    private String allowEvaluation;
    private String postType;
    private String voteEndTime;//投票结束时间
    private List<M_CirclePublishPostVote> voteInfos;//投票项
    /**
     * Held apart from circleInfos: setting either one leaves the other as it was.
     */
    private M_CircleInfo currentCircleInfo;

    public String actPostId;
    public String actSchoolId;
    public String startTime;
    /**
     * Serializing a post with a non-null activity needs M_Activity to be Serializable, or
     * writeObject throws NotSerializableException; the same holds for the elements of voteInfos.
     */
    public M_Activity activity;


    public String getAllowEvaluation() {
        return allowEvaluation;
    }

    public List<M_CircleInfo> getCircleInfos() {
        return circleInfos;
    }

    public M_CircleInfo getCurrentCircleInfo() {
        return currentCircleInfo;
    }

    public String getPostType() {
        return postType;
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

    public List<M_CirclePublishPostVote> getVoteInfos() {
        return voteInfos;
    }


    public void setAllowEvaluation(String allowEvaluation) {
        this.allowEvaluation = allowEvaluation;
    }

    public void setCircleInfos(List<M_CircleInfo> circleInfos) {
        this.circleInfos = circleInfos;
    }

    public void setCurrentCircleInfo(M_CircleInfo currentCircleInfo) {
        this.currentCircleInfo = currentCircleInfo;
    }

    public void setPostType(String postType) {
        this.postType = postType;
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

    public void setVoteInfos(List<M_CirclePublishPostVote> voteInfos) {
        this.voteInfos = voteInfos;
    }
}
