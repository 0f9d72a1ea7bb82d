/*
 * Defines what a comment row reads: a title, the text, a formatted time and an avatar url.
 */
package net.fenrezo.app.schoolmanage.model;

public interface ICommentItem {

    String getName();

    String getCommentContext();

    /**
     * 点评时间
     */
    String getCommentTime();

    /**
     * 获得头像url
     */
    String getIconUrl();
}
