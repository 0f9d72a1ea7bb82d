/*
 * Holds the draft of a circle post being published: text, post type, author student id, attached
 * resources, target circles, evaluation and vote settings, a theme file and activity data. Most
 * fields are private behind getters and setters that store and return the same reference, so lists
 * handed in are shared with the caller, not copied. The activity fields are public and are read
 * and written directly. Because the class is Serializable, every non-null field value must also be
 * serializable, or Java serialization throws NotSerializableException.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * 发布动态
 */
public class M_CirclePublishPost implements Serializable {
    /**
     * Changing this fixed version id makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String postType;

    //文字内容
    private String textContent;

    private String studentId;

    private List<M_Resource> resources;

    //选择的圈子信息
    private List<M_ShareCircle> space;

    //评优信息
    private String allowEvaluation;

    //投票信息
    private String voteEndTime;

    /**
     * These are the vote options for the post; their end time is kept separately as a string in
     * voteEndTime.
     */
    private List<M_CirclePublishPostVote> voteInfos;

    private M_CircleInfo currentCircleInfo;

    //主题信息
    private M_Resource themeFile;

    /**
     * Public with no accessor, unlike the private fields above, so callers set and read it
     * directly.
     */
    public M_Activity activity;

    /**
     * activity start
     */
    public String actPostId;

    public String startTime;

    public String actSchoolId;
    /**
     * activity end
     */

    public String getAllowEvaluation() {
        return allowEvaluation;
    }

    public M_CircleInfo getCurrentCircleInfo() {
        return currentCircleInfo;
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


    public String getStudentId() {
        return studentId;
    }

    public String getTextContent() {
        return textContent;
    }

    public M_Resource getThemeFile() {
        return themeFile;
    }

    public void setThemeFile(M_Resource themeFile) {
        this.themeFile = themeFile;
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

    /**
     * Stores the given value as currentCircleInfo; the parameter name differs from the field, but
     * the value is kept as passed.
     */
    public void setCurrentCircleInfo(M_CircleInfo currentUserInfo) {
        this.currentCircleInfo = currentUserInfo;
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
