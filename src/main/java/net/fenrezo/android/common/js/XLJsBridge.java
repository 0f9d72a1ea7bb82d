/*
 * Exposes native actions to JavaScript running in a WebView: each @JavascriptInterface method can
 * be called by page script and opens native screens, sharing, file download or image preview, or
 * changes the UI. The constructor takes an IJsBridge host and caches its WebView and the Activity
 * resolved from that view, and later calls go through these. Android calls these methods on a
 * background thread, so view changes are posted through runOnUiThread, while flag setters and
 * route starts run directly. Many jumps first check the logged-in role or the host's share limit
 * and return silently on failure; most share methods show a toast instead.
 */
package net.fenrezo.android.common.js;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.model.JS_UserInfo;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouterCreator;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.share.text.XLTextCopyShareActivity;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.vip.VipHelper;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.webview.MainJumpEvent;
import net.fenrezo.android.common.webview.WebViewActivityCreator;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;

public class XLJsBridge {

    /**
     * Toast text shown by the share methods when the host reports sharing as limited.
     */
    public static final String LIMIT_SHARE_TIP = "分享功能暂不可用";
    /**
     * Request code attached to every route launched through startRoute.
     */
    private static final int REQUEST_CODE = 1650;
    /**
     * Request code handed to the image selector in pickFiles.
     */
    public static final int REQUEST_SELECT_FILE = 300;

    /**
     * RES_TEMP and RES_TYPE_IMG are both 1; pickFiles handles only the case where type and sel
     * both equal 1.
     */
    public static final int RES_TEMP = 1;
    public static final int RES_TYPE_IMG = 1;

    private final Activity mActivity;
    private final WebView mWebView;
    private final IJsBridge mIJsBridge;

    /**
     * The WebView is read from the host only once, so the host must already have created it; the
     * Activity is resolved from that view and is used by every later call.
     */
    public XLJsBridge(IJsBridge ijsBridge) {
        mIJsBridge = ijsBridge;
        mWebView = mIJsBridge.getWebView();
        mActivity = UIUtils.getActivity(mWebView);
    }

    /**
     * On the UI thread this removes the current activity from ActivityCollector before finishing
     * it, so the top entry read next is the screen beneath. If that screen is a
     * CommonWebViewActivity it is closed too, which closes at most one web layer. A MainJumpEvent
     * carrying the page id is then posted on the Rx bus. jumpCircle and jumpHomeWorkTab still call
     * it.
     */
    @Deprecated
    private void jumpMainPage(final int mainPageChangeId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityCollector.removeActivity(mActivity);
                mActivity.finish();
                Activity topActivity = ActivityCollector.getTopActivity();
                if (topActivity != null && topActivity instanceof CommonWebViewActivity) {
                    topActivity.finish();
                }
                RxBusManager.getInstance().post(new MainJumpEvent(mainPageChangeId));
            }
        });
    }

    /**
     * Activity.runOnUiThread runs the action immediately when already on the main thread and posts
     * it otherwise.
     */
    private void runOnUiThread(Runnable action) {
        mActivity.runOnUiThread(action);
    }

    /**
     * Tags the route with REQUEST_CODE 1650 and launches it from mActivity; openNative's default
     * branch skips this and launches without the code.
     */
    private void startRoute(XLRouterCreator xlRouterCreator) {
        xlRouterCreator.requestCode(REQUEST_CODE).go(mActivity);
    }

    private void userLimitTip(String tip) {
        ToastUtil.xToast(tip);
    }

    /**
     * Both ids go into the route params unchanged, with no empty check.
     */
    @JavascriptInterface
    public void activityDetail(String notifyId, String schoolId) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("notifyId", notifyId);
        params.put("schoolId", schoolId);
        startRoute(XLRouteHelper.want("circle/activityDetail", params));
    }

    @JavascriptInterface
    public void circleInfoDetail(String notifyId, String schoolId) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("notifyId", notifyId);
        params.put("schoolId", schoolId);
        startRoute(XLRouteHelper.want("circle/circleDetail", params));
    }

    /**
     * Finishing is posted to the UI thread because script calls arrive on a background thread.
     */
    @JavascriptInterface
    public void closePage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    /**
     * Only sets the flag to true; nothing in this class clears it again.
     */
    @JavascriptInterface
    public void closeWhenBack() {
        mIJsBridge.setCloseWhenBack(true);
    }

    /**
     * The returned string goes back to the calling script as the call's synchronous result.
     */
    @JavascriptInterface
    public String getLoginToken() {
        return LoginManager.getInstance().getToken();
    }

    @JavascriptInterface
    public void getPageHeight(int height) {
    }

    /**
     * A non-empty title replaces the top entry of the host's title stack by a pop and then a push,
     * which requires at least one entry, because Stack.pop throws EmptyStackException on an empty
     * stack. The shown title is refreshed from getWebViewTitle on the UI thread every time, even
     * when the argument is empty.
     */
    @JavascriptInterface
    public void getWebTittle(final String tittle) {
        if (!TextUtils.isEmpty(tittle)) {
            mIJsBridge.setTitle(tittle);
            mIJsBridge.getTitleStack().pop();
            mIJsBridge.getTitleStack().push(tittle);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIJsBridge.showTitle(mIJsBridge.getWebViewTitle());
            }
        });
    }

    /**
     * Shares with a fixed spacePostShareType of "2" and no shareType set.
     */
    @JavascriptInterface
    public void headLinesShare(String url, String title, String content, String imageUrl, String sourceLoad) {
        if (mIJsBridge.isLimitShare()) {
            userLimitTip(LIMIT_SHARE_TIP);
            return;
        }
        XLShareActivity.want(mActivity)
                .title(title)
                .content(content)
                .url(url)
                .imageUrl(imageUrl)
                .sourceLoad(sourceLoad)
                .spacePostShareType("2")
                .go();
    }

    /**
     * The hide flag is set before the visibility check, so the host records the request even when
     * the bar is already hidden. The early return reads visibility on the script thread, while the
     * hiding itself runs on the UI thread.
     */
    @JavascriptInterface
    public void hideTitle() {
        mIJsBridge.setHideActionBar(true);
        if (mIJsBridge.getActionBarLayout().getVisibility() != View.VISIBLE) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIJsBridge.getTitleBarOtherView().setVisibility(View.GONE);
                mIJsBridge.getActionBarLayout().setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void isLeftBtnClose(boolean leftClose) {
        mIJsBridge.setLeftBtnClose(leftClose);
    }

    /**
     * Any user who is not a student, parents included, is sent to the teacher rank route.
     */
    @JavascriptInterface
    public void jumpChallenge() {
        startRoute(XLRouteHelper.want(LoginManager.getInstance().isStudent() ? "challenge/studentRank" : "challenge/teacherRank"));
    }

    /**
     * Returns silently when sharing is limited, with no toast; otherwise it asks the main page to
     * switch to page id 3.
     */
    @JavascriptInterface
    public void jumpCircle() {
        if (mIJsBridge.isLimitShare()) {
            return;
        }
        jumpMainPage(3);
    }

    @JavascriptInterface
    public void jumpEducationTeacherPlan() {
        if (!LoginManager.getInstance().isTeacher()) {
            return;
        }
        startRoute(XLRouteHelper.want("main/handWritePlan"));
    }

    @JavascriptInterface
    public void jumpFamilyTiles() {
        if (!LoginManager.getInstance().isStudent()) {
            return;
        }
        startRoute(XLRouteHelper.want("myInfo/family"));
    }

    @JavascriptInterface
    public void jumpHomeWorkTab() {
        jumpMainPage(0);
    }

    @JavascriptInterface
    public void jumpHomeworkPublish() {
        if (!LoginManager.getInstance().isTeacher()) {
            return;
        }
        startRoute(XLRouteHelper.want("homeWork/teacherHomeWorkPublish"));
    }

    @JavascriptInterface
    public void jumpNotifyAllChat() {
        // Education and school managers are skipped; every other user opens the contact list with
        // CONTACT_TYPE "322".
        if (LoginManager.getInstance().isEducationManager() || LoginManager.getInstance().isSchoolManager()) {
            return;
        }
        HashMap<String, String> eventParams = new HashMap<>(1);
        eventParams.put("CONTACT_TYPE", "322");
        startRoute(XLRouteHelper.want("im/contactList", eventParams));
    }

    @JavascriptInterface
    public void jumpNotifyGroupChat() {
        if (LoginManager.getInstance().isEducationManager() || LoginManager.getInstance().isSchoolManager()) {
            return;
        }
        startRoute(XLRouteHelper.want("im/contactGroupList"));
    }

    @JavascriptInterface
    public void jumpNotifySendToColleague() {
        // Blocks only users who are education staff and not teachers. A teacher always proceeds,
        // and so does a non-teacher who is not education staff.
        if (!LoginManager.getInstance().isTeacher() && LoginManager.getInstance().isEducationStaff()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("PARAM_TYPE", "4");
        startRoute(XLRouteHelper.want("im/sendNotify", params));
    }


    @JavascriptInterface
    public void jumpNotifySendToSchool() {
        // Only education managers may open this notify route, with PARAM_TYPE "5".
        if (!LoginManager.getInstance().isEducationManager()) {
            return;
        }
        HashMap<String, String> params1 = new HashMap<>(1);
        params1.put("PARAM_TYPE", "5");
        startRoute(XLRouteHelper.want("im/sendNotify", params1));
    }

    @JavascriptInterface
    public void jumpNotifyStudentAndParent() {
        // Uses the same guard as jumpNotifySendToColleague, so a teacher who is also education
        // staff still proceeds. The route gets PARAM_TYPE "1".
        if (!LoginManager.getInstance().isTeacher() && LoginManager.getInstance().isEducationStaff()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("PARAM_TYPE", "1");
        startRoute(XLRouteHelper.want("im/sendNotify", params));

    }

    @JavascriptInterface
    public void jumpParentPublishDynamic() {
        if (!LoginManager.getInstance().isParent()) {
            return;
        }
        startRoute(XLRouteHelper.want("growUp/dynamicPublish"));
    }

    @JavascriptInterface
    public void jumpParentPublishHealth() {
        if (!LoginManager.getInstance().isParent()) {
            return;
        }
        startRoute(XLRouteHelper.want("growUp/healthRecord"));
    }

    @JavascriptInterface
    public void jumpParentPublishHomework() {
        if (!LoginManager.getInstance().isParent()) {
            return;
        }
        startRoute(XLRouteHelper.want("smartCoach/parentPractice"));
    }

    @JavascriptInterface
    public void jumpSpacePublish() {
        // When UserLimitManager reports this limit code, a toast is shown and no route starts.
        if (UserLimitManager.getInstance().isUserLimit("402032")) {
            ToastUtil.xToast("学校已关闭分享动态");
            return;
        }
        startRoute(XLRouteHelper.want("space/publishCircle"));
    }

    @JavascriptInterface
    public void jumpSpaceUserDetail(String param) {
        // Both manager roles are turned away silently; any other role opens the space user detail
        // with the given id.
        if (LoginManager.getInstance().isEducationManager()) {
            return;
        }
        if (LoginManager.getInstance().isSchoolManager()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("PARAM_SPACE_USER_ID", param);
        startRoute(XLRouteHelper.want("space/userDetail", params));
    }

    /**
     * An empty url only toasts. Otherwise the download dialog route gets the url and file name and
     * asks for storage read and write permissions against mWebView before it opens.
     */
    @JavascriptInterface
    public void openFilePage(String url, boolean withDir, String mimeType, String fileType, boolean isCache, String fileName) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.xToast("无效地址");
            return;
        }
        XLRouteHelper.want("ROUTE_DOWNLOAD_WITH_DIR_DIALOG")
                .param("PARAM_FILE_URL", url)
                .param("PARAM_FILE_NAME", fileName)
                .permission(mWebView,
                        R.string.permission_storage,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .go(mActivity);
    }

    /**
     * The return value tells the script whether the name was handled. An empty name returns false.
     * Every named case returns true even when a role check stops the navigation; for example,
     * "SmartCoachActivity" from a parent starts nothing and still returns true. Any other name is
     * treated as a route path, and the result of go is returned.
     */
    @JavascriptInterface
    public boolean openNative(String pageName, String data) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }

        switch (pageName) {
            case "SmartCoachActivity":
                if (LoginManager.getInstance().isTeacher()) {
                    startRoute(XLRouteHelper.want("learnRecord/smartCompet"));
                }
                break;
            case "MainPageSpaceRecent":
                if (!mIJsBridge.isLimitShare()) {
                    startRoute(XLRouteHelper.want("main/indexPage?tab=mySpaceNewPost"));
                }
                break;
            case "growUpList":
                // If data is empty or the JSON parse yields null, a toast is shown and true is
                // returned, so the script sees the call as handled.
                JS_UserInfo jsUserInfo = null;
                if (!TextUtils.isEmpty(data)) {
                    jsUserInfo = JsonUtil.jsonToObject(data, JS_UserInfo.class);
                }
                if (jsUserInfo == null) {
                    ToastUtil.xToast("打开页面失败，无效信息");
                    return true;
                }
                HashMap<String, String> params = new HashMap<>(3);
                params.put("PARAM_STUDENT_ID", jsUserInfo.userId);
                params.put("PARAM_STUDENT_NAME", jsUserInfo.userName);
                params.put("PARAM_STUDENT_ICON", jsUserInfo.userIconUrl);
                startRoute(XLRouteHelper.want("growUp/growUpList", params));
                break;
            case "SmartCoachPractice":
                if (LoginManager.getInstance().isParent()) {
                    startRoute(XLRouteHelper.want("smartCoach/parentPractice"));
                } else if (LoginManager.getInstance().isStudent()) {
                    startRoute(XLRouteHelper.want("smartCoach/endLessLand/firstPage"));
                }
                break;
            case "UserVipCenter":
                //老师不跳
                if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent())
                    VipHelper.jumpToVipCenter(mActivity);
                break;
            default:
                // Launched without startRoute, so unlike the other cases no REQUEST_CODE is
                // attached.
                return XLRouteHelper.want(pageName).go(mActivity);
        }
        return true;
    }

    @JavascriptInterface
    public void openNewPage(String url, boolean leftBtnClosePage) {
        // An empty color string makes openNewPageWithColorAndClose use NONE_COLOR.
        openNewPageWithColor(url, leftBtnClosePage, "");
    }

    @JavascriptInterface
    public void openNewPageWithColor(String url, boolean leftBtnClosePage, String color) {
        openNewPageWithColorAndClose(url, leftBtnClosePage, color, false);
    }

    @JavascriptInterface
    public void openNewPageWithColorAndClose(String url, boolean leftBtnClosePage, String color, boolean showCloseBtn) {
        // A non-empty color goes to Color.parseColor, which accepts forms such as "#FF0000" or
        // "red" and throws IllegalArgumentException for anything it cannot parse. Every page
        // opened through this chain has caching switched on.
        int iColor = TextUtils.isEmpty(color) ? WebViewActivityCreator.NONE_COLOR : Color.parseColor(color);
        CommonWebViewActivity.from(mActivity)
                .url(url)
                .switchCache(true)
                .titleBackgroundColor(iColor)
                .isShowCloseBtn(showCloseBtn)
                .leftBtnClosePage(leftBtnClosePage)
                .go();
    }

    @JavascriptInterface
    public void pickFiles(int type, int sel, int size) {
        // Only type 1 with sel 1 opens the image selector, and a size of 0 returns silently
        // without a toast. For example, pickFiles(1, 1, 9) opens the selector with 9 and
        // REQUEST_SELECT_FILE, while pickFiles(2, 1, 9) shows the not-available toast.
        if (type == RES_TYPE_IMG && sel == RES_TEMP) {
            if (size == 0) {
                return;
            }
            ResourceSelectHelper.showImageSelect(mActivity, mWebView, REQUEST_SELECT_FILE, size);
        } else {
            ToastUtil.xToast("功能还在开发中，请检查更新");
        }
    }

    @JavascriptInterface
    public void refreshWhenBack() {
        mIJsBridge.setRefreshWhenBack(true);
    }

    @JavascriptInterface
    public void setPullRefreshEnable(final boolean isEnable) {
        // The refresh container can be null, so it is checked inside the UI-thread task before it
        // is enabled or disabled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIJsBridge.getWebViewContainer() != null) {
                    mIJsBridge.getWebViewContainer().setEnabled(isEnable);
                }
            }
        });
    }

    @JavascriptInterface
    public void setStatusBarText(int dark) {
        // When CommonUtil.isOne(dark) holds, light status bar text is set; any other value sets
        // dark text.
        if (CommonUtil.isOne(dark)) {
            StatusBarUtil.setStatusBarTextLight(mActivity);
        } else {
            StatusBarUtil.setStatusBarTextDark(mActivity);
        }
    }

    @JavascriptInterface
    public void share(String url, String title, String content, String imageUrl, String[] classId) {
        if (mIJsBridge.isLimitShare()) {
            userLimitTip(LIMIT_SHARE_TIP);
            return;
        }
        // Nothing happens, with no toast, when the host has no args map; source and pid come from
        // that map and may be null.
        if (mIJsBridge.getArgs() != null) {
            String source = mIJsBridge.getArgs().get("source");
            String pid = mIJsBridge.getArgs().get("pid");

            ArrayList<String> classIds = null;
            // An empty or missing array leaves classIds null. Otherwise the array is copied into a
            // new ArrayList, which can be resized, unlike the fixed-size view from Arrays.asList.
            if (!CommonUtil.isEmpty(classId)) {
                classIds = new ArrayList<>(Arrays.asList(classId));
            }

            // Uses request code 101 and shareType 3, not the bridge's REQUEST_CODE.
            XLShareActivity.want(mActivity)
                    .requestCode(101)
                    .shareType(3)
                    .title(title)
                    .content(content)
                    .url(url)
                    .imageUrl(imageUrl)
                    .sourceLoad(source)
                    .spacePostShareType("2")
                    .pid(pid)
                    .classIds(classIds)
                    .go();
        }
    }

    @JavascriptInterface
    public void shareInWithCircle(String url, String title, String content, String imageUrl, String userText, String sourceLoad) {
        if (mIJsBridge.isLimitShare()) {
            userLimitTip(LIMIT_SHARE_TIP);
            return;
        }
        // Shares with shareType -1 and passes the user text and source load along.
        XLShareActivity.want(mActivity)
                .title(title)
                .content(content)
                .url(url)
                .imageUrl(imageUrl)
                .setUserText(userText)
                .sourceLoad(sourceLoad)
                .shareType(-1)
                .go();
    }

    @JavascriptInterface
    public void shareOut(String url, String title, String content, String imageUrl, String userText) {
        if (mIJsBridge.isLimitShare()) {
            userLimitTip(LIMIT_SHARE_TIP);
            return;
        }
        // Shares with shareType -2 and passes only the url, title, content and image url.
        XLShareActivity.want(mActivity)
                .shareType(-2)
                .url(url)
                .title(title)
                .content(content)
                .imageUrl(imageUrl)
                .go();
    }

    @JavascriptInterface
    public void shareOutWithCircle(String url, String title, String content, String imageUrl, String userText, String sourceLoad, String recordType) {
        if (mIJsBridge.isLimitShare()) {
            userLimitTip(LIMIT_SHARE_TIP);
            return;
        }
        // The caller's recordType becomes the spacePostShareType, and no shareType is set.
        XLShareActivity.want(mActivity)
                .url(url)
                .title(title)
                .content(content)
                .imageUrl(imageUrl)
                .sourceLoad(sourceLoad)
                .spacePostShareType(recordType)
                .go();
    }

    @JavascriptInterface
    public void shareOutWithText(String title, String content, String shareUrl, String imageUrl, String jsonExtra, String sourceLoad, String recordType, String copyContent) {
        // Opens the text copy share screen directly, without the isLimitShare check the other
        // share methods run first.
        XLTextCopyShareActivity.start(mActivity, title, content, shareUrl, imageUrl, jsonExtra, sourceLoad, recordType, copyContent, 1);
    }

    @JavascriptInterface
    public void showImages(final int imgPos, final String[] urlList) {
        // A null or empty url array shows a toast and opens nothing.
        if (urlList == null || urlList.length == 0) {
            ToastUtil.xToast("无效资源");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The position is clamped into range: imgPos -2 becomes 0, and imgPos 5 with three
                // urls becomes 2.
                int pos = imgPos < 0 ? 0 : imgPos;
                pos = pos >= urlList.length ? urlList.length - 1 : pos;

                // Arrays.asList gives a fixed-size list backed by urlList, with no copy.
                List<String> list = Arrays.asList(urlList);
                XLImagePreviewActivity.start(mActivity, list, pos);
            }
        });
    }

    @JavascriptInterface
    public void startActivityChallenge(String subjectId, String aqType) {
        // Always marks the challenge as an activity by passing "1", alongside the subject id and
        // question type.
        startRoute(XLRouteHelper.want("challenge/startChallenge")
                .param("subjectId", subjectId)
                .param("PARAM_CHALLENGE_AQ_TYPE", aqType)
                .param("PARAM_CHALLENGE_IS_ACTIVITY", "1"));
    }

    @JavascriptInterface
    public void studyRecord(String periodType, String startDate, String endDate) {
        // The period type and date strings go to the practice history route unchanged, with no
        // format check.
        startRoute(XLRouteHelper.want("happyLearn/practiceHistory")
                .param("periodType", periodType)
                .param("startDate", startDate)
                .param("endDate", endDate));
    }

}
