/*
 * Static steps that the app's screens call at fixed points: route and SDK setup at start, the
 * routing decision after a sign-in, sign-out, the version check, the third-party notice and the
 * main screen's tab jumps. processLoginResult chooses one screen from the server status, the
 * password type and the role. For a parent, it waits for the child list before it opens the main
 * screen and closes the caller. processMainJump turns a route "tab" value into a main tab for the
 * current role. For a teacher's teaching tab, slideTeachTab then picks the page inside
 * MainCloudTeachFragment.
 */
package net.fenrezo.xuelets.constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.update.XLAppUpdateHelper;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.app.live.util.SchoolLivePathRouteInterceptor;
import net.fenrezo.im.contact.ContactUtils;
import net.fenrezo.im.util.CommonJPushHelper;
import net.fenrezo.im.util.push.XLRongYunHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.homework.fragment.IndexStudentStudyFragment;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.login.EmptyRoleActivity;
import net.fenrezo.xuelets.ui.activity.login.LoginActivity;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;
import net.fenrezo.xuelets.ui.activity.setting.ThirdLoginNotifyWebActivity;
import net.fenrezo.xuelets.ui.fragment.MainCloudTeachFragment;
import net.fenrezo.xuelets.utils.ThirdLoginHelper;
import net.fenrezo.xuelets.utils.helper.MainTabHelper;

/**
 * The app's own business steps shared by the application, splash, sign-in and main screens: route
 * tables, outside SDK keys, what follows a sign-in, sign-out and the main screen's tab jumps.
 */
public class BusinessHelper {
    /**
     * The server's status and password codes compared in processLoginResult; any status other than
     * these two, such as 0 or 3, leads to the empty-role screen.
     */
    private static final int STATUS_NORMAL = 1;
    private static final int STATUS_NEED_INIT = 2;
    private static final int PASSWORD_QUALIFIED = 1;

    /** Every route table module of the app, found by XLRouteManager by its module name. */
    public static void initRoute() {
        XLRouteManager.getInstance().initLocalRouteModule("app", "app_challenge", "app_englishspeak", "app_growup",
                "app_homework", "app_im", "app_learnrecord", "app_magicwork", "app_oa", "app_schoolmanage", "app_space",
                "app_user", "woshizaixian", "xllibextension", "xllibhardwrite");
        // "oa/schoolLiveEnter" opens the school's camera screens through this interceptor
        XLRouteManager.getInstance().addInterceptor(new SchoolLivePathRouteInterceptor());
    }

    /** Icons and keys of the share and push SDKs; the keys are this build's placeholders. */
    public static void initThirdConfig() {
        ThirdConfigManager.setAppIconRes(R.mipmap.app_icon_square, R.mipmap.app_icon_square);
        ThirdConfigManager.setWXConfig("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        ThirdConfigManager.setQQConfig("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        ThirdConfigManager.setWeiboConfig("YOUR_WB_APP_KEY", "YOUR_WB_APP_SECRET");
        XLRongYunHelper.initThirdPush("YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET", "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
    }

    /**
     * After a sign-in (or a stored session at start): status 1 opens the main screen, unless the
     * password is still a simple one (a parent's children load first, and the first becomes the
     * current child); 2 starts the user initialisation; any other status means no class (or no
     * child in school).
     */
    public static void processLoginResult(final XLBaseActivity activity, int status, String dutyId, int passwordType, boolean isFreeLogin) {
        // A password sign-in starts the usage limit timer again; a stored-session start
        // (isFreeLogin true) keeps the running limit.
        if (!isFreeLogin) {
            UserLimitManager.getInstance().resetLimitTime();
        }
        // Push is registered in every branch, before the next screen is chosen.
        CommonJPushHelper.initAndReg();
        // The status checks come before the password check, so a status-2 user goes to
        // initialisation whatever passwordType is. Example: status 1 with passwordType 0 reaches
        // the change-password branch below.
        if (status == STATUS_NEED_INIT) {
            UserInitMainActivity.start(activity, UserInitMainActivity.TYPE_INIT_PWD);
        } else if (status != STATUS_NORMAL) {
            // The reason depends on the role in dutyId: a parent has no child, while anyone else
            // has left the school.
            EmptyRoleActivity.start(activity, LoginManager.isParent(dutyId)
                    ? EmptyRoleActivity.REASON_NO_CHILD : EmptyRoleActivity.REASON_LEFT_SCHOOL);
        } else if (passwordType != PASSWORD_QUALIFIED) {
            UserInitMainActivity.start(activity, UserInitMainActivity.TYPE_CHANGE_PWD);
        } else if (LoginManager.getInstance().isParent()) {
            // The main screen opens in the callback whatever isSuccess is, so a failed child list
            // still reaches it.
            LoginManager.getInstance().getChildListByOpenApi(activity, new LoginManager.OnGetChildrenCallBack() {
                @Override
                public void onGetChildren(boolean isSuccess, String childId, String childName) {
                    XLRongYunHelper.initRongYun();
                    MainActivity.show(activity, 1);
                    activity.finish();
                }
            });
            // The early return keeps the caller open until the callback finishes it; the shared
            // finish below would close it before the child list arrives.
            return;
        } else {
            XLRongYunHelper.initRongYun();
            MainActivity.show(activity, 1);
        }
        // Every branch except the parent's closes the calling screen as soon as the next one is
        // started.
        activity.finish();
    }

    /** Signs out: the server, push alias, IM and the stored session (the caller opens sign-in). */
    public static void logOut() {
        XLRongYunHelper.logout();
        CommonJPushHelper.unregister();
        LoginManager.getInstance().logout();
        ContactUtils.clearContactAndGroup();
        ((XLApplication) XLApp.get()).stopAndReleaseTime();
    }

    public static void logOut(Context context) {
        logOut(context, true);
    }

    /** Signs out and opens sign-in; closeAll also closes every open screen first. */
    public static void logOut(Context context, boolean closeAll) {
        // The session is cleared before sign-in opens, so the sign-in screen never sees the old
        // user.
        logOut();
        if (closeAll) {
            ActivityCollector.finishAll();
            // Closes every collected screen and starts sign-in on a cleared task, so Back cannot
            // return to a signed-in screen.
            ContextUtil.startClearTaskActivity(context, LoginActivity.class);
        } else {
            // Only adds sign-in on top of the current screens.
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    public static void updateVersion(Activity activity, boolean hideToast) {
        // The installed version name is passed in for the comparison; hideToast true keeps the
        // check silent.
        XLAppUpdateHelper.updateVersion(activity, DeviceUtil.getVersionName(), hideToast);
    }

    /** A third-party sign-in whose account must still be joined shows the partner's notice page. */
    public static void queryThirdNotify(Activity activity) {
        RE_Login thirdLogin = ThirdLoginHelper.getThirdLoginInfo(activity);
        // The notice shows only if stored third-party data exists, its dockingUrl passes
        // FormatUtils.isHttp, and its user id equals the signed-in user's id. Stored data that
        // belongs to another account is ignored.
        if (thirdLogin != null && FormatUtils.isHttp(thirdLogin.dockingUrl)
                && TextUtils.equals(thirdLogin.getUser().getUserid(), LoginManager.getInstance().getUserId())) {
            ThirdLoginNotifyWebActivity.start(activity, thirdLogin.dockingUrl);
        }
    }

    /** The main screen's "tab" parameter (XLRouteConfig.MAIN_PAGE_PARAM_*): the tab, then its page. */
    public static void processMainJump(MainActivity activity, Map<String, String> param) {
        String tab = param.get(XLRouteConfig.PARAM_TAB);
        // A missing or empty tab leaves the current tab as it is.
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        boolean teacher = LoginManager.getInstance().isTeacher();
        switch (tab) {
            case XLRouteConfig.MAIN_PAGE_PARAM_MY_INFO:
                activity.changeTabById(MainTabHelper.PAGE_LABEL_PERSON);
                break;
            case XLRouteConfig.MAIN_PAGE_PARAM_MY_SPACE_NEW_POST:
            case XLRouteConfig.MAIN_PAGE_PARAM_SPACE_REN_REN:
            case XLRouteConfig.MAIN_PAGE_PARAM_CIRCLE:
            case XLRouteConfig.MAIN_PAGE_PARAM_MY_SPACE_GUIDANCE:
                // The four space and circle values open the circle tab for a teacher and the home
                // page for everyone else.
                activity.changeTabById(teacher ? MainTabHelper.PAGE_LABEL_CIRCLE : MainTabHelper.PAGE_LABEL_HOMEPAGE);
                break;
            case XLRouteConfig.MAIN_PAGE_PARAM_STUDENT_EVAL:
                // the quality evaluation is a page of the study tab, which a teacher doesn't have
                if (!teacher) {
                    activity.changeTabById(MainTabHelper.PAGE_LABEL_STUDY);
                    // The tab is changed first so the study fragment is in place. The slide
                    // happens only if that tab's fragment is IndexStudentStudyFragment.
                    if (activity.getFragment(MainTabHelper.PAGE_LABEL_STUDY) instanceof IndexStudentStudyFragment) {
                        ((IndexStudentStudyFragment) activity.getFragment(MainTabHelper.PAGE_LABEL_STUDY)).slideToEval();
                    }
                    break;
                }
                activity.changeTabById(MainTabHelper.PAGE_LABEL_HOMEPAGE);
                break;
            case XLRouteConfig.MAIN_PAGE_PARAM_POINT_CENTER:
            case XLRouteConfig.MAIN_PAGE_PARAM_FLASH_CARD:
                // For a non-teacher these open the learn tab. A teacher has no break here and
                // falls through to the teaching group below, where slideTeachTab sends them to the
                // point center.
                if (!teacher) {
                    activity.changeTabById(MainTabHelper.PAGE_LABEL_LEARN);
                    break;
                }
            case XLRouteConfig.MAIN_PAGE_PARAM_HOMEWORK:
            case XLRouteConfig.MAIN_PAGE_PARAM_TEACH:
            case XLRouteConfig.MAIN_PAGE_PARAM_TEACH_PROCESS:
            case XLRouteConfig.MAIN_PAGE_PARAM_TEACH_DESIGN:
            case XLRouteConfig.MAIN_PAGE_PARAM_EXAM:
                // A non-teacher gets the study tab with no page inside it.
                if (!teacher) {
                    activity.changeTabById(MainTabHelper.PAGE_LABEL_STUDY);
                    break;
                }
                activity.changeTabById(MainTabHelper.PAGE_LABEL_EDU);
                // Sliding needs the teaching tab's fragment to be a MainCloudTeachFragment; any
                // other fragment there keeps its own page.
                if (activity.getFragment(MainTabHelper.PAGE_LABEL_EDU) instanceof MainCloudTeachFragment) {
                    slideTeachTab((MainCloudTeachFragment) activity.getFragment(MainTabHelper.PAGE_LABEL_EDU), tab, param);
                }
                break;
            default:
                activity.changeTabById(MainTabHelper.PAGE_LABEL_HOMEPAGE);
                break;
        }
    }

    /**
     * Called only from the teacher's teaching tab. Its cases mirror the values that reach it.
     * MAIN_PAGE_PARAM_TEACH and any other value go to INDEX_TEACHING.
     */
    private static void slideTeachTab(MainCloudTeachFragment fragment, String tab, Map<String, String> param) {
        switch (tab) {
            case XLRouteConfig.MAIN_PAGE_PARAM_HOMEWORK:
                fragment.slideToTab(MainCloudTeachFragment.INDEX_HOMEWORK);
                break;
            case XLRouteConfig.MAIN_PAGE_PARAM_TEACH_PROCESS:
                fragment.slideToTeachingProcess();
                break;
            case XLRouteConfig.MAIN_PAGE_PARAM_TEACH_DESIGN:
                // The teaching design page receives the whole route parameter map.
                fragment.slideToTeachDesign(param);
                break;
            case XLRouteConfig.MAIN_PAGE_PARAM_POINT_CENTER:
            case XLRouteConfig.MAIN_PAGE_PARAM_FLASH_CARD:
                fragment.slideToPointCenter();
                break;
            case XLRouteConfig.MAIN_PAGE_PARAM_EXAM:
                fragment.slideToTab(MainCloudTeachFragment.INDEX_EXAM_LIST);
                break;
            default:
                fragment.slideToTab(MainCloudTeachFragment.INDEX_TEACHING);
                break;
        }
    }

    /** A parent's current child changed: the contacts and groups are the new child's. */
    public static void onUpdateContactOnChildChange(M_Child child) {
        // A null child changes nothing.
        if (child != null) {
            onUpdateContactOnChildChange(child.getStudentId());
        }
    }

    /**
     * The contacts and groups are cleared and then loaded again, so nothing is kept from the
     * previous child.
     */
    public static void onUpdateContactOnChildChange(String studentId) {
        ContactUtils.clearContactAndGroup();
        ContactUtils.initContactAndGroup();
    }
}
