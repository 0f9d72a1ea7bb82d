/*
 * Turns route URLs into Intents or Fragments and opens them. Route modules named in
 * initLocalRouteModule fill a map from path keys to classes, and the map stays empty until that
 * call. In generateIntent, http and https links go to CommonWebViewActivity. Any other URL is
 * matched, ignoring case, on its authority plus path segments, and its query parameters are copied
 * into a HashMap extra. Each open overload sends the result through checkIntent, where every
 * registered interceptor can veto before a missing route shows the not-found message, and then
 * starts the activity on the given host.
 */
package net.fenrezo.android.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import route.compiler.api.core.RouteModule;
import route.compiler.api.core.RouteNameResolver;

import androidx.collection.ArraySet;
import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Set;

import net.fenrezo.android.common.router.Interceptor.AndroidVersionInterceptor;
import net.fenrezo.android.common.router.Interceptor.CircleLimitInterceptor;
import net.fenrezo.android.common.router.Interceptor.LatexHandWriteInterceptor;
import net.fenrezo.android.common.router.Interceptor.RouteInterceptor;
import net.fenrezo.android.common.router.Interceptor.SocialLimitInterceptor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;

/**
 * 路由管理
 */
public class XLRouteManager {
    /**
     * Key for the parameter map, used both as an Intent extra in generateIntent and as a Bundle
     * argument in obtainFragment.
     */
    final static String QUERY_PARAMS = "QUERY_PARAMS";

    /**
     * Built when the class loads, so the four default interceptors are registered before any
     * caller can reach getInstance.
     */
    private final static XLRouteManager mXLRouteManager = new XLRouteManager();

    //映射表
    private final HashMap<String, Class<?>> mReceiverList = new HashMap<>();

    //拦截器
    private final Set<RouteInterceptor> mRouteInterceptors = new ArraySet<>();

    /**
     * The interceptors sit in an ArraySet, so the order they are tried in follows the set, not the
     * order they are added here.
     */
    public XLRouteManager() {
        addInterceptor(new LatexHandWriteInterceptor());
        addInterceptor(new CircleLimitInterceptor());
        addInterceptor(new SocialLimitInterceptor());
        addInterceptor(new AndroidVersionInterceptor());
    }

    /**
     * Returns the Intent only when no interceptor vetoes and a route was found; otherwise returns
     * null.
     */
    private Intent checkIntent(Context context, String url, Pair<Intent, Class> intentWithCls, boolean isToastWhenNotFound) {
        Intent intent = null;
        Class selectedReceiverCls = null;
        if (intentWithCls != null) {
            intent = intentWithCls.first;
            selectedReceiverCls = intentWithCls.second;
        }

        // Interceptors run before the null check, so they also see URLs with no route, with a null
        // intent and class. A veto there also suppresses the not-found message.
        if (interceptor(context, url, intent, selectedReceiverCls)) {
            return null;
        }

        if (intent == null) {
            showMessageWhenNoFound(context, isToastWhenNotFound);
            return null;
        }

        return intentWithCls.first;
    }

    public static XLRouteManager getInstance() {
        return mXLRouteManager;
    }

    /**
     * Stops at the first interceptor that returns true, and later interceptors are not called.
     */
    private boolean interceptor(Context context, String url, Intent intent, Class selectedReceiverCls) {
        for (RouteInterceptor interceptor : mRouteInterceptors) {
            if (interceptor.onIntercept(context, url, intent, selectedReceiverCls)) {
                return true;
            }
        }
        return false;
    }

    private boolean isWebUrl(Uri url) {
        String protocol = url.getScheme();
        if (TextUtils.isEmpty(protocol)) {
            return false;
        }
        protocol = protocol.toLowerCase();
        return TextUtils.equals(protocol, "http")
                || TextUtils.equals(protocol, "https");
    }

    private Class selectReceiver(Uri uri) {
        String comparePath = "";
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            comparePath = uri.getAuthority();
        }

        for (String segment : uri.getPathSegments()) {
            comparePath += "/" + segment;
        }

        //忽略Path开头的"/"
        if (comparePath.length() > 0 && comparePath.charAt(0) == '/') {
            comparePath = comparePath.substring(1);
        }

        // Linear scan with equalsIgnoreCase instead of a map get. If two keys differ only in case,
        // whichever the HashMap yields first wins.
        for (String path : mReceiverList.keySet()) {
            if (comparePath.equalsIgnoreCase(path)) {
                return mReceiverList.get(path);
            }
        }

        return null;
    }

    /**
     * Does nothing when toasts are off. Without an Activity it can only show a toast asking the
     * user to upgrade; with one it opens the update prompt screen.
     */
    private void showMessageWhenNoFound(Context context, boolean isToastWhenNotFound) {
        if (!isToastWhenNotFound) {
            return;
        }

        Activity currentActivity = ContextUtil.getActivity(context);
        if (currentActivity == null) {
            ToastUtil.xToast("当前版本不支持此功能，请至“我”栏目升级新版本");
        } else {
            AppUpdateAskActivity.start(context);
        }
    }

    public void addInterceptor(RouteInterceptor interceptor) {
        mRouteInterceptors.add(interceptor);
    }

    /**
     * Checks only the route map. Web URLs are not special-cased here, so an http link usually
     * reports false even though generateIntent would open it.
     */
    public boolean canResolve(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return selectReceiver(Uri.parse(url)) != null;
    }

    /**
     * After clearing, every lookup fails until route modules are loaded again.
     */
    public void clearRoute() {
        mReceiverList.clear();
    }

    /**
     * Returns null for an empty URL or an unmatched non-web URL. Interceptors are not consulted
     * here.
     */
    public Pair<Intent, Class> generateIntent(Context context, String url, boolean isFromNotify) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);

        //链接是否是Web链接
        if (isWebUrl(uri)) {
            Intent intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("PARAM_URL", url);
            return Pair.create(intent, CommonWebViewActivity.class);
        }

        Class receiver = selectReceiver(uri);
        if (receiver == null) {
            return null;
        }

        Intent intent = new Intent(context, receiver);

        Set<String> queryParams = uri.getQueryParameterNames();

        // Keeps the initial capacity at least 1 when there are no query parameters.
        int mapSize = CommonUtil.isEmpty(queryParams) ? 1 : queryParams.size();
        HashMap<String, String> paramsMap = new HashMap<>(mapSize);

        String value;
        for (String key : queryParams) {
            value = uri.getQueryParameter(key);

            // The flag is true when XLRouterCreator rebuilt the URL from extra params, and only
            // then are values decoded with FormatUtils.deBase64Str.
            if (isFromNotify) {
                value = FormatUtils.deBase64Str(value);
            }

            paramsMap.put(key, value);
        }

        //若没有装填参数,则在Map内放置一个占位参数作为标志
        if (paramsMap.isEmpty()) {
            // Receivers therefore never get an empty map. A URL with no query arrives as a map
            // holding only this placeholder key with value "1".
            paramsMap.put("XL_NOTIFY_PARAM_PLACE_HOLDER", "1");
        }

        //将Uri内的参数都装填到Intent内,给对方读取
        intent.putExtra(QUERY_PARAMS, paramsMap);

        return Pair.create(intent, receiver);
    }

    /**
     * Exact, case-sensitive map lookup on a route key, unlike the case-insensitive match in
     * selectReceiver.
     */
    public Class getRoute(String url) {
        return mReceiverList.get(url);
    }

    /**
     * Returns the live set, so anything added through it changes routing for every caller.
     */
    public Set<RouteInterceptor> getRouteInterceptors() {
        return mRouteInterceptors;
    }

    /**
     * Each name is resolved, instantiated through its no-arg constructor and asked to fill the
     * map. A later module overwrites an equal key. Any failure skips that module with only a debug
     * log.
     */
    public void initLocalRouteModule(String... localRouteModulesName) {
        RouteModule module;
        for (String name : localRouteModulesName) {
            try {
                String parsedName = RouteNameResolver.resolveClassName(name);
                module = (RouteModule) Class.forName(parsedName).newInstance();
                module.handleRoute(mReceiverList);
            } catch (Exception e) {
                Log.d("测试", "路由编译:" + name + " 被跳过，可能没被工程引用，或者该工程没有注解Activity");
            }
        }
    }

    /**
     * Uses generateIntent only to resolve the class and pack the parameters, so no interceptor or
     * not-found message applies. Web URLs resolve to an Activity class and yield null.
     */
    public Fragment obtainFragment(Context context, String url, boolean isFromNotify) {
        Pair<Intent, Class> intentWithCls = generateIntent(context, url, isFromNotify);

        if (intentWithCls == null
                || !Fragment.class.isAssignableFrom(intentWithCls.second)) {
            return null;
        }

        try {
            Object o = intentWithCls.second.newInstance();
            if (o instanceof Fragment) {
                Bundle args = new Bundle();
                args.putSerializable(QUERY_PARAMS,
                        intentWithCls.first.getSerializableExtra(QUERY_PARAMS));
                ((Fragment) o).setArguments(args);

                return (Fragment) o;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A negative request code, such as XLRouterCreator's default of -1, starts the activity
     * without waiting for a result.
     */
    boolean open(Activity activity, String url, int requestCode, boolean isToastWhenNotFound, boolean isFromNotify) {
        Pair<Intent, Class> intentWithCls = generateIntent(activity, url, isFromNotify);
        Intent intent = checkIntent(activity, url, intentWithCls, isToastWhenNotFound);
        if (intent == null) {
            return false;
        }

        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }

        return true;
    }

    boolean open(Fragment fragment, String url, int requestCode, boolean isToastWhenNotFound, boolean isFromNotify) {
        Pair<Intent, Class> intentWithCls = generateIntent(fragment.getContext(), url, isFromNotify);
        Intent intent = checkIntent(fragment.getContext(), url, intentWithCls, isToastWhenNotFound);
        if (intent == null) {
            return false;
        }

        if (requestCode < 0) {
            fragment.startActivity(intent);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }

        return true;
    }

    /**
     * A plain Context may not be an Activity, so the new-task flag is added and no request code is
     * supported.
     */
    boolean open(Context context, String url, boolean isToastWhenNotFound, boolean isFromNotify) {
        Pair<Intent, Class> intentWithCls = generateIntent(context, url, isFromNotify);
        Intent intent = checkIntent(context, url, intentWithCls, isToastWhenNotFound);

        if (null == intent) {
            return false;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

}
