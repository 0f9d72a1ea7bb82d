// Stand-in for the route compiler's annotation: marks a screen with its route keys ("authority/path"); the
// compiler writes them into the module's route table (a RouteModule, e.g. App_oaRouteContentProvider).
package route.compiler.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Route {
    String[] value();
}
