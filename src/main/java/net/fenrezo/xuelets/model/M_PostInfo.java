/*
 * Holds one post as a serializable bean with no logic of its own: text, creation time, file suffix
 * and type, attached resources, share targets, praise and vote state, and comments. Every value is
 * kept as a String, including counts and yes/no flags such as isPraise or isVoteOver, so any
 * reader that needs a number or boolean must parse it and handle null itself. Each getter hands
 * back the stored reference and each setter stores the argument as given, with no copying or
 * checks.
 */
package net.fenrezo.xuelets.model;

import net.fenrezo.xuelets.ui.model.M_CircleInfo;

import net.fenrezo.xuelets.ui.model.circle.M_VoteInfo;

import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;

import net.fenrezo.commons.resourceselect.model.M_Resource;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.ensentol.model.M_PostShare;

public class M_PostInfo implements Serializable {

	/**
	 * Declared explicitly so the id does not change when the class is recompiled or members are
	 * added; Java serialization rejects a stream whose id differs from this one.
	 */
	private static final long serialVersionUID = 1L;
	private String allowEvaluation; // 是否允答评论
	/**
	 * Java serialization of this object succeeds only if the list instances and every element in
	 * them are serializable at runtime, because the List type itself does not guarantee that.
	 */
	private List<M_CircleInfo> circleInfos;//精品分享
	private String createTime;
	private M_CircleInfo currentCircleInfo;//精品分享
	private List<M_Evaluation> evaluation;//评论列表
	private String fileSuffix; // The suffix of file
	private String fileType;
	private String isDelete;
	private String isMyself;
	private String isPraise;
	private String isVoted;
	private String isVoteOver;
	private String postId;
	private M_PostShare postShare;
	private String postType;
	/**
	 * The count is kept as text, so parse it before doing arithmetic; Integer.parseInt throws
	 * NumberFormatException on null or non-numeric values.
	 */
	private String praiseCount;
	private String range;
	private String rangeId;
	private List<M_Resource> resources;
	private String schoolId;
	/**
	 * Kept apart from postShare; nothing in this class links or syncs the two share objects.
	 */
	private M_Share share;
	private List<String> shareCircle;//精品分享
	private String textContent;
	private String userPraiseDesc;//点赞列表
	private String voteEndTime;
	private List<M_VoteInfo> voteInfos;
	/**
	 * Stored as received text, like praiseCount; nothing here checks that it is numeric.
	 */
	private String voterTurnout;

	public String getAllowEvaluation() {
		return allowEvaluation;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing items through it changes this
	 * post's data.
	 */
	public List<M_CircleInfo> getCircleInfos() {
		return circleInfos;
	}

	public String getCreateTime() {
		return createTime;
	}

	public M_CircleInfo getCurrentCircleInfo() {
		return currentCircleInfo;
	}

	public List<M_Evaluation> getEvaluation() {
		return evaluation;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public String getFileType() {
		return fileType;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public String getIsMyself() {
		return isMyself;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public String getIsVoteOver() {
		return isVoteOver;
	}

	public String getIsVoted() {
		return isVoted;
	}

	public String getPostId() {
		return postId;
	}

	public M_PostShare getPostShare() {
		return postShare;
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

	public List<M_Resource> getResources() {
		return resources;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public M_Share getShare() {
		return share;
	}

	public List<String> getShareCircle() {
		return shareCircle;
	}

	public String getTextContent() {
		return textContent;
	}

	public String getUserPraiseDesc() {
		return userPraiseDesc;
	}

	public String getVoteEndTime() {
		return voteEndTime;
	}

	public List<M_VoteInfo> getVoteInfos() {
		return voteInfos;
	}

	public String getVoterTurnout() {
		return voterTurnout;
	}

	public void setAllowEvaluation(String allowEvaluation) {
		this.allowEvaluation = allowEvaluation;
	}

	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list show up
	 * here; null is accepted.
	 */
	public void setCircleInfos(List<M_CircleInfo> circleInfos) {
		this.circleInfos = circleInfos;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCurrentCircleInfo(M_CircleInfo currentCircleInfo) {
		this.currentCircleInfo = currentCircleInfo;
	}

	public void setEvaluation(List<M_Evaluation> evaluation) {
		this.evaluation = evaluation;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public void setIsMyself(String isMyself) {
		this.isMyself = isMyself;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public void setIsVoteOver(String isVoteOver) {
		this.isVoteOver = isVoteOver;
	}

	public void setIsVoted(String isVoted) {
		this.isVoted = isVoted;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setPostShare(M_PostShare postShare) {
		this.postShare = postShare;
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

	public void setResources(List<M_Resource> resources) {
		this.resources = resources;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setShare(M_Share share) {
		this.share = share;
	}

	public void setShareCircle(List<String> shareCircle) {
		this.shareCircle = shareCircle;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public void setUserPraiseDesc(String userPraiseDesc) {
		this.userPraiseDesc = userPraiseDesc;
	}

	public void setVoteEndTime(String voteEndTime) {
		this.voteEndTime = voteEndTime;
	}

	public void setVoteInfos(List<M_VoteInfo> voteInfos) {
		this.voteInfos = voteInfos;
	}

	public void setVoterTurnout(String voterTurnout) {
		this.voterTurnout = voterTurnout;
	}

}
