/*
 * Maps the english/speak and homeWork/englishEvaluation paths to their activity classes in the
 * caller's map.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.ensentol.activity.EnglishEvalActivity;
import net.fenrezo.ensentol.activity.XLEnSentActivity;

public class App_englishspeakRouteContentProvider implements RouteModule {
    @Override
    public void handleRoute(Map<String, Class<?>> route) {

        route.put("english/speak", XLEnSentActivity.class);
        route.put("homeWork/englishEvaluation", EnglishEvalActivity.class);
    }
}
