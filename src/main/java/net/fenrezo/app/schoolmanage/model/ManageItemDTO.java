/*
 * Describes one entry of a school management menu: a type code, an optional count and count text,
 * a label, an icon resource id and OA counters. goTargetActivity switches on the type code to open
 * the matching screen. It either calls an activity's static starter or passes a route path to
 * XLRouteHelper, and for some types it picks the path from the current user's role in
 * LoginManager. Type codes with no case, such as TYPE_MANAGE_SCHOOL, TYPE_MANAGE_FAMILY and
 * TYPE_MANAGE_OA, make that call do nothing.
 */
package net.fenrezo.app.schoolmanage.model;

import android.app.Activity;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.app.schoolmanage.activity.ClassManageActivity;
import net.fenrezo.app.schoolmanage.activity.OfficialWebActivity;
import net.fenrezo.app.schoolmanage.activity.SchoolManageActivity;
import net.fenrezo.app.schoolmanage.activity.StudentManageActivity;
import net.fenrezo.app.schoolmanage.activity.TextBookManageActivity;

public class ManageItemDTO {

    /**
     * goTargetActivity matches type codes only by value, so each must stay distinct; the numbers
     * need not follow declaration order, as 10 and 11 show.
     */
    public static final int TYPE_WORK_CHECK = 0;
    public static final int TYPE_CHECKON_STU = 11;
    public static final int TYPE_DAILY_WORK = 10;
    public static final int TYPE_MANAGE_CLASS = 1;//班级管理
    public static final int TYPE_MANAGE_TEXTBOOK = 2;//教材管理
    public static final int TYPE_MANAGE_TEACHER = 3;//教师管理
    public static final int TYPE_MANAGE_STUDENT = 4;//学生管理
    public static final int TYPE_MANAGE_NET = 5;//学教云管理
    public static final int TYPE_MANAGE_SCHOOL = 6;//学校管理
    public static final int TYPE_MANAGE_FAMILY = 7;//家庭教育
    public static final int TYPE_MANAGE_OA = 8;//OA 管理
    public static final int TYPE_MANAGE_APPROVE = 9;//审批管理


    public static final int TYPE_PASSWORD_MANAGER = 12;//密码重置权限
    public static final int TYPE_LIVE_STREAM = 13;//校园直播
    public static final int TYPE_WALL_MONITOR = 14;//墙报监控

    /**
     * One of the TYPE_ constants; it alone decides where goTargetActivity navigates.
     */
    public int manageType;

    public int joinClassNum;
    public String manageNumDesc;

    public String manageTypeDesc;

    public int manageTypeIcon;

    //oa相关数据
    public int oaWallMonitorWarningNum;
    /**
     * No constructor sets the OA counters, so they stay 0 until assigned.
     */
    public int oaWaitApprove;
    public int oaLogUnReadNum;

    public ManageItemDTO(int manageType, int joinClassNum, String manageNumDesc, String manageTypeDesc, int manageTypeIcon) {
        this.manageType = manageType;
        this.joinClassNum = joinClassNum;
        this.manageNumDesc = manageNumDesc;
        this.manageTypeDesc = manageTypeDesc;
        this.manageTypeIcon = manageTypeIcon;
    }

    /**
     * Leaves joinClassNum at 0 and manageNumDesc null.
     */
    public ManageItemDTO(int manageType, String manageTypeDesc, int manageTypeIcon) {
        this.manageType = manageType;
        this.manageTypeDesc = manageTypeDesc;
        this.manageTypeIcon = manageTypeIcon;
    }

    /**
     * The given activity is the launch context in every case; most route cases pass it through
     * by(activity).go(), and the last three pass it to go(activity).
     */
    public void goTargetActivity(Activity activity) {
        switch (manageType) {
            case TYPE_MANAGE_CLASS:
                ClassManageActivity.start(activity);
                break;
            case TYPE_MANAGE_TEXTBOOK:
                TextBookManageActivity.show(activity);
                break;
            case TYPE_MANAGE_TEACHER:
                SchoolManageActivity.start(activity);
                break;
            case TYPE_MANAGE_STUDENT:
                StudentManageActivity.start(activity);
                break;
            case TYPE_MANAGE_NET:
                OfficialWebActivity.start(activity);
                break;
            case TYPE_MANAGE_APPROVE:
                //管理者进入审批配置，老师进入审批管理
                XLRouteHelper.want(LoginManager.getInstance().isSchoolManager() ||
                        LoginManager.getInstance().isEducationManager() ?
                        "oa/approveFlowSetting" : "oa/approveManage"
                ).by(activity).go();
                break;
            case TYPE_DAILY_WORK:
                XLRouteHelper.want("oa/dailyWorkMainPage")
                        .by(activity)
                        .go();
                break;
            case TYPE_CHECKON_STU:
                XLRouteHelper.want("oa/checkOnManageNew")
                        .by(activity)
                        .go();
                break;

            // Unlike the approval case, only isSchoolManager is checked here, so an education
            // manager who is not a school manager gets the dailyAttence route.
            case TYPE_WORK_CHECK:
                XLRouteHelper.want(LoginManager.getInstance().isSchoolManager()?
                        "oa/checkSettingV2":"oa/dailyAttence")
                        .by(activity)
                        .go();
                break;
            case TYPE_PASSWORD_MANAGER:
                XLRouteHelper.want("user/passwordSetting").go(activity);
                break;

            case TYPE_LIVE_STREAM:
                XLRouteHelper.want("oa/schoolLiveList").go(activity);
                break;

            case TYPE_WALL_MONITOR:
                XLRouteHelper.want("oa/wallWarning").go(activity);
                break;
        }
    }
}
