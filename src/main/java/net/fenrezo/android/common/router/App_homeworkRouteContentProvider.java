/*
 * Fills the caller's route map with homework, exam and quality-evaluation paths, all under the
 * homeWork/ prefix, each mapped to the activity class it opens. The method only adds entries, and
 * any existing key with the same text is replaced.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.xuelets.examV2.activity.ExamIndexStudentActivity;
import net.fenrezo.xuelets.examV2.activity.ExamIndexTeacherActivity;
import net.fenrezo.xuelets.examV2.activity.ExamResultActivity;
import net.fenrezo.xuelets.examV2.activity.ExamResultStudentActivity;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkCommunicateActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.homework.activity.ParentHomeWorkActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.StudentIndexWorkActivity;
import net.fenrezo.xuelets.qualitywork.activity.EvalEachOtherActivity;
import net.fenrezo.xuelets.qualitywork.activity.EvalMyselfActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualityEmptyNotifyActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualityEvalActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryEnterActivity;

public class App_homeworkRouteContentProvider implements RouteModule {
    @Override
    public void handleRoute(Map<String, Class<?>> route) {

        // The tchIndex, tchResult, studentIndex and studentResult paths open exam activities
        // rather than homework ones, split into teacher and student screens.
        route.put("homeWork/tchIndex", ExamIndexTeacherActivity.class);
        route.put("homeWork/tchResult", ExamResultActivity.class);
        route.put("homeWork/studentIndex", ExamIndexStudentActivity.class);
        route.put("homeWork/studentResult", ExamResultStudentActivity.class);
        // Student and teacher homework details use separate paths and activities, as do the
        // smart-work screens for each role.
        route.put("homeWork/studentHomeWorkDetail", HomeWorkStudentActivity.class);
        // Quality evaluation spans several paths: parentQualityEval, qualityEvalMySelf,
        // qualitySummaryEnter, qualityEvalEachOther and qualityEmptyNotify each open their own
        // activity.
        route.put("homeWork/parentQualityEval", QualityEvalActivity.class);
        route.put("homeWork/teacherHomeWorkPublish", AssignHomeworkActivity.class);
        route.put("homeWork/studentAnswerDetailActivity", QuestionAnswerDetailActivity.class);
        route.put("homeWork/teacherHomeWorkDetail", HomeWorkTeacherActivity.class);
        // Key spellings are irregular: some end in Activity, and some start with a capital letter,
        // as HomeWorkCommit does. Lookups are exact string matches, so callers must use each key
        // as written.
        route.put("homeWork/smartWorkStudentActivity", SmartWorkStudentActivity.class);
        route.put("homeWork/smartWorkTeacherActivity", SmartWorkTeacherActivity.class);
        route.put("homeWork/HomeWorkCommit", HomeWorkCommunicateActivity.class);
        route.put("homeWork/studentHomeWorkList", StudentIndexWorkActivity.class);
        route.put("homeWork/homeworkParentList", ParentHomeWorkActivity.class);
        route.put("homeWork/qualityEvalMySelf", EvalMyselfActivity.class);
        route.put("homeWork/qualitySummaryEnter", QualitySummaryEnterActivity.class);
        route.put("homeWork/qualityEvalEachOther", EvalEachOtherActivity.class);
        route.put("homeWork/qualityEmptyNotify", QualityEmptyNotifyActivity.class);
        route.put("homeWork/syncWeb", LessonSyncWebViewActivity.class);
    }
}
