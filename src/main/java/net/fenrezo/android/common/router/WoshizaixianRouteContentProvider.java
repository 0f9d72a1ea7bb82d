/*
 * Registers the single path "brtc/livePlan" in the shared route table so that it opens
 * LivePlanActivity.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.third.woshizaixian.ui.activity.LivePlanActivity;

public class WoshizaixianRouteContentProvider implements RouteModule {
  @Override
  public void handleRoute(Map<String, Class<?>> routeTable) {
    routeTable.put("brtc/livePlan",LivePlanActivity.class);
  }
}
