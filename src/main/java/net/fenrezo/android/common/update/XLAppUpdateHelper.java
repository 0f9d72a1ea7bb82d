/*
 * Checks the server for a newer app version and, when one exists, opens the update screen.
 * updateVersion picks one of four request endpoints by SettingUtil.getAppType() and sends the
 * request tied to the activity's lifecycle. The outcome is stored as a global temp flag that
 * hasNewVersion reads back, and a static flag records that a check succeeded. A loading dialog and
 * toasts appear only when the activity is an XLBaseActivity and hideToast is false.
 */
package net.fenrezo.android.common.update;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.router.AppUpdateAskActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class XLAppUpdateHelper {

    /**
     * Passed as the platform argument to three of the four endpoints; the XBZC call takes only the
     * version.
     */
    private static final String PLATFORM_ANDROID = "2";//客户端平台类型

    /**
     * Set to true on every successful response, even one with no update details; a failed request
     * leaves it unchanged.
     */
    private static boolean mUpdateChecked;

    public static final String HASNEW_VERSION = "hasnew_version";//是否有新版本可以更新

    public static boolean hasNewVersion() {
        // A missing key reads as null, which counts as false.
        Boolean temp = (Boolean) XLGlobalManager.getInstance().getTempVariable(HASNEW_VERSION);
        boolean hasNew = temp != null && temp;
        return hasNew;
    }

    public static boolean isUpdateChecked() {
        return mUpdateChecked;
    }

    private static void setHasNewVersion(boolean value) {
        XLGlobalManager.getInstance().putTempVariable(HASNEW_VERSION, value);
    }

    public static void setUpdateChecked(boolean updateChecked) {
        mUpdateChecked = updateChecked;
    }

    public static void updateVersion(final Activity context, String version, final boolean hideToast) {
        // 非 XLBaseActivity 无法显示加载框，只能静默检查
        final boolean finalResultHideToast = context instanceof XLBaseActivity ? hideToast : true;
        if (!finalResultHideToast) {
            ((XLBaseActivity) context).displayLoadingDlg("检查更新中...");
        }

        LifecycleOwner lifeCircleOwner = ContextUtil.getLifeCircleOwner(context);
        // 按应用类型选择检查更新接口
        XLCall<RE_Update> xlCall;
        // Any other app type, including null, falls through to the default endpoint, because
        // equals on a literal never throws.
        if ("15".equals(SettingUtil.getAppType())) {
            xlCall = CommonApi.ready.updateVersionZXL(PLATFORM_ANDROID, version, context.getPackageName());
        } else if ("166".equals(SettingUtil.getAppType())) {
            xlCall = CommonApi.ready.updateVersionXBZC(version);
        } else if ("7".equals(SettingUtil.getAppType())) {
            xlCall = CommonApi.ready.updateVersionXBZX(PLATFORM_ANDROID, version, context.getPackageName());
        } else {
            xlCall = CommonApi.ready.updateVersion(PLATFORM_ANDROID, version, context.getPackageName());
        }

        xlCall.requestV2(lifeCircleOwner,new ReqCallBackV2<RE_Update>() {
            @Override
            public void onReqSuccess(RE_Update result) {
                if (!finalResultHideToast) {
                    ((XLBaseActivity) context).dismissLoadingDlg();
                }
                setUpdateChecked(true);

                // upDatail 优先取，为空时取 wrapper
                M_UpDetailDTO m_upDetailDTO = result.upDatail;
                if (m_upDetailDTO == null) {
                    m_upDetailDTO = result.wrapper;
                }

                // The ask activity is finished on both success and failure, before any update
                // screen is started from it.
                if (context instanceof AppUpdateAskActivity) {
                    context.finish();
                }

                // An absent DTO counts the same as an upgrade field that CommonUtil.isZero
                // accepts: the flag is cleared.
                if (m_upDetailDTO == null || CommonUtil.isZero(m_upDetailDTO.upgrade)) {//无新版本
                    //搜索新版本按钮增加提示语句
                    setHasNewVersion(false);
                    if (!finalResultHideToast) {
                        ToastUtil.xToast("已经是最新版");
                    }
                } else {
                    setHasNewVersion(true);
                    // A forced update appends a notice that the old version can no longer be used,
                    // and passes force on to the update screen.
                    boolean force = CommonUtil.isOne(m_upDetailDTO.force);
                    String upexplain = force ? m_upDetailDTO.upexplain + "\n\n亲爱的用户，由于您的版本太低，将不能继续使用，请您升级至最新版本后继续使用" : m_upDetailDTO.upexplain;
                    // The title is the prefix plus ver, so ver "2.1" gives "发现新版2.1"; the URL,
                    // file MD5 and version are handed on for the download.
                    XLAppUpdateActivity.start(context, "发现新版" + m_upDetailDTO.ver, upexplain, m_upDetailDTO.upgradeurl, m_upDetailDTO.fileMd5, m_upDetailDTO.ver, force);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                if (context instanceof AppUpdateAskActivity) {
                    context.finish();
                }
                if (!finalResultHideToast) {
                    ((XLBaseActivity) context).dismissLoadingDlg();
                    ToastUtil.xToast("检查更新失败，请重试");
                }
                // A failed check clears the flag, so hasNewVersion reports false until a later
                // check succeeds.
                setHasNewVersion(false);
            }
        });
    }
}
