/*
 * Wraps the reply to posting a comment: the common RE_Result envelope plus one CommentEntity
 * holding the saved comment. CommentEntity is static and Serializable, so it can be kept or passed
 * on apart from the reply. className is the one field the class comment says is set locally, so it
 * is null until setClassName is called.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The reply to commenting on an answer or a work: the comment as saved.
 */
public class RE_CommentAnswer extends RE_Result {
    /**
     * comment is null until set, so check it before reading its fields.
     */
    private CommentEntity comment;

    public CommentEntity getComment() {
        return comment;
    }

    public void setComment(CommentEntity comment) {
        this.comment = comment;
    }

    /**
     * One comment on an answer; userType "2" marks a teacher. className is set locally from the answer.
     */
    public static class CommentEntity implements Serializable {
        private String commentId;
        private String userId;
        private String userName;
        private String userHead;
        /**
         * userType is compared as text. M_CommentInfos documents "1" for a teacher, so the two
         * classes' codes are not interchangeable.
         */
        private String userType;
        private String userPosition;
        private String commentContent;
        private String commentTime;
        /**
         * className must be copied in from the answer before any code reads it. Otherwise it is
         * still null.
         */
        private String className;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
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

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getUserPosition() {
            return userPosition;
        }

        public void setUserPosition(String userPosition) {
            this.userPosition = userPosition;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public void setCommentTime(String commentTime) {
            this.commentTime = commentTime;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
