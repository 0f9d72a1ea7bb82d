/*
 * Adds magic-work, competition, sync practice, magic store and flash-card routes to the caller's
 * map, keyed by path strings.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.xuelets.card.activity.CardCurrentTaskActivity;
import net.fenrezo.xuelets.card.fragment.CardMyWorkFragment;
import net.fenrezo.xuelets.magicwork.activity.MagicStorePayActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkResultNoChallengeActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.CompetitionListActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.ImproveListActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.SyncPracticeListActivity;

public class App_magicworkRouteContentProvider implements RouteModule {
    @Override
    public void handleRoute(Map<String, Class<?>> route) {

        route.put("cloudLearn/magicResult", MagicWorkResultNoChallengeActivity.class);
        route.put("appCenter/magicStore", MagicStorePayActivity.class);
        // These cloudLearn/ home paths open activities from the v3 package.
        route.put("cloudLearn/goldRankHome", CompetitionListActivity.class);
        route.put("cloudLearn/magicWorkHome", ImproveListActivity.class);
        route.put("cloudLearn/syncTrainHome", SyncPracticeListActivity.class);
        // This key is a constant-style name rather than a slash path, and its value is a fragment
        // class rather than an activity; the map's Class<?> value type accepts both.
        route.put("FRAGMENT_FLASH_CARD", CardMyWorkFragment.class);
        route.put("happyCard/task", CardCurrentTaskActivity.class);
    }
}
