package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.a_2;

import java.util.Map;

import net.fenrezo.android.handwrite.activity.HandWriteLaTexActivity;

public class XllibhardwriteRouteContentProvider implements a_2 {
    @Override
    public void handleRoute(Map<String, Class<?>> routeMap) {
        // The key must equal the XLRouteAnno value on HandWriteLaTexActivity so both resolve to
        // the same screen.
        routeMap.put("handWrite/handWrite", HandWriteLaTexActivity.class);
    }
}
