/*
 * Pairs one post (an M_PostInfo) with the posting user's head, name, id, school id and
 * description, as a plain serializable bean whose getters and setters pass values through
 * unchanged.
 */
package net.fenrezo.xuelets.model;

import java.io.Serializable;

public class M_PostInfoList implements Serializable {

	private String userHead;
	private String userName;
	private String userId;
	/**
	 * Separate from postInfo's own schoolId field; nothing in either class keeps the two equal.
	 */
	private String schoolId;
	private String userDesc;
	private M_PostInfo postInfo;

	public M_PostInfo getPostInfo() {
		return postInfo;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public String getUserHead() {
		return userHead;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setPostInfo(M_PostInfo postInfo) {
		this.postInfo = postInfo;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
