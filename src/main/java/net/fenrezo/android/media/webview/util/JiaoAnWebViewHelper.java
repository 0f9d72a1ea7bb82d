/*
 * Asks the server for a lesson plan's page address and opens it in JiaoAnWebViewActivity, from
 * either a fragment or an activity host. Both doJump overloads show a loading dialog, call
 * MediaApi.ready.getJumpUrl with mode, id and type, and dismiss the dialog in whichever callback
 * runs. On success the page starts with the returned wrapper and REQUEST_CODE_DETAIL; on failure
 * the server's error message is shown as a toast.
 */
package net.fenrezo.android.media.webview.util;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.webview.JiaoAnWebViewActivity;
import net.fenrezo.android.media.webview.model.RE_DetailUrl;

public class JiaoAnWebViewHelper {
    public static final int TYPE_TEACHING_PLAN = 1;//教学设计
    public static final int TYPE_TEACHING_REFLECTION = 2;//教学反思

    /**
     * Values for the bjType argument of doJump, forwarded unchanged to getJumpUrl.
     */
    public static final int BJTYPE_EDITOR = 1;//编辑模式
    public static final int BJTYPE_DETAIL = 2;//详情模式
    public static final int BJTYPE_DETAIL_COMMENT = 3;//详情评论模式

    /**
     * Both overloads pass this to JiaoAnWebViewActivity.start as the request code, so results from
     * the opened page come back under it.
     */
    public static final int REQUEST_CODE_DETAIL = 0x0a5c;//教案详情页面的activity请求码

    /**
     * The fragment must be an XLBaseFragment, because it is cast to one for both dialog calls.
     */
    public static void doJump(int bjType, LifecycleOwner lifecycleOwner, Fragment fragment, int type, String lessonPlanId) {
        ((XLBaseFragment) fragment).displayLoadingDlg("加载中...");
        MediaApi.ready.getJumpUrl(bjType, lessonPlanId, type).requestV2(lifecycleOwner, new ReqCallBackV2<RE_DetailUrl>() {
            @Override
            public void onReqSuccess(RE_DetailUrl result) {

                ((XLBaseFragment) fragment).dismissLoadingDlg();
                // The numeric type is sent to the page as a string, while lessonPlanId passes
                // through unchanged.
                JiaoAnWebViewActivity.start(fragment, result.wrapper, lessonPlanId, String.valueOf(type), REQUEST_CODE_DETAIL);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                ((XLBaseFragment) fragment).dismissLoadingDlg();
                ToastUtil.xToast(errorMsg);
            }
        });
    }

    public static void doJump(int bjType, LifecycleOwner lifecycleOwner, XLBaseActivity activity, int type, String lessonPlanId) {
        activity.displayLoadingDlg("加载中...");
        MediaApi.ready.getJumpUrl(bjType, lessonPlanId, type).requestV2(lifecycleOwner, new ReqCallBackV2<RE_DetailUrl>() {
            @Override
            public void onReqSuccess(RE_DetailUrl result) {

                activity.dismissLoadingDlg();
                JiaoAnWebViewActivity.start(activity, result.wrapper, lessonPlanId, String.valueOf(type), REQUEST_CODE_DETAIL);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                activity.dismissLoadingDlg();
                ToastUtil.xToast(errorMsg);
            }
        });
    }
}
