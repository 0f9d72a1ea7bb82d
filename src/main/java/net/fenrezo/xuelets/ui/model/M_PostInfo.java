/*
 * Serializable model of one post, used as a plain data holder. Flags, counts and times are kept as
 * strings, while comments, vote options, circles, resources and share data are held as lists or
 * nested objects. Each setter stores the given reference and each getter returns it, with no
 * copying, parsing or defaults, so every field is null until set. Serialization writes the whole
 * object graph, so every nested object placed here must itself be serializable.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.ensentol.model.M_PostShare;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.ui.model.circle.M_VoteInfo;

public class M_PostInfo implements Serializable {
    /**
     * The fixed version id keeps earlier serialized forms readable after compatible changes to the
     * class. Change it only when old data must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * actPostId and actSchoolId are public fields without accessors, so callers read and write
     * them directly.
     */
    public String actPostId;
    public String actSchoolId;

    /**
     * The flag fields below hold their codes as strings, so callers test them with string
     * comparison, for example "1".equals(getAllowEvaluation()). A null value matches no code.
     */
    private String allowEvaluation;//是否允许评论 1：允许； 0：不允许
    private String createTime;//创建时间
    private String fileSuffix;//图片后缀 jpg
    private String fileType;//1:视频；0图片
    private String isMyself;//是否是自己上传的
    private String isPraise;//是否赞过
    private String isVoteOver;// 0是没有 1已过期
    private String isVoted; //是否已经投票
    private String isDelete;//0正常的贴 1 过期
    private String postId;//贴id
    private String postType;//贴类型
    /**
     * The count is kept as text, so callers must parse it and handle null or non-numeric values.
     */
    private String praiseCount;
    private String range;
    /**
     * range and rangeId are stored separately, and nothing here keeps the two consistent.
     */
    private String rangeId;
    private String schoolId;
    private String studentId;
    private String textContent;
    private String userPraiseDesc;
    /**
     * The vote fields (voteEndTime, voteInfos, isVoted, isVoteOver and voterTurnout) are set one
     * by one, and no check ties them together.
     */
    private String voteEndTime;


    /**
     * Two share holders exist side by side: postShare of type M_PostShare and share of type
     * M_Share. They are independent fields, so setting one leaves the other unchanged.
     */
    private M_PostShare postShare;

    /**
     * Lists are stored as given, so a caller that modifies a returned list changes this post's
     * data.
     */
    private List<M_Evaluation> evaluation;
    private List<M_VoteInfo> voteInfos;

    private String voterTurnout; //投票人数
    private List<M_CircleInfo> circleInfos;//圈子记录 随社区推荐接口获取时使用
    private M_CircleInfo currentCircleInfo;//当前圈子 通过接口获取时使用
    private List<M_Resource> resources;//资源列表
    private M_Share share;//分享
    /**
     * Holds plain strings for the target circles, unlike circleInfos, which holds M_CircleInfo
     * objects.
     */
    private List<String> shareCircle;//分享到的圈子

    //==============setter&getter==============


    public String getAllowEvaluation() {
        return allowEvaluation;
    }


    public List<M_CircleInfo> getCircleInfos() {
        return circleInfos;
    }

    public String getCreateTime() {
        return createTime;
    }

    public M_CircleInfo getCurrentCircleInfo() {
        return currentCircleInfo;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public String getFileType() {
        return fileType;
    }

    public String getIsMyself() {
        return isMyself;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostType() {
        return postType;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getRange() {
        return range;
    }

    public String getRangeId() {
        return rangeId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getUserPraiseDesc() {
        return userPraiseDesc;
    }


    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public void setAllowEvaluation(String allowEvaluation) {
        this.allowEvaluation = allowEvaluation;
    }


    public void setCircleInfos(List<M_CircleInfo> circleInfos) {
        this.circleInfos = circleInfos;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrentCircleInfo(M_CircleInfo currentCircleInfo) {
        this.currentCircleInfo = currentCircleInfo;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setIsMyself(String isMyself) {
        this.isMyself = isMyself;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setRangeId(String rangeId) {
        this.rangeId = rangeId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setUserPraiseDesc(String userPraiseDesc) {
        this.userPraiseDesc = userPraiseDesc;
    }


    public List<M_Resource> getResources() {
        return resources;
    }

    public M_Share getShare() {
        return share;
    }

    public void setShare(M_Share share) {
        this.share = share;
    }

    public M_PostShare getPostShare() {
        return postShare;
    }

    public void setPostShare(M_PostShare postShare) {
        this.postShare = postShare;
    }

    public List<String> getShareCircle() {
        return shareCircle;
    }

    public void setShareCircle(List<String> shareCircle) {
        this.shareCircle = shareCircle;
    }

    public String getVoterTurnout() {
        return voterTurnout;
    }

    public void setVoterTurnout(String voterTurnout) {
        this.voterTurnout = voterTurnout;
    }

    public List<M_Evaluation> getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(List<M_Evaluation> evaluation) {
        this.evaluation = evaluation;
    }

    public String getVoteEndTime() {
        return voteEndTime;
    }

    public void setVoteEndTime(String voteEndTime) {
        this.voteEndTime = voteEndTime;
    }

    public List<M_VoteInfo> getVoteInfos() {
        return voteInfos;
    }

    public void setVoteInfos(List<M_VoteInfo> voteInfos) {
        this.voteInfos = voteInfos;
    }

    public String getIsVoted() {
        return isVoted;
    }

    public void setIsVoted(String isVoted) {
        this.isVoted = isVoted;
    }

    public String getIsVoteOver() {
        return isVoteOver;
    }

    public void setIsVoteOver(String isVoteOver) {
        this.isVoteOver = isVoteOver;
    }

}
