package net.fenrezo.commons.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;

public class XLRouteHelper {

    //Extra Key
    public static final String PARAM_NOTIFY_ID = "notifyId";//通知id
    public static final String PARAM_CONTENT_TYPE = "notifyType";//内容类型

    public static final String ROUTE_MAIN_INDEX_PAGE = "main/indexPage";//首页

    public static final String ROUTE_MAIN_SPLASH_PAGE = "main/splashPage";//启动页

    public static final String ROUTE_MONEY_OPEN_RED = "money/openRedMoney";//钱财

    public static final String ROUTE_MONEY_MY_WALLET = "money/myWallet";//钱财

    public static final String ROUTE_FAMILY_INVITE = "family/invite";//亲情

    public static final String ROUTE_CIRCLE_DETAIL = "circle/circleDetail";//圈子详情

    public static final String ROUTE_ACTIVITY_CHECK = "circle/activityCheck";//活动审核

    public static final String ROUTE_ACTIVITY_DETAIL = "circle/activityDetail";//活动详情

    public static final String ROUTE_TEACHER_HOMEWORK_DETAIL = "homeWork/teacherHomeWorkDetail";//老师作业详情

    public static final String ROUTE_STUDENT_HOMEWORK_DETAIL = "homeWork/studentHomeWorkDetail";//学生作业详情

    public static final String ROUTE_STUDENT_CORRECTED_DETAIL = "homeWork/studentAnswerDetailActivity";//学生订正作业详情

    public static final String TYPE_OPEN_RED_MONEY = "xl_3301";//抢红包

    // notifyType
    public static final String TYPE_FAMILY_INVITE = "301";//亲情邀请

    public static final String TYPE_CIRCLE_DETAIL = "202";//圈子分享

    public static final String TYPE_ACTIVITY_CHECK = "402";//活动审核

    public static final String TYPE_ACTIVITY_DETAIL = "403";//活动详情

    public static final String TYPE_HOMEWORK_DETAIL = "101";//作业接口

    public static final String TYPE_HOMEWORK_CORRECTED = "1011";//订正作业接口

    public static final String SCHEMA = "xueleapp";

    public static final String MODULE_MAIN = "main/";
    public static final String MODULE_MONEY = "money/";
    public static final String MODULE_FAMILY = "family/";
    public static final String MODULE_CIRCLE = "circle/";
    public static final String MODULE_HOMEWORK = "homeWork/";


    /**
     * If params has entries, the two keys are written into the caller's own map, overwriting any
     * notifyId or notifyType there; an empty map is replaced by a fresh one. Example: id "5", type
     * "301" and an empty map give "notifyId=5&notifyType=301", in HashMap order.
     */
    public static String generateParams(String id, String type, Map<String, String> params) {
        if (CommonUtil.isEmpty(params)) {
            params = new HashMap<>(2);
        }
        params.put(PARAM_NOTIFY_ID, id);
        params.put(PARAM_CONTENT_TYPE, type);
        return generateParams(params);
    }

    public static String generateParams(Map<String, String> param) {
        if (CommonUtil.isEmpty(param)) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();

        //noinspection Convert2streamapi
        for (String key : param.keySet()) {
            // Values go in as given. Each pair gets a leading '&', and the order follows HashMap
            // iteration, e.g. {notifyId=5, notifyType=301} gives "notifyId=5&notifyType=301" in
            // either order.
            buffer.append(String.format("&%s=%s", key, param.get(key)));
        }
        // The map is non-empty here, so the string starts with '&', and substring(1) removes only
        // that leading separator.
        return buffer.toString().substring(1);
    }

    public static String generateRoute(String type, String params) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        String moduleName;
        switch (type) {
            case TYPE_FAMILY_INVITE:
                moduleName = ROUTE_FAMILY_INVITE;
                break;
            case TYPE_OPEN_RED_MONEY:
                moduleName = ROUTE_MONEY_OPEN_RED;
                break;
            case TYPE_CIRCLE_DETAIL:
                moduleName = ROUTE_CIRCLE_DETAIL;
                break;
            case TYPE_ACTIVITY_CHECK:
                moduleName = ROUTE_ACTIVITY_CHECK;
                break;
            case TYPE_ACTIVITY_DETAIL:
                moduleName = ROUTE_ACTIVITY_DETAIL;
                break;
            case TYPE_HOMEWORK_DETAIL:
                // Type 101 splits by the logged-in role: teachers get the teacher detail page, and
                // everyone else gets the student one.
                if (LoginManager.getInstance().isTeacher()) {
                    moduleName = ROUTE_TEACHER_HOMEWORK_DETAIL;
                } else {
                    moduleName = ROUTE_STUDENT_HOMEWORK_DETAIL;
                }
                break;
            case TYPE_HOMEWORK_CORRECTED:
                moduleName = ROUTE_STUDENT_CORRECTED_DETAIL;
                break;
            default:
                moduleName = "";
                break;
        }
        if (TextUtils.isEmpty(moduleName)) {
            return "";
        }
        return String.format("%s://%s?%s", SCHEMA, moduleName, params);
    }

    /**
     * Reads the map that XLRouteManager.generateIntent stored under QUERY_PARAMS; returns null
     * when the extra is absent or not a Map, and the cast does not check the entry types.
     */
    public static Map<String, String> getParam(Intent data) {
        Map<String, String> result = null;
        Serializable paramObj = data.getSerializableExtra(XLRouteManager.QUERY_PARAMS);
        if (paramObj != null && paramObj instanceof Map) {
            result = (Map<String, String>) paramObj;
        }
        return result;
    }

    public static void openRoute(Context context, String contentType, String id) {
        // The id string becomes the whole query part of the URL; if the type has no route, the URL
        // is empty and go() does nothing.
        String url = XLRouteHelper.generateRoute(contentType, id);
        want(url).by(context).go();
    }

    public static void openRoute(Activity activity, String contentType, String id) {
        String url = XLRouteHelper.generateRoute(contentType, id);
        want(url).by(activity).go();
    }

    public static XLRouterCreator want(String url) {
        return new XLRouterCreator(url);
    }

}
