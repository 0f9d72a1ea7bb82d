/*
 * Static routing helpers. They read the QUERY_PARAMS map back out of an Intent or a Bundle, build
 * a URL whose query values go through FormatUtils.base64Str, start an XLRouterCreator for a path,
 * and run two checks used before showing a screen. The notify variant of want uses the same
 * PARAM_NOTIFY_ID constant that XLNotifyParamManager.getNotifyId looks up, so the two stay in step
 * through this key.
 */
package net.fenrezo.android.common.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.ToastUtil;

/**
 * 文件描述：
 * 处理路由相关问题
 */

public class XLRouteHelper {

    /**
     * XLNotifyParamManager reads this key back in getNotifyId, so changing the string changes
     * which value is found.
     */
    public static final String PARAM_NOTIFY_ID = "notifyId";
    public static final String PARAM_CONTENT_TYPE = "notifyType";
    /**
     * XLBaseNotifyActivity.getNotifySchoolId looks up this key.
     */
    public static final String XL_PARAM_SCHOOL_ID = "schoolId";

    /**
     * Returns null both for a null Intent and for an extra that is absent or not a Map.
     */
    public static Map<String, String> getParam(Intent intent) {
        if (intent == null) {
            return null;
        }

        Serializable serializable = intent.getSerializableExtra("QUERY_PARAMS");

        if (serializable instanceof Map) {
            return (Map<String, String>) serializable;
        }

        return null;
    }


    /**
     * @param uri
     * @param queryParams
     * @return 编码后的完整的uri
     */
    public static String generateUrl(String uri, HashMap<String, String> queryParams) {
        // Example: "a/b?x=1" with {y: "2"} gives "a/b?x=" + base64Str("1") + "&y=" +
        // base64Str("2"), with the existing parameters first.
        Uri parserRouter = Uri.parse(uri);
        Uri.Builder builder = parserRouter.buildUpon();
        // getQueryParameterNames returns a set, and getQueryParameter returns only the first
        // decoded value, so "x=1&x=2" comes back as a single x.
        Set<String> exceptions = parserRouter.getQueryParameterNames();

        // The query is cleared so the raw values are replaced by the converted ones, rather than
        // left alongside them.
        builder.clearQuery();

        if (!CommonUtil.isEmpty(exceptions)) {
            for (String ex : exceptions) {
                String query = parserRouter.getQueryParameter(ex);
                builder.appendQueryParameter(ex, FormatUtils.base64Str(query));
            }
        }

        // appendQueryParameter adds rather than replaces, so a key present both in the uri and in
        // queryParams appears twice. The HashMap gives no fixed order for the added keys.
        if (!CommonUtil.isEmpty(queryParams)) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), FormatUtils.base64Str(entry.getValue()));
            }
        }

        return builder.build().toString();
    }

    public static XLRouterCreator want(String routerPath) {
        return new XLRouterCreator(routerPath);
    }

    /**
     * Finds the path for the notify type through XLRouteConfig.getPath, then adds both the id and
     * the type as parameters on the returned creator.
     */
    public static XLRouterCreator want(String notifyType, String notifyId) {
        return want(XLRouteConfig.getPath(notifyType))
                .param(PARAM_NOTIFY_ID, notifyId)
                .param(PARAM_CONTENT_TYPE, notifyType);
    }

    /**
     * @param routerPath   router path
     * @param dataToString data
     * @return router object
     */
    @Deprecated
    public static XLRouterCreator want(String routerPath, Map<String, String> dataToString) {
        return want(routerPath).param(dataToString);
    }

    /**
     * Mirrors the Intent version for fragment arguments, returning null for a null Bundle or an
     * extra that is not a Map.
     */
    public static Map<String, String> getParam(Bundle arg) {
        if (arg == null) {
            return null;
        }


        Serializable serializable = arg.getSerializable("QUERY_PARAMS");

        if (serializable instanceof Map) {
            return (Map<String, String>) serializable;
        }

        return null;
    }

    /**
     * 是否主页已被打开
     */
    public static boolean isMainActivityStarted() {
        // Looks up the class registered under "main/indexPage" and asks ActivityCollector whether
        // it holds that class.
        Class<?> cls = XLRouteManager.getInstance().getRoute("main/indexPage");
        return ActivityCollector.containsActivity(cls);
    }


    /**
     * 判断是否需要切换到通知里对应的子女
     *
     * @param childIds studentId
     * @return true:需要切换 提示用户 当前请切换到 xxx  子女，查看消息
     */
    public static boolean isNeedAlignChild(String childIds) {
        // A null or empty child id means no switch is needed.
        if (TextUtils.isEmpty(childIds)) {
            return false;
        }

        LoginManager instance = LoginManager.getInstance();

        // For a parent whose selected child id is "s1", passing "s2" shows a toast naming the
        // current child and returns true, while passing "s1" returns false. A user who is not a
        // parent always gets false.
        if (instance.isParent()) {
            //家长端,必须选中对应的子女，才能查看
            if (CommonUtil.equalsIgnoreCase(instance.getChildrenStudentId(), childIds)) {
                return false;
            } else {
                ToastUtil.xToast("请切换到对应孩子查看消息，当前孩子:" + instance.getChildrenStudentName());
                return true;
            }
        }

        //非家长不做处理
        return false;
    }
}
