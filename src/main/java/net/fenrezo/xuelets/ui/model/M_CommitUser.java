/*
 * Gathers what is shown for one student's handed-in answer: who handed it in, what they wrote, the
 * attached files and recording, the score, the praise state and the comments under it. Nested data
 * comes as lists of M_Resource, M_SynClassScore and M_Comment. The setters store the given list
 * reference, so a list changed after setFiles or setComments is changed here too. Every scalar is
 * a string, kept as given and not parsed.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.commons.resourceselect.model.M_Resource;

/**
 * A student's handed-in answer to a work, with its score, praise and comments.
 */
public class M_CommitUser implements Serializable {
    private String answerId;
    private String userId;
    private String userName;
    private String userIcon;
    private String className;
    private String workType;
    private String content;
    private String time;
    private List<M_Resource> files;
    private String tapeFileUrl;
    /**
     * score and scorecontext are separate strings that are neither parsed nor checked against each
     * other here, and an unscored answer leaves score null.
     */
    private String score;
    private String scorecontext;
    /**
     * praiseCount is a number held as text, so callers parse it before adding to it. praiseStatus
     * is a separate code string and is not derived from the count.
     */
    private String praiseCount;
    private String praiseStatus;
    /**
     * synClassScores holds one M_SynClassScore per game, each with that game's best score. The
     * list is null until set.
     */
    private List<M_SynClassScore> synClassScores;
    /**
     * comments is null rather than empty when never set, so callers check it before iterating.
     */
    private List<M_Comment> comments;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<M_Resource> getFiles() {
        return files;
    }

    public void setFiles(List<M_Resource> files) {
        this.files = files;
    }

    public String getTapeFileUrl() {
        return tapeFileUrl;
    }

    public void setTapeFileUrl(String tapeFileUrl) {
        this.tapeFileUrl = tapeFileUrl;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScorecontext() {
        return scorecontext;
    }

    public void setScorecontext(String scorecontext) {
        this.scorecontext = scorecontext;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getPraiseStatus() {
        return praiseStatus;
    }

    public void setPraiseStatus(String praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public List<M_SynClassScore> getSynClassScores() {
        return synClassScores;
    }

    public void setSynClassScores(List<M_SynClassScore> synClassScores) {
        this.synClassScores = synClassScores;
    }

    public List<M_Comment> getComments() {
        return comments;
    }

    public void setComments(List<M_Comment> comments) {
        this.comments = comments;
    }
}
