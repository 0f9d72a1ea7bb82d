/*
 * Rewrites a few fixed route strings into replacement URLs, and XLRouterCreator checks every
 * outgoing URL here first.
 */
package net.fenrezo.android.common.router;

import androidx.collection.ArrayMap;

/**
 * 路由映射处理
 */
public class XLRoutePathRedirect {

    private static final XLRoutePathRedirect ourInstance = new XLRoutePathRedirect();

    private final ArrayMap<String, String> mRoutePathList;

    private XLRoutePathRedirect() {
        mRoutePathList = new ArrayMap<>();
        mRoutePathList.put("OATeacherCheckOn/transferPage", "user/transferPage?typeCode=40");
        mRoutePathList.put("study/flashCardEnter","main/indexPage?tab=flashCard");
    }

    public static XLRoutePathRedirect getInstance() {
        return ourInstance;
    }

    //传入url 返回 path
    public String getPath(String url) {
        // Exact, case-sensitive match on the whole string including any query; returns null when
        // unmapped.
        return mRoutePathList.get(url);
    }
}
