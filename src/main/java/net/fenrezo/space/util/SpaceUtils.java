/*
 * Static helpers for spaces identified by ids of the form type:originalId, and for decisions that
 * depend on the user logged in through LoginManager. The id helpers split on the first colon and
 * treat a missing or leading colon as invalid. The permission checks compare that user's id and
 * role with a space's creator or manager list. Other helpers build SpaceInfo lists from favorite
 * and interested-space responses, map type codes to display names, and carry a post's sticky state
 * across a reload.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.Re_FavoriteSpace;
import net.fenrezo.space.model.re.Re_Space;

public class SpaceUtils {
    //判断是否显示老师发布按钮
    public static boolean canShowGuidancePub(String spaceType) {
        return LoginManager.getInstance().isTeacher() && isSelfSpace(spaceType);
    }


    /**
     * A null or empty input gives an empty list, never null, and each entry becomes one SpaceInfo
     * in order.
     */
    public static List<SpaceInfo> getFavoriteSpaces(List<Re_FavoriteSpace.FavoriteSpace> favoriteSpaces) {
        List<SpaceInfo> spaceInfos = new ArrayList<>();
        if (CommonUtil.isEmpty(favoriteSpaces)) {
            return spaceInfos;
        }
        for (Re_FavoriteSpace.FavoriteSpace favoriteSpace : favoriteSpaces) {
            spaceInfos.add(new SpaceInfo(favoriteSpace));
        }
        return spaceInfos;
    }

    /**
     * Uses the same conversion as getFavoriteSpaces, for interested spaces.
     */
    public static List<SpaceInfo> getInterestedSpaces(List<RE_InterestedSpaces.InterestedSpace> favoriteSpaces) {
        List<SpaceInfo> spaceInfos = new ArrayList<>();
        if (CommonUtil.isEmpty(favoriteSpaces)) {
            return spaceInfos;
        }
        for (RE_InterestedSpaces.InterestedSpace interestedSpace : favoriteSpaces) {
            spaceInfos.add(new SpaceInfo(interestedSpace));
        }
        return spaceInfos;
    }

    /**
     * Custom, Research and Team spaces call their people members; every other type calls them
     * fans.
     */
    public static String getMemberFans(String type) {
        return isCreateSelfSpace(type) ? "成员" : "粉丝";
    }

    /**
     * The key joins a fixed prefix, the type and the logged-in user id, so each user keeps
     * separate data for each type.
     */
    public static String getSpaceDataGlobalKey(String type) {
        return "pre_space_global" + type + LoginManager.getInstance().getUserId();
    }


    /**
     * Returns the text after the first colon: "abc:42" gives "42" and "abc:4:2" gives "4:2". No
     * colon, or a colon at the start, gives "-1". sessionId must not be null.
     */
    public static String getSpaceOriginalIdById(String sessionId) {
        int index = sessionId.indexOf(":");
        // index  :未找到 第一位
        if (index == -1 || index == 0) {
            return "-1";
        }
        return sessionId.substring(index + 1);
    }

    /**
     * Returns the text before the first colon, so "abc:42" gives "abc", with the same "-1" result
     * for a missing or leading colon.
     */
    public static String getSpaceTypeById(String sessionId) {
        int index = sessionId.indexOf(":");
        // index  :未找到 第一位
        if (index == -1 || index == 0) {
            return "-1";
        }
        return sessionId.substring(0, index);
    }

    public static String getSpaceTypeName(String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        String typeName;
        // An empty type, or one not listed here, gives an empty name.
        switch (type) {
            case "Class":
            case "WalkingClass"://走班班级 -- 班级空间
                typeName = "班级空间";
                break;
            case "SchoolCircle":
                typeName = "学校圈";
                break;
            case "Teacher":
                typeName = "教师圈";
                break;
            case "Activity":
                typeName = "活动空间";
                break;
            case "SchoolSpace":
                typeName = "学校空间";
                break;
            case "Education":
                typeName = "机构空间";
                break;
            case "Research":
                typeName = "教研空间";
                break;
            case "Team":
                typeName = "组织空间";
                break;
            case "Person":
                typeName = "个人空间";
                break;
            case "Famous":
                typeName = "名师空间";
                break;
            case "Interest":
                typeName = "兴趣空间";
                break;
            case "Knowledge":
                typeName = "知识点空间";
                break;
            case "YunCloudTeach":
                typeName = "云教学空间";
                break;
            case "HelpCenter":
                typeName = "帮助中心";
                break;
            default:
                typeName = "";
        }
        return typeName;
    }

    /**
     * True only when the logged-in user created the space, the space type is "Person", and the
     * user is a student, parent or teacher; a null detail gives false.
     */
    public static boolean isAllowChangeBanner(Re_Space.WrapperBean spaceDetail) {
        return isSelfSpace(spaceDetail)
                && CommonUtil.equals(spaceDetail.getType(), "Person")
                && (LoginManager.getInstance().isStudent()
                || LoginManager.getInstance().isParent()
                || LoginManager.getInstance().isTeacher());
    }

    public static boolean isCreateSelfSpace(String type) {
        return TextUtils.equals(type, "Custom")
                || TextUtils.equals(type, "Research")
                || TextUtils.equals(type, "Team");
    }

    /**
     * Compares the type part of a full id with "10", so "10:x" matches but a bare "10" without a
     * colon does not; an empty argument gives false.
     */
    public static boolean isInterestSpace(String type) {
        return !TextUtils.isEmpty(type) && CommonUtil.equals(getSpaceTypeById(type), "10");
    }

    public static boolean isPersonSpace(String type) {
        // Compares the type part of a full id with "8", splitting it the same way as
        // isInterestSpace.
        return TextUtils.equals(getSpaceTypeById(type), "8");
    }

    public static boolean isSelfSpace(Re_Space.WrapperBean spaceDetail) {
        return spaceDetail != null && isSelfSpace(spaceDetail.getCreateUserId());
    }

    /**
     * True when the argument equals the logged-in user's id by CommonUtil.equals.
     */
    public static boolean isSelfSpace(String userId) {
        return CommonUtil.equals(LoginManager.getInstance().getUserId(), userId);
    }

    public static boolean isSpaceManger(Re_Space.WrapperBean spaceDetail) {
        // A null detail or a null manager list gives false; otherwise this checks whether that
        // list contains the logged-in user's id.
        return spaceDetail != null && spaceDetail.getMusers() != null &&
                spaceDetail.getMusers().contains(LoginManager.getInstance().getUserId());
    }

    //置顶状态不一致时，复制当前对象并沿用之前的置顶状态
    public static RE_PostDetail.PostDetailBean preHandlePostChanged(RE_PostDetail.PostDetailBean previous, RE_PostDetail.PostDetailBean current) {
        // A null current keeps the previous bean. If the previous bean or either post info is
        // missing there is nothing to carry over, so current is returned as is.
        if (current == null) {
            return previous;
        }

        if (previous == null || previous.getPostInfo() == null || current.getPostInfo() == null) {
            return current;
        }

        // Both the isTop flag and the top value are compared, and a difference in either counts as
        // a change.
        boolean changed = current.getPostInfo().isTop() != previous.getPostInfo().isTop() ||
                (!CommonUtil.equals(current.getPostInfo().getTop(), previous.getPostInfo().getTop()));
        if (!changed) {
            return current;
        }

        // Works on a serialized clone so the caller's current bean keeps its own values; if
        // cloning returns null, current itself is changed instead.
        RE_PostDetail.PostDetailBean copy = CommonUtil.cloneSerializable(current);
        if (copy != null) {
            current = copy;
        }
        current.getPostInfo().setIsTop(previous.getPostInfo().isTop());
        current.getPostInfo().setTop(previous.getPostInfo().getTop());
        return current;
    }

    /**
     * Keeps the colon and everything after it, so "abc:42" with "xy" gives "xy:42"; an id with no
     * colon or a leading colon comes back unchanged.
     */
    public static String replaceSpaceType(String oldSpaceId, String newType){
        int index = oldSpaceId.indexOf(":");
        if (index != -1 && index != 0) {
            return newType + oldSpaceId.substring(index);
        }
        return oldSpaceId;
    }
}
