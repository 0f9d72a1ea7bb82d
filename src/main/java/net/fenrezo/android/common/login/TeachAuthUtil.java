/*
 * Decides which teaching features the current user may use, based on app type, role and feature
 * codes. Each check passes a CodeConfig code to UserLimitManager, except for school and education
 * managers, who pass every check and get no grade or subject limits. Some checks apply the code
 * only in the Jiaowu app and otherwise allow the feature only in the teach app. canLoginApp is
 * package-private and applies APP_LOGIN only to school roles when the app type is "2".
 */
package net.fenrezo.android.common.login;

import java.util.ArrayList;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;

/**
 * des:教学相关权限
 */
public final class TeachAuthUtil {
    private TeachAuthUtil() {
    }

    /**
     * Feature codes sent to UserLimitManager to look up the user's permissions.
     */
    public interface CodeConfig {
        String BASE_FUNCTION = "BASE_FUNCTION";
        String CLOUDTEACH_REMARK = "CLOUDTEACH_REMARK";
        String CLOUDTEACH_CHECK = "CLOUDTEACH_CHECK";
        String TEACHING_DIRECTOR = "TEACHING_DIRECTOR";
        String TEACHING_HEADMAN = "TEACHING_HEADMAN";
        String PUSH_ADMIN_NOTIFY = "PUSH_ADMIN_NOTIFY";
        String PUSH_NOTIFY_DIRECTOR = "PUSH_NOTIFY_DIRECTOR";
        String PUSH_NOTIFY_HEADMAN = "PUSH_NOTIFY_HEADMAN";
        String NOTIFY_TO_STUDENT = "NOTIFY_TO_STUDENT";
        String EVALUATION = "EVALUATION";
        String EDU_RESOURCE_MANAGE = "EDU_RESOURCE_MANAGE";
        String SCHOOL_RESOURCE_MANAGE = "SCHOOL_RESOURCE_MANAGE";
        String SCHOOL_BOOK_MANAGE = "SCHOOL_BOOK_MANAGE";
        String INTERACT_MANAGE = "INTERACT_MANAGE";

        String BIG_DATA_CHECK = "BIG_DATA_CHECK";
        String SCHOOL_INFORMATION_SEARCH = "SCHOOL_INFORMATION_SEARCH";
        String CLOUDTEACH_STATISTICS = "CLOUDTEACH_STATISTICS";
        String NOTIFY_MANAGE = "NOTIFY_MANAGE";
        String SCHEDULE = "SCHEDULE";
        String APP_LOGIN = "APP_LOGIN";
        String ACCEPT_SUPERIOR_MANAGE = "ACCEPT_SUPERIOR_MANAGE";
        String CHECK_INFO_MANAGE = "CHECK_INFO_MANAGE";
        String CHECK_SETTING = "CHECK_SETTING";
        String TEACHER_CHECK_STATISTICS = "TEACHER_CHECK_STATISTICS";
        String CHECK_STATISTICS = "CHECK_STATISTICS";
        String EVALUATION_CHECK = "EVALUATION_CHECK";
    }

    //判断APP是否可以登录
    static boolean canLoginApp() {
        // Only school managers and teachers in app type "2" need APP_LOGIN; every other case may
        // log in.
        if (CommonUtil.equals(SettingUtil.getAppType(), "2")
                && LoginManager.getInstance().isSchoolRole()) {
            return has(CodeConfig.APP_LOGIN);
        }
        return true;
    }

    public static boolean canCommentTeaching() {
        // In the Jiaowu app the code decides; in any other app the answer depends only on whether
        // it is the teach app.
        if (CommonUtil.isAppJiaowu()) {
            return has(CodeConfig.CLOUDTEACH_REMARK);
        }
        return CommonUtil.isAppTeach();

    }

    public static boolean canManageEvaluation() {
        return has(CodeConfig.EVALUATION);
    }

    public static boolean canNotifySchool() {
        // Any one of the three push codes is enough.
        return has(CodeConfig.PUSH_ADMIN_NOTIFY) || has(CodeConfig.PUSH_NOTIFY_DIRECTOR) || has(CodeConfig.PUSH_NOTIFY_HEADMAN);
    }

    public static boolean canNotifySchoolStudentAll() {
        return has(CodeConfig.NOTIFY_TO_STUDENT);
    }

    public static boolean canPushNotifyAdmin() {
        return has(CodeConfig.PUSH_ADMIN_NOTIFY);
    }

    public static boolean canPushNotifyDirector() {
        return has(CodeConfig.PUSH_NOTIFY_DIRECTOR);
    }

    public static boolean canPushNotifyHeadman() {
        return has(CodeConfig.PUSH_NOTIFY_HEADMAN);
    }

    public static boolean canSearchSchoolInfo() {
        return has(CodeConfig.SCHOOL_INFORMATION_SEARCH);
    }

    public static boolean canViewCheckInfoManage() {
        if (CommonUtil.isAppJiaowu()) {
            return has(CodeConfig.CHECK_INFO_MANAGE);    //考勤事务管理
        }

        return CommonUtil.isAppTeach();
    }


    public static boolean canViewStudentCheckOnStatistics() {
        if (CommonUtil.isAppJiaowu()) {
            return has(CodeConfig.CHECK_STATISTICS);
        }
        return CommonUtil.isAppTeach();
    }

    public static boolean canViewTeacherCheckOnStatistics() {
        return has(CodeConfig.TEACHER_CHECK_STATISTICS);
    }

    public static boolean canViewTeachingCheck() {
        if (CommonUtil.isAppJiaowu()) {
            return has(CodeConfig.CLOUDTEACH_CHECK);
        }
        return CommonUtil.isAppTeach();
    }

    public static ArrayList<String> getCloudTeachCheckGrade() {
        return getLimitGrade(CodeConfig.CLOUDTEACH_CHECK);
    }

    public static ArrayList<String> getCloudTeachCheckSubject() {
        return getLimitSubject(CodeConfig.CLOUDTEACH_CHECK);
    }

    /**
     * Returns null for managers; for other users it returns the grade list UserLimitManager gives
     * for the feature.
     */
    private static ArrayList<String> getLimitGrade(String feature) {
        //校级及以上可以无限制，其他需要通过接口筛选
        if (isUserInWhiteList()) return null;
        return UserLimitManager.getInstance().hasTeachAuthorityLimitGrade(feature);
    }

    private static ArrayList<String> getLimitSubject(String feature) {
        //校级及以上可以无限制，其他需要通过接口筛选
        if (isUserInWhiteList()) return null;
        return UserLimitManager.getInstance().hasTeachAuthorityLimitSubject(feature);
    }

    /**
     * has() asks UserLimitManager whether the feature is granted at all, while hasAll() asks
     * whether it is granted in full.
     */
    private static boolean has(String feature) {
        //校级及以上可以无限制，其他需要通过接口筛选
        if (isUserInWhiteList()) return true;
        return UserLimitManager.getInstance().hasTeachAuthority(feature);
    }

    private static boolean hasAll(String feature) {
        //校级及以上可以无限制，其他需要通过接口筛选
        if (isUserInWhiteList()) return true;
        return UserLimitManager.getInstance().hasTeachAllAuthority(feature);
    }

    public static boolean hasBigDataCheck() {
        return has(CodeConfig.BIG_DATA_CHECK);
    }

    public static boolean hasBigDataCheckAll() {
        return hasAll(CodeConfig.BIG_DATA_CHECK);
    }

    public static boolean hasCloudTeachCheckAll() {
        return hasAll(CodeConfig.CLOUDTEACH_CHECK);
    }

    public static boolean hasEvaluationCheck() {
        return has(CodeConfig.EVALUATION_CHECK);
    }

    public static boolean hasEvaluationCheckAll() {
        return hasAll(CodeConfig.EVALUATION_CHECK);
    }

    public static boolean hasNotifyManage() {
        return has(CodeConfig.NOTIFY_MANAGE);
    }

    public static boolean hasTeachingDirector() {
        return has(CodeConfig.TEACHING_DIRECTOR);
    }

    public static boolean hasTeachingHeadman() {
        return has(CodeConfig.TEACHING_HEADMAN);
    }

    private static boolean isUserInWhiteList() {
        // Education staff are not included, so they are checked through UserLimitManager like
        // teachers.
        return LoginManager.getInstance().isSchoolManager() || LoginManager.getInstance().isEducationManager();
    }

}
