/*
 * Registers five extension screens into the route map that XLRouteManager.initLocalRouteModule
 * passes in.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.android.extension.aiclass.AIClassWebViewActivity;
import net.fenrezo.android.extension.download.DownLoadRequestActivity;
import net.fenrezo.android.extension.file.DocumentPreviewActivity;
import net.fenrezo.android.extension.resource.SingleImageSelectActivity;
import net.fenrezo.android.extension.shortcut.XLShortMenuActivity;

/**
 * 路由编译
 */

public class XllibextensionRouteContentProvider implements RouteModule {
    @Override
    public void handleRoute(Map<String, Class<?>> routeList) {
        // Keys are matched case-insensitively against authority plus path. This slash-free key
        // matches a bare "ROUTE_DOWNLOAD_WITH_DIR_DIALOG" or a URL with only that authority.
        routeList.put("ROUTE_DOWNLOAD_WITH_DIR_DIALOG", DownLoadRequestActivity.class);
        routeList.put("cloudTeach/aiClassHelper", AIClassWebViewActivity.class);
        routeList.put("short/shortMenu", XLShortMenuActivity.class);
        routeList.put("resource/pickSingleImage", SingleImageSelectActivity.class);
        routeList.put("common/documentPreview", DocumentPreviewActivity.class);
    }

}
