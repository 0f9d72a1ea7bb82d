package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.android.handwrite.activity.HandWriteLaTexActivity;

public class XllibhardwriteRouteContentProvider implements RouteModule {
    @Override
    public void handleRoute(Map<String, Class<?>> routeMap) {
        // The key must equal the @Route value on HandWriteLaTexActivity so both resolve to
        // the same screen.
        routeMap.put("handWrite/handWrite", HandWriteLaTexActivity.class);
    }
}
