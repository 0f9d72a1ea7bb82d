/*
 * Wraps the detail of one post, with a publish flag string in isPublish and the post itself in a
 * PostDetailBean. PostDetailBean describes the surrounding space and user (names, icons, banners,
 * counts) and holds the post body in a PostInfoBean, which carries content, per-viewer flags,
 * counts, votes, activity and resources. The fields are plain private state behind getters and
 * setters. These store and return references directly, so any list handed out is the bean's own
 * list. A PostDetailBean can nest more PostDetailBeans of the same class in posts.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.circle.IconBean;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.M_VoteInfo;
import net.fenrezo.space.model.SpaceBean;
import net.fenrezo.space.model.SpaceInfo;

public class RE_PostDetail extends RE_Result {
    /**
     * apply
     */
    private String isPublish;
    /**
     * Exposed as getPostDetail and setPostDetail, not getWrapper, so callers use those names even
     * though the field is called wrapper.
     */
    private PostDetailBean wrapper;

    public String getIsPublish() {
        return isPublish;
    }

    public PostDetailBean getPostDetail() {
        return wrapper;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public void setPostDetail(PostDetailBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Serializable without an explicit serialVersionUID, so the runtime derives one from the class
     * shape, and adding or removing members makes instances serialized earlier unreadable. Every
     * non-transient field's runtime value, including the contents of each list, must itself be
     * serializable, or writing the bean throws NotSerializableException.
     */
    public static class PostDetailBean extends M_EmptyHolderFeature implements Serializable {
        /**
         * 帖子内容
         */
        private PostInfoBean postInfo;
        /**
         * track无，用于转发
         */
        private int type;
        private String spaceId;
        /**
         * 0删除1正常2禁言
         */
        private String status;
        private String schoolId;
        private String createTime;
        /**
         * Holds SpaceInfo items, a different type from the InterestedSpace entries of
         * RE_InterestedSpaces; null until set.
         */
        private List<SpaceInfo> mayInterestedSpaces;
        /**
         * 0:需要，1:不需要
         */
        private String isNeedStyle;
        private String userName;
        private String userHead;
        private String identityId;
        private String userId;
        private String spaceName;//track无
        /**
         * Nests beans of this same class, so code that walks posts and their own posts must handle
         * each level and a null list at any level.
         */
        private List<PostDetailBean> posts;//track需要，为平台帖子

        //以上track无，track加上spaceId字段
        private String userDesc;
        private String smallIcon;
        private String smallIconInfo;
        private String icon;
        /**
         * Three separate banner strings with no indexed accessor, so each one is read through its
         * own getter.
         */
        private String banner7;
        private String banner2;
        private String banner1;

        /**
         * Primitive ints, so fcount and dcount read 0 when never set; a 0 cannot be told apart
         * from a missing value.
         */
        private int fcount;//空间粉丝数
        private int dcount;//空间

        /**
         * The only status constant in this class; the other status values are compared as raw
         * strings.
         */
        public static final String STATUS_DELETED = "0";

        /**
         * Serializable on its own, also with no explicit serialVersionUID, so the same class-shape
         * rule applies when it is stored apart from its enclosing bean.
         */
        public static class PostInfoBean implements  Serializable{
            private String postId;//track无
            private String title;//track需要
            private String textContent;//track需要
            /**
             * Public and read directly, unlike most fields here; it defaults to 0.
             */
            public int isCanCollect;//是否可收藏  1:不可收藏
            /**
             * Boolean fields named with an is prefix get accessors without it, isEvaByLoginUser()
             * and setEvaByLoginUser, so the property name drops "is" while the field keeps it.
             */
            private boolean isEvaByLoginUser;
            private boolean isPraByLoginUser;
            private boolean isVoteByLoginUser;
            /**
             * isVoteOver and isVoted are strings, while isVoteByLoginUser is a boolean; each of
             * the three is stored on its own and none is derived from another.
             */
            private String isVoteOver;
            private String isVoted;//是否已进行投票操作
            /**
             * 0不能申请 1能申请
             */
            private String isCanApply;
            /**
             * 0可以分享，1不可分享
             */
            private String isCanShare;
            /**
             * 申请状态：1：待审核，2：审核通过并且待发布, 3:非公开频道审核通过申请即给予发布 8:重新申请,6:已发布，7:审核拒绝
             */
            private String applyStatus = "";
            private List<String> shareCircle;
            private String rangeId;
            /**
             * The boolean isTop is separate from the String top below: isTop() and setIsTop use
             * this field, getTop and setTop use the string, and neither updates the other.
             */
            private boolean isTop;
            private M_Resource themeFile;
            private List<SpaceBean> spaceDTOs;
            private String spaceTypeEnum;
            /**
             * spaceId, schoolId and createTime also exist on PostDetailBean; the two copies are
             * separate fields, so setting one leaves the other unchanged.
             */
            private String spaceId;
            private String schoolId;
            private String recommendType;
            private String postType;
            private String isSetMark;
            /**
             * The string isPraise and the boolean isPraByLoginUser are separate fields; when code
             * reads both, a change to one must be copied to the other by hand.
             */
            private String isPraise;//0:未赞 1:赞过
            private String isMyself;
            private String isDelete;
            private String isBannedTalk;
            private String endTimeDescription;
            private String startTime;
            /**
             * 0可以设置精品,平台端跟空间端有不同,都是用此标识
             */
            private String top;
            private String mark;
            /**
             * 0 可以删除
             */
            private String range;
            private List<IconBean> evaUsers;
            private List<M_Evaluation> evaluation;//是否已评论过在 evaluation
            private M_ActivityBean activity;
            private List<M_VoteInfo> voteInfos;
            private String voterTurnout;
            private List<M_Resource> resources;
            /**
             * shareCount, evaCount, praiseCount and voterTurnout are strings, so they must be
             * parsed, with null handled, before any arithmetic.
             */
            private String shareCount;
            private String evaCount;
            private String praiseCount;//点赞数
            private String createTime;//发布时间
            private String collectStatus;//收藏状态
            private M_PostShare share;
            /**
             * Set to 1 on construction, so a bean that never gets it assigned reads 1 rather than
             * the int default of 0; it is public and has no accessor.
             */
            public int illegalStatus = 1;

            public M_ActivityBean getActivity() {
                return activity;
            }

            public String getApplyStatus() {
                return applyStatus;
            }

            public String getCollectStatus() {
                return collectStatus;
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
             * Returns the stored list itself, not a copy, so a caller who adds or removes items
             * changes this bean.
             */
            public List<IconBean> getEvaUsers() {
                return evaUsers;
            }

            public List<M_Evaluation> getEvaluation() {
                return evaluation;
            }


            public String getIsBannedTalk() {
                return isBannedTalk;
            }

            public String getIsCanApply() {
                return isCanApply;
            }

            public String getIsCanShare() {
                return isCanShare;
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

            public String getIsSetMark() {
                return isSetMark;
            }


            public String getIsVoteOver() {
                return isVoteOver;
            }

            public String getIsVoted() {
                return isVoted;
            }

            public String getMark() {
                return mark;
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

            public String getRecommendType() {
                return recommendType;
            }

            public List<M_Resource> getResources() {
                return resources;
            }

            public String getSchoolId() {
                return schoolId;
            }

            public M_PostShare getShare() {
                return share;
            }

            public List<String> getShareCircle() {
                return shareCircle;
            }

            public String getShareCount() {
                return shareCount;
            }

            public List<SpaceBean> getSpaceDTOs() {
                return spaceDTOs;
            }

            public String getSpaceId() {
                return spaceId;
            }

            public String getSpaceTypeEnum() {
                return spaceTypeEnum;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getTextContent() {
                return textContent;
            }

            public M_Resource getThemeFile() {
                return themeFile;
            }

            public String getTitle() {
                return title;
            }

            public String getTop() {
                return top;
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

            public boolean isPraByLoginUser() {
                return isPraByLoginUser;
            }

            public boolean isTop() {
                return isTop;
            }

            public boolean isVoteByLoginUser() {
                return isVoteByLoginUser;
            }

            public void setActivity(M_ActivityBean activity) {
                this.activity = activity;
            }

            public void setApplyStatus(String applyStatus) {
                this.applyStatus = applyStatus;
            }

            public void setCollectStatus(String collectStatus) {
                this.collectStatus = collectStatus;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setEndTimeDescription(String endTimeDescription) {
                this.endTimeDescription = endTimeDescription;
            }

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

            public void setIsBannedTalk(String isBannedTalk) {
                this.isBannedTalk = isBannedTalk;
            }

            public void setIsCanApply(String isCanApply) {
                this.isCanApply = isCanApply;
            }

            public void setIsCanShare(String isCanShare) {
                this.isCanShare = isCanShare;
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

            public void setIsSetMark(String isSetMark) {
                this.isSetMark = isSetMark;
            }

            /**
             * Writes the boolean isTop; setTop is the method that changes the String top.
             */
            public void setIsTop(boolean top) {
                isTop = top;
            }

            public void setIsVoteOver(String isVoteOver) {
                this.isVoteOver = isVoteOver;
            }

            public void setIsVoted(String isVoted) {
                this.isVoted = isVoted;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setPostType(String postType) {
                this.postType = postType;
            }

            public void setPraByLoginUser(boolean praByLoginUser) {
                isPraByLoginUser = praByLoginUser;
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

            public void setRecommendType(String recommendType) {
                this.recommendType = recommendType;
            }

            /**
             * Stores the caller's list reference, so later changes to that list show through
             * getResources.
             */
            public void setResources(List<M_Resource> resources) {
                this.resources = resources;
            }

            public void setSchoolId(String schoolId) {
                this.schoolId = schoolId;
            }

            public void setShare(M_PostShare share) {
                this.share = share;
            }

            public void setShareCircle(List<String> shareCircle) {
                this.shareCircle = shareCircle;
            }

            public void setShareCount(String shareCount) {
                this.shareCount = shareCount;
            }

            public void setSpaceDTOs(List<SpaceBean> spaceDTOs) {
                this.spaceDTOs = spaceDTOs;
            }

            public void setSpaceId(String spaceId) {
                this.spaceId = spaceId;
            }

            public void setSpaceTypeEnum(String spaceTypeEnum) {
                this.spaceTypeEnum = spaceTypeEnum;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setTextContent(String textContent) {
                this.textContent = textContent;
            }

            public void setThemeFile(M_Resource themeFile) {
                this.themeFile = themeFile;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTop(String top) {
                this.top = top;
            }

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

        public String getBanner1() {
            return banner1;
        }

        public String getBanner2() {
            return banner2;
        }

        public String getBanner7() {
            return banner7;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getDcount() {
            return dcount;
        }

        public int getFcount() {
            return fcount;
        }

        public String getIcon() {
            return icon;
        }

        public String getIdentityId() {
            return identityId;
        }

        public String getIsNeedStyle() {
            return isNeedStyle;
        }

        public List<SpaceInfo> getMayInterestedSpaces() {
            return mayInterestedSpaces;
        }

        public PostInfoBean getPostInfo() {
            return postInfo;
        }

        /**
         * Returns null when the bean carries no nested posts.
         */
        public List<PostDetailBean> getPosts() {
            return posts;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSmallIcon() {
            return smallIcon;
        }

        public String getSmallIconInfo() {
            return smallIconInfo;
        }

        public String getSpaceId() {
            return spaceId;
        }

        public String getSpaceName() {
            return spaceName;
        }

        /**
         * Returns null when never set, so compare with STATUS_DELETED.equals(getStatus()) rather
         * than calling equals on the result.
         */
        public String getStatus() {
            return status;
        }

        public int getType() {
            return type;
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

        public void setBanner1(String banner1) {
            this.banner1 = banner1;
        }

        public void setBanner2(String banner2) {
            this.banner2 = banner2;
        }

        public void setBanner7(String banner7) {
            this.banner7 = banner7;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDcount(int dcount) {
            this.dcount = dcount;
        }

        public void setFcount(int fcount) {
            this.fcount = fcount;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIdentityId(String identityId) {
            this.identityId = identityId;
        }

        public void setIsNeedStyle(String isNeedStyle) {
            this.isNeedStyle = isNeedStyle;
        }

        public void setMayInterestedSpaces(List<SpaceInfo> mayInterestedSpaces) {
            this.mayInterestedSpaces = mayInterestedSpaces;
        }

        /**
         * Replaces the whole PostInfoBean; no field of the previous one carries over.
         */
        public void setPostInfo(PostInfoBean postInfo) {
            this.postInfo = postInfo;
        }

        /**
         * Stores the list reference as given; the nested beans in it are not copied.
         */
        public void setPosts(List<PostDetailBean> posts) {
            this.posts = posts;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
        }

        public void setSmallIconInfo(String smallIconInfo) {
            this.smallIconInfo = smallIconInfo;
        }

        public void setSpaceId(String spaceId) {
            this.spaceId = spaceId;
        }

        public void setSpaceName(String spaceName) {
            this.spaceName = spaceName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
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
}
