/*
 * Fills the caller's route map with learning-record, coaching, race, endless-land and qiangJi
 * paths, each mapped to the activity class it opens. Entries are grouped by key prefix, with blank
 * lines between the groups.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.app.learnrecord.activity.BigLandEntryActivity;
import net.fenrezo.app.learnrecord.activity.ChildrenInfoActivity;
import net.fenrezo.app.learnrecord.activity.CoachResultActivity;
import net.fenrezo.app.learnrecord.activity.CoachResultNormalActivity;
import net.fenrezo.app.learnrecord.activity.EndlessContinentActivity;
import net.fenrezo.app.learnrecord.activity.ImproveBasicIndexActivity;
import net.fenrezo.app.learnrecord.activity.LearnQuestionActivity;
import net.fenrezo.app.learnrecord.activity.LearnRecordActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateWrongQuestionActivity;
import net.fenrezo.app.learnrecord.activity.ParentUndoCoachActivity;
import net.fenrezo.app.learnrecord.activity.PracticeBeginActivity;
import net.fenrezo.app.learnrecord.activity.QjAnalyseByBookActivity;
import net.fenrezo.app.learnrecord.activity.RankResultActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachPropActivity;
import net.fenrezo.app.learnrecord.activity.SmartCompetitionActivity;
import net.fenrezo.app.learnrecord.activity.StudentSelfWrongQuestionActivity;
import net.fenrezo.app.learnrecord.activity.WrongCoachResultActivity;
import net.fenrezo.app.learnrecord.activity.WrongWorksDetailActivity;

public class App_learnrecordRouteContentProvider implements RouteModule {
    @Override
    public void handleRoute(Map<String, Class<?>> route) {

        // learnRecord/ paths cover the study data page, smart competition, and the wrong-question
        // coaching flow: the result, doing the work, parent creation and the student's own list.
        route.put("learnRecord/studyBigData", LearnRecordActivity.class);
        route.put("learnRecord/smartCompet", SmartCompetitionActivity.class);
        route.put("learnRecord/wrongCoachResult", WrongCoachResultActivity.class);
        route.put("learnRecord/wrongCoachDoWork", LearnQuestionActivity.class);
        route.put("learnRecord/wrongCoachCreate", ParentCreateWrongQuestionActivity.class);
        route.put("learnRecord/wrongCoachStudent", StudentSelfWrongQuestionActivity.class);
        // coachResult and coachResultV2 are two distinct paths to two different result activities;
        // the caller chooses the screen by choosing the key.
        route.put("learnRecord/coachResult", CoachResultActivity.class);
        route.put("learnRecord/beginCoach", PracticeBeginActivity.class);
        route.put("learnRecord/childInfo", ChildrenInfoActivity.class);
        route.put("learnRecord/coachResultV2", CoachResultNormalActivity.class);
        route.put("learnRecord/unDoCoach", ParentUndoCoachActivity.class);
        route.put("learnRecord/wrongWorksDetail", WrongWorksDetailActivity.class);

        // The race group has a single rank-result path.
        route.put("race/rankListResult", RankResultActivity.class);

        // These three keys have three segments each, so route keys are not limited to group/name
        // pairs.
        route.put("smartCoach/endLessLand/entry", BigLandEntryActivity.class);
        route.put("smartCoach/endLessLand/firstPage", SmartCoachPropActivity.class);
        route.put("smartCoach/endLessLand/Continent", EndlessContinentActivity.class);

        // This path sits under smartCoach/ but opens an activity from the same learnrecord package
        // as the entries above.
        route.put("smartCoach/parentPractice", ParentCreateSmartQuestionActivity.class);

        // qiangJi/ keys open the by-book analysis and the basic improvement index activities.
        route.put("qiangJi/analyseByBook", QjAnalyseByBookActivity.class);
        route.put("qiangJi/improveBasic", ImproveBasicIndexActivity.class);
    }
}
