/*
 * Adds seven routes under the growUp/ prefix to the caller's map, each pointing at the activity
 * class it opens. They cover sleep, weight, height, vital capacity, class performance, publishing
 * and health records.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.app.growup.activity.ClassPerformanceActivity;
import net.fenrezo.app.growup.activity.GrowUpPublishActivity;
import net.fenrezo.app.growup.activity.HealthRecordActivity;
import net.fenrezo.app.growup.activity.HealthVitalCapacityActivity;
import net.fenrezo.app.growup.activity.PublishHeightActivity;
import net.fenrezo.app.growup.activity.PublishWeightActivity;
import net.fenrezo.app.growup.activity.SleepActivity;

public class App_growupRouteContentProvider implements RouteModule {
    @Override
    public void handleRoute(Map<String, Class<?>> route) {

        // Keys are case-sensitive and must match exactly; a later put with the same key replaces
        // the class.
        route.put("growUp/sleep", SleepActivity.class);
        route.put("growUp/publishWeight", PublishWeightActivity.class);
        route.put("growUp/publishHeight", PublishHeightActivity.class);
        route.put("growUp/vitalCapacity", HealthVitalCapacityActivity.class);
        route.put("growUp/classPerformance", ClassPerformanceActivity.class);
        route.put("growUp/dynamicPublish", GrowUpPublishActivity.class);
        route.put("growUp/healthRecord", HealthRecordActivity.class);
    }
}
