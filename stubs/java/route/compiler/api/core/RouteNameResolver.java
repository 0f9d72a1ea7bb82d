// Stand-in for the route compiler's runtime API (route.compiler.api.core.RouteNameResolver): maps a
// module name to the class the route compiler generated for it, e.g. "app_oa" to
// net.fenrezo.android.common.router.App_oaRouteContentProvider.
package route.compiler.api.core;

public class RouteNameResolver {
    private static final String PACKAGE = "net.fenrezo.android.common.router.";
    private static final String SUFFIX = "RouteContentProvider";

    public static String resolveClassName(String moduleName) {
        if (moduleName == null || moduleName.isEmpty()) {
            throw new IllegalArgumentException("empty route module name");
        }
        return PACKAGE + Character.toUpperCase(moduleName.charAt(0)) + moduleName.substring(1) + SUFFIX;
    }
}
