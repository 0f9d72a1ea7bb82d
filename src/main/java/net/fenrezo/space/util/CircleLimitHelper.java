/*
 * Answers whether the current user is restricted, using fixed limit codes checked through
 * UserLimitManager and LoginManager's student flag. It also filters out posts and activities from
 * the "YunCloudTeach" and "HelpCenter" space types when the student restriction applies. Both
 * filters remove entries from the list they are given and return that same list. The rest decides
 * whether a circle is operable and which closed-space text to show, based on an optional circle
 * listener.
 */
package net.fenrezo.space.util;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.space.fragment.CircleBaseFragment;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_PostDetail;

public final class CircleLimitHelper {

    private CircleLimitHelper() {}

    /**
     * 学生限制查看本校以外({@code YunCloudTeach} 和 {@code HelpCenter}群组的动态列表)
     */
    public static List filterSpaceSchoolOutsideActivity(List<RE_PostDetail.PostDetailBean> list) {
        // Empty input is returned unchanged.
        if (CommonUtil.isEmpty(list)) {
            return list;
        }
        // Walks backwards so a removal does not shift indices still to be visited; removing index
        // 3 of 5 leaves indices 0 to 2 in place.
        for (int i = list.size() - 1; i >= 0; i--) {
            RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean = list.get(i).getPostInfo();
            // Entries without post info are kept.
            if (postInfoBean == null) {
                continue;
            }
            // Only posts of type "6" are removed, and only when their space type is restricted.
            if (CommonUtil.equals(postInfoBean.getPostType(), "6") && CircleLimitHelper.limitCommentSpaceSchoolOutside(postInfoBean.getSpaceTypeEnum())) {
                list.remove(i);
            }
        }
        return list;
    }

    /**
     * 学生限制查看本校以外({@code YunCloudTeach} 和 {@code HelpCenter}群组的动态列表)
     */
    public static List filterActivityList(List<M_ActivityBean> list) {
        if (CommonUtil.isEmpty(list)) {
            return list;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (CircleLimitHelper.limitCommentSpaceSchoolOutside(list.get(i).spaceTypeEnum)) {
                list.remove(i);
            }
        }
        return list;
    }

    /**
     * 判断是否限制{@code YunCloudTeach} 和 {@code HelpCenter}
     */
    public static boolean limitCommentSpaceSchoolOutside(String spaceTypeEnum) {
        // Restricted only when both hold: the student restriction is active and the type is one of
        // the two named space types.
        return limitSpaceSchoolOutside()
                && (CommonUtil.equals(spaceTypeEnum, "YunCloudTeach")
                || CommonUtil.equals(spaceTypeEnum, "HelpCenter"));
    }

    public static boolean limitSpaceSchoolOutside() {
        return LoginManager.getInstance().isStudent() && UserLimitManager.getInstance().isUserLimit("402051");
    }

    public static boolean isSelfSpaceLimit() {
        return UserLimitManager.getInstance().isUserLimit("402031");
    }

    public static boolean isPublishCommentLimit() {
        return UserLimitManager.getInstance().isUserLimit("402032");
    }

    public static boolean isLimitCircleCollect() {
        return UserLimitManager.getInstance().isUserLimit("402052");
    }

    /**
     * 是否限制发布评论（用户限制｜不可评论）
     */
    public static boolean isPublishCommentLimit(String evaluate) {
        // A user-level limit wins whatever evaluate is; otherwise commenting is limited unless
        // evaluate is one.
        if (isPublishCommentLimit()) {
            return true;
        }
        return !CommonUtil.isOne(evaluate);
    }

    /**
     * 是否不可操作
     */
    public static boolean isLimit(@Nullable CircleBaseFragment.ICircleListener listener) {
        // An invalidated user is limited even when no listener is given; otherwise a null listener
        // means not limited.
        if (UserLimitManager.getInstance().isUserInvalidate()) {
            return true;
        }
        if (listener == null) {
            return false;
        }
        return listener.getIsScreen() || listener.getIsBlackList() || listener.getIsForbidden();
    }

    public static String getCloseText(@Nullable CircleBaseFragment.ICircleListener listener) {
        // A null listener counts as not forbidden, so it gets the school-closed text.
        return isForbidden(listener) ? "空间因涉嫌违规，已被关闭" : "学校已关闭空间功能";
    }

    private static boolean isForbidden(@Nullable CircleBaseFragment.ICircleListener listener) {
        if (listener == null) {
            return false;
        }
        return listener.getIsForbidden();
    }
}
