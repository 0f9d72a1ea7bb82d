/*
 * Adds the challenge routes to the caller's map, each path key naming the activity it opens.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.xuelets.challenge.activity.ChallengeQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeResultV2Activity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRankActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeTeacherRankActivity;

public class App_challengeRouteContentProvider implements RouteModule {
    @Override
    public void handleRoute(Map<String, Class<?>> route) {

        // This key uses the parent/ prefix yet is registered here; the prefix does not decide
        // which module maps a path.
        route.put("parent/challengeResult", ChallengeResultV2Activity.class);
        route.put("challenge/startChallenge", ChallengeQuestionActivity.class);
        route.put("challenge/teacherRank", ChallengeTeacherRankActivity.class);
        route.put("challenge/studentRank", ChallengeStudentRankActivity.class);
    }
}
