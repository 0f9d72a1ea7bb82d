package net.fenrezo.android.common.router;

import java.util.Map;

import route.compiler.api.core.RouteModule;

/** A route table of module "tests", found by name as the program's modules are (XLRouteManager.initLocalRouteModule). */
public class TestsRouteContentProvider implements RouteModule {
    @Override
    public void handleRoute(Map<String, Class<?>> routeList) {
        routeList.put("tests/page", RouteTest.Target.class);
        routeList.put("handWrite/handWrite", RouteTest.Target.class);
        routeList.put("user/openRedMoney", RouteTest.Target.class);
    }
}
