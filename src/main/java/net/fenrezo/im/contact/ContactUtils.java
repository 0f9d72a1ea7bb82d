/*
 * Holds the shared type constants for contact queries and group categories, plus the social-limit
 * checks built on them. A conversation and a target id are turned into a target type: a contact or
 * stranger type for private chats, or a group type for other chats. That type is then mapped to a
 * limit code checked through UserLimitManager. initContactAndGroup and clearContactAndGroup start
 * or reset both singleton managers together.
 */
package net.fenrezo.im.contact;

import androidx.core.util.Pair;

import io.rong.imlib.model.Conversation;

import java.util.List;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.model.GroupChatDTO;
import net.fenrezo.im.model.UserContactDTO;

public class ContactUtils {
    /**
     * Query types passed to ContactManagerV2.getUsers(int); only QUERY_TYPE_STUDENT is filtered by
     * class.
     */
    public static final int QUERY_TYPE_ALL = 0;//所有
    public static final int QUERY_TYPE_TEACHER = 1;//老师
    public static final int QUERY_TYPE_STUDENT = 2;//学生
    public static final int QUERY_TYPE_MY_FAMILY = 3;//我的子女
    public static final int QUERY_TYPE_OTHER_FAMILY = 4;//其他家庭


    /**
     * Group types are returned as the first value of getGroupById's pair. GroupChatDataProvider
     * tags groups as PARENT, DEV_WORK_MATE or NORMAL.
     */
    public static final int GROUP_TYPE_NORMAL = 0;//普通组
    public static final int GROUP_TYPE_PARENT = 1;//家长组
    public static final int GROUP_TYPE_SCHOOL_MATE = 2;//校内同事组
    public static final int GROUP_TYPE_ORG_MATE = 3;//机构同事组
    /**
     * Grouped with school and org mates in checkSocialLimit, but isWorkMate does not include it.
     */
    public static final int GROUP_TYPE_DEV_WORK_MATE = 300;

    /**
     * Sentinel from getTargetType for a group id not found in the user's group list.
     */
    public static final int TYPE_NOT_IN_CONTACT = -3301;//该联系人不在我通讯录中

    /**
     * A null type gives false. An unknown group short-circuits to true without consulting any
     * limit code.
     */
    public static boolean checkSocialLimit(Conversation.ConversationType type, String query) {
        if (type == null) {
            return false;
        }
        int targetType = getTargetType(type == Conversation.ConversationType.PRIVATE, query);
        if (targetType == TYPE_NOT_IN_CONTACT) {
            return true;
        }
        return checkSocialLimit(type, targetType);
    }

    public static void clearContactAndGroup() {
        ContactManagerV2.getInstance().clear();
        GroupChatManager.getInstance().clear();
    }

    /**
     * Joins ids with commas by writing a comma before each id and then dropping the first
     * character. For example, users a and b build ",a,b" and return "a,b". A null or empty list
     * returns null.
     */
    public static String getIdStringFromUserContactDto(List<? extends UserContactDTO> list) {
        if (CommonUtil.isEmpty(list)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (UserContactDTO user : list) {
            builder.append(",");
            builder.append(user.userId);
        }
        if (builder.length() > 0) {
            return builder.substring(1);
        }
        return builder.toString();
    }

    /**
     * For private chats, ContactManagerV2.getUser already falls back to recorded outsiders, and
     * the stranger type is the last resort. For other chats, only the user's own group list is
     * searched.
     */
    public static int getTargetType(boolean isPrivate, String query) {
        if (isPrivate) {
            Pair<Integer, UserContactDTO> userContact = ContactManagerV2.getInstance().getUser(query);
            if (userContact != null) {
                return userContact.first;
            }
            return ContactManagerV2.getInstance().getStrangerType(query);
        } else {
            Pair<Integer, GroupChatDTO> group = GroupChatManager.getInstance().getGroupById(query);
            if (group != null) {
                return group.first;
            }
            return TYPE_NOT_IN_CONTACT;
        }
    }

    /**
     * Starts cache reads and network refreshes for both managers. The group cache key uses the
     * logged-in user id, so call this after login.
     */
    public static void initContactAndGroup() {
        ContactManagerV2.getInstance().readFromCache();
        ContactManagerV2.getInstance().fetchData();
        GroupChatManager.getInstance().readFromCache();
        GroupChatManager.getInstance().fetchData();
    }

    /**
     * Types match when they are equal or both count as work mates. For example, 2 and 3 give true,
     * while 300 and 2 give false.
     */
    public static boolean isGroupTypeSame(int sourceType, int targetType) {
        if (sourceType == targetType) {
            return true;
        }
        if (isWorkMate(sourceType) && isWorkMate(targetType)) {
            return true;
        }
        return false;
    }

    /**
     * True as soon as any type is limited; an empty list gives false.
     */
    public static boolean checkSocialLimit(Conversation.ConversationType type, List<Integer> targetType) {
        for (int oneType : targetType) {
            if (checkSocialLimit(type, oneType)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkSocialLimit(Conversation.ConversationType type, int targetType) {
        // This global code is checked first and overrides everything, even a null conversation
        // type.
        if (UserLimitManager.getInstance().isUserLimit("902020")) {
            return true;
        }
        if (type == null) {
            return false;
        }
        // Private chats map target types 1–4 to their own codes. Other conversations map group
        // types 0, 1 and the three work-mate types.
        if (type == Conversation.ConversationType.PRIVATE) {
            if (targetType == 1) {
                return UserLimitManager.getInstance().isUserLimit("902033");
            } else if (targetType == 2) {
                return UserLimitManager.getInstance().isUserLimit("902032");
            } else if (targetType == 3) {
                return UserLimitManager.getInstance().isUserLimit("902035");
            } else if (targetType == 4) {
                return UserLimitManager.getInstance().isUserLimit("902037");
            }
        } else {
            if (targetType == 0) {
                return UserLimitManager.getInstance().isUserLimit("902031");
            } else if (targetType == 1) {
                return UserLimitManager.getInstance().isUserLimit("902036");
            } else if (targetType == 2 || targetType == 3 || targetType == GROUP_TYPE_DEV_WORK_MATE) {
                return UserLimitManager.getInstance().isUserLimit("902038");
            }
        }
        // Any type not matched above falls through to true, the same as a limited result. For
        // example, a private chat with type 0 returns true.
        return true;
    }

    public static boolean isQueryByClass(int type) {
        // Only the student query is split by class.
        return type == QUERY_TYPE_STUDENT;
    }

    public static boolean isWorkMate(int type) {
        return type == GROUP_TYPE_SCHOOL_MATE ||
                type == GROUP_TYPE_ORG_MATE;
    }
}
