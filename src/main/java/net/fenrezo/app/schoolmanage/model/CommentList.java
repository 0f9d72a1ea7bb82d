/*
 * Implements ICommentItem for a lesson-plan comment and builds its title from the author name and
 * the comment property.
 */
package net.fenrezo.app.schoolmanage.model;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class CommentList implements ICommentItem {
    public static final int COMMENT_PROPERTY_RETHINK = 2;

    public String id;
    public String context;
    public long commentTime;
    public int commentByCurrUser;
    public String userName = "";
    public String userId;
    public String userIcon;

    public String lessonPlanId;
    public String identity;

    public int property;

    @Override
    public String getName() {
        // A property equal to COMMENT_PROPERTY_RETHINK selects "反思" and any other value selects
        // "设计"; the userName default keeps an unset name from printing as "null".
        return String.format("%s点评了教学%s", userName, property == COMMENT_PROPERTY_RETHINK ? "反思" : "设计");
    }

    @Override
    public String getCommentContext() {
        return context;
    }

    @Override
    public String getCommentTime() {
        // Passes the raw commentTime value to DateTimeUtil.messageTimeFormat for display.
        return DateTimeUtil.messageTimeFormat(commentTime);
    }

    @Override
    public String getIconUrl() {
        return userIcon;
    }

}
