// Stand-in for the route compiler's runtime API (route.compiler.api.core.RouteModule): a generated
// route table that puts its "authority/path" keys and target classes into the router's map.
package route.compiler.api.core;

import java.util.Map;

public interface RouteModule {
    void handleRoute(Map<String, Class<?>> routeList);
}
