/*
 * Holds the detail of one circle post: the response wraps a PostDetailBean, which pairs the
 * poster's identity and profile strings with a PostInfoBean carrying the post body, counters,
 * flags, comments, attached resources, sharing data, an optional activity and vote data. Every
 * accessor only reads or writes its field, with no validation, copying or defaults, so anything
 * never set stays null, false or unchanged. Most values, counts and yes/no flags included, are
 * strings, so callers parse or compare them themselves. The nested beans are static and
 * Serializable, and RE_PostDetailList reuses PostDetailBean as its list element.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.model.M_Share;

public class RE_PostDetail extends RE_Result {
    /**
     * Null until set; getPostDetail hands it back as is, so callers need a null check before
     * reading into the nested bean.
     */
    private PostDetailBean postDetail;

    public PostDetailBean getPostDetail() {
        return postDetail;
    }

    public void setPostDetail(PostDetailBean postDetail) {
        this.postDetail = postDetail;
    }

    /**
     * Also the element type of RE_PostDetailList, so a change here alters both responses; static,
     * so it carries no reference to an enclosing RE_PostDetail when serialized.
     */
    public static class PostDetailBean implements Serializable {

        /**
         * The post itself, while the string fields below describe the user it belongs to.
         */
        private PostInfoBean postInfo;
        /**
         * Identity, user and school ids are plain strings; nothing here checks their format or
         * that they agree with each other.
         */
        private String identityId;
        private String userId;
        private String schoolId;
        private String userName;
        private String userDesc;
        private String userHead;


        public String getIdentityId() {
            return identityId;
        }

        public PostInfoBean getPostInfo() {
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

        public void setIdentityId(String identityId) {
            this.identityId = identityId;
        }

        public void setPostInfo(PostInfoBean postInfo) {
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

        /**
         * Serializing a populated instance with Java serialization also serializes M_Share,
         * M_Evaluation, M_Resource, IconBean, M_ActivityBean and M_VoteInfo values it holds, so
         * those must be serializable as well or writing fails with NotSerializableException.
         */
        public static class PostInfoBean implements Serializable {
            private String createTime;
            private String allowEvaluation;
            private String startTime;
            /**
             * Primitive, so it reads false when never set and cannot express an unknown state,
             * unlike the string flags such as isDelete and isPraise.
             */
            private boolean isTop;
            private String voterTurnout;
            private String postType;
            private String schoolId;
            private M_Share share;
            private String isDelete;
            private String endTimeDescription;
            /**
             * Counts here, shareCount, evaCount and voterTurnout are strings; Integer.parseInt on
             * them throws for null or non-numeric text, so parsing needs a guard.
             */
            private String praiseCount;

            /**
             * evaUsers and evaCount are stored separately from this list, and nothing in this
             * class keeps the three consistent.
             */
            private List<M_Evaluation> evaluation;
            private String range;
            private String rangeId;
            private String isMyself;
            private String postId;
            private String textContent;
            private String shareCount;
            private String evaCount;

            private List<M_Resource> resources;
            private String isPraise;
            /**
             * Plain strings, unlike the typed lists around it.
             */
            private List<String> shareCircle;

            private List<IconBean> evaUsers;
            private M_ActivityBean activity;

            /**
             * Boolean with setter setEvaByLoginUser and getter isEvaByLoginUser, so JavaBeans
             * introspection sees a property named evaByLoginUser rather than isEvaByLoginUser.
             */
            private boolean isEvaByLoginUser;

            //投票字段
            private List<M_VoteInfo> voteInfos;
            /**
             * Primitive boolean, whereas isVoteOver and isVoted beside it are strings, so the
             * three vote flags must be read in different ways.
             */
            private boolean isVoteByLoginUser;
            private String isVoteOver;
            private String isVoted;

            public M_ActivityBean getActivity() {
                return activity;
            }

            public String getAllowEvaluation() {
                return allowEvaluation;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getEndTimeDescription() {
                return endTimeDescription;
            }

            public String getEvaCount() {
                return evaCount;
            }

            /**
             * List getters return the stored list itself, not a copy, so edits made through the
             * result change this bean.
             */
            public List<IconBean> getEvaUsers() {
                return evaUsers;
            }

            public List<M_Evaluation> getEvaluation() {
                return evaluation;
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

            /**
             * Reads the same field as isTop further down; JavaBeans introspection treats getIsTop
             * and setIsTop as a property named isTop.
             */
            public boolean getIsTop() {
                return isTop;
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

            public String getShareCount() {
                return shareCount;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getTextContent() {
                return textContent;
            }

            public List<M_VoteInfo> getVoteInfos() {
                return voteInfos;
            }

            public String getVoterTurnout() {
                return voterTurnout;
            }

            public boolean isEvaByLoginUser() {
                return isEvaByLoginUser;
            }

            /**
             * With setTop this forms a bean property named top, backed by the same field as
             * getIsTop, so both names always report the same value.
             */
            public boolean isTop() {
                return isTop;
            }

            public boolean isVoteByLoginUser() {
                return isVoteByLoginUser;
            }

            public void setActivity(M_ActivityBean activity) {
                this.activity = activity;
            }

            public void setAllowEvaluation(String allowEvaluation) {
                this.allowEvaluation = allowEvaluation;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setEndTimeDescription(String endTimeDescription) {
                this.endTimeDescription = endTimeDescription;
            }

            /**
             * Writes the field the getter isEvaByLoginUser reads; no other method touches it.
             */
            public void setEvaByLoginUser(boolean evaByLoginUser) {
                isEvaByLoginUser = evaByLoginUser;
            }

            public void setEvaCount(String evaCount) {
                this.evaCount = evaCount;
            }

            public void setEvaUsers(List<IconBean> evaUsers) {
                this.evaUsers = evaUsers;
            }

            public void setEvaluation(List<M_Evaluation> evaluation) {
                this.evaluation = evaluation;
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

            /**
             * setIsTop and setTop both write isTop, so the last one called wins.
             */
            public void setIsTop(boolean isTop) {
                this.isTop = isTop;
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

            public void setShareCount(String shareCount) {
                this.shareCount = shareCount;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setTextContent(String textContent) {
                this.textContent = textContent;
            }

            public void setTop(boolean top) {
                isTop = top;
            }

            /**
             * Sets only the boolean flag; isVoteOver, isVoted and voteInfos are left unchanged.
             */
            public void setVoteByLoginUser(boolean voteByLoginUser) {
                isVoteByLoginUser = voteByLoginUser;
            }

            public void setVoteInfos(List<M_VoteInfo> voteInfos) {
                this.voteInfos = voteInfos;
            }

            public void setVoterTurnout(String voterTurnout) {
                this.voterTurnout = voterTurnout;
            }
        }
    }
}
